/*
 * Creates the list holders for photo album areas. Each new row inflates the generic image item
 * layout and is paired with the adapter's fragment, while filling in the row is left to
 * PhotosHolder.
 */
package com.vallenor.library.features.photos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;

public class PhotoAdapter extends AbstractAreaItemsAdapter<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotosHolder, PhotosFragment> {
    public PhotoAdapter(PhotosFragment photosFragment, PhotosFragment f) {
        super(f);
    }

    @NonNull
    @Override
    public PhotosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated row is not attached to parent because RecyclerView adds item views itself.
        ListitemGenericImageBinding view = ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PhotosHolder(view, fragment);
    }
}
