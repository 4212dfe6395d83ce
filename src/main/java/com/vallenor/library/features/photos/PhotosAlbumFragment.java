/*
 * Shows the photos of one album as a pull-to-refresh grid of three columns and opens a tapped
 * photo in PhotosViewerActivity. The base fragment obtains the item decoration, adapter and layout
 * manager through the create methods overridden here. The nested adapter builds one holder per
 * grid cell. Each holder loads its thumbnail with Glide and, on click, calls back into showPhoto
 * with the entry it last bound.
 */
package com.vallenor.library.features.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.PhotosViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.GriditemPhotoalbumBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.HideOnFailGlideTarget;
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public class PhotosAlbumFragment extends AbstractPullToRefreshListAreaFragment<Photo, PhotoAlbumArea, PhotosAlbumFragment, PhotosAlbumFragment.PhotosAlbumAdapter.PhotoAlbumHolder> {
    private static final String TAG = "PhotosAlbumFragment";
    private static final boolean DEBUG = false;

    /**
     * The bundle is stored with setArguments rather than in a field, so it is still available when
     * the system re-creates the fragment.
     */
    public static PhotosAlbumFragment newInstance(Bundle bundle) {
        PhotosAlbumFragment fragment = new PhotosAlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(PhotoAlbumArea area) {
        // The span count of 3 matches the three columns of the grid layout manager, so the spacing
        // lines up with the columns.
        return new GridSpacingItemDecorator(3, getResources().getDimensionPixelSize(R.dimen.photo_preview_margin));
    }

    @Override
    protected AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, PhotosAlbumAdapter.PhotoAlbumHolder, ? extends AbstractPullToRefreshListAreaFragment<Photo, PhotoAlbumArea, PhotosAlbumFragment, PhotosAlbumAdapter.PhotoAlbumHolder>>
                    createAdapter(Bundle savedInstanceState) {
        return new PhotosAlbumAdapter(this);
    }

    public void showPhoto(Photo photo) {
        // The photo's own argument bundle becomes the intent extras, so the viewer receives
        // exactly what Photo.getArguments returns.
        Intent intent = new Intent(owner, PhotosViewerActivity.class);
        intent.putExtras(photo.getArguments());
        startActivity(intent);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // The manager is built once and then reused, so repeated calls return the same instance:
        // three columns, vertical, not reversed.
        if (layoutManager == null) {
            layoutManager = new NpaGridLayoutManager(owner, 3, NpaGridLayoutManager.VERTICAL, false);
        }
        return layoutManager;
    }

    protected static class PhotosAlbumAdapter extends AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, PhotosAlbumAdapter.PhotoAlbumHolder, PhotosAlbumFragment> {

        public PhotosAlbumAdapter(PhotosAlbumFragment f) {
            super(f);
        }

        @NonNull
        @Override
        public PhotoAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            GriditemPhotoalbumBinding view = GriditemPhotoalbumBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PhotoAlbumHolder(view, fragment);
        }

        static class PhotoAlbumHolder extends AreaItemHolder<Photo, GriditemPhotoalbumBinding, PhotosAlbumAdapter, PhotosAlbumFragment> {

            public PhotoAlbumHolder(GriditemPhotoalbumBinding binding, PhotosAlbumFragment fragment) {
                super(binding, fragment);
            }

            @Override
            public void bindView(Photo entry, int position) {
                // The entry is kept so that onClick opens the photo this cell currently shows. The
                // image is set visible on every bind because the cell may be reused after an
                // earlier one was hidden.
                this.entry = entry;
                binding.image.setVisibility(View.VISIBLE);
                // Glide is tied to the fragment, so the load follows the fragment's lifecycle. The
                // thumbnail is centre-cropped and then rounded, cross-faded in, and handed to
                // HideOnFailGlideTarget rather than straight to the ImageView.
                Glide.with(fragment)
                        .load(entry.getThumbnailURL())
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation()) // center crop and round the corners
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new HideOnFailGlideTarget(binding.image));
            }

            @Override
            public void onClick(View v) {
                // Clicks do nothing once the fragment is no longer live, or before any entry has
                // been bound.
                if (!AbstractFragment.Companion.isLiveFragment(activity, fragment)) return;
                if (entry != null)
                    fragment.showPhoto(entry);
            }

        }
    }
}
