/*
 * Shows one selected video: a media preview at the top, then animated title, date and summary, and
 * below them a horizontal card list of the area's items. onCreateView inflates the binding and
 * sets up the slide animations. onItemSelected then fills every view each time a video is chosen,
 * including when a card in the horizontal list is tapped through entryClickListener. The media
 * fragment, item decoration, recycled view pool and card adapter are kept in fields and reused
 * across selections. Because of this, repeated selections do not stack decorations or rebuild the
 * adapter.
 */
package com.vallenor.library.features.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.FragmentVideoDetailBinding;
import com.vallenor.library.features.common.AbstractHorizontalCardAdapter;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.features.common.HorizontalAreaItemsCardAdapter;
import com.vallenor.library.features.common.HorizontalCardListHolder;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class VideoDetailFragment  extends AbstractItemChurchFragment<Video, VideosArea, ChurchActivity> {

    private static final boolean DEBUG = false;
    private static final String TAG = "VideoDetailFragment";

    private Video mVideo;
    private Fragment mediaFragment;
    private FragmentVideoDetailBinding binding;
    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private HorizontalAreaItemsCardAdapter adapter;

    public static VideoDetailFragment newInstance(Bundle args) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        // Lets this fragment take part in the options menu.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Created once and cached; it spaces cards by a quarter of detail_margin, so a 32 px margin
     * gives 8 px.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int margin = getResources().getDimensionPixelSize(R.dimen.detail_margin);
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(margin / 4);
        }
        return horizontalItemOffsetDecoration;
    }

    @Override
    public Video getSelectedItem() {
        return mVideo;
    }

    @Override
    protected void setSelectedItem(@Nullable Video selectedItem) {
        mVideo = selectedItem;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVideoDetailBinding.inflate(inflater, container, false);
        // After recreation the child manager has already restored the media fragment, so the field
        // is refreshed here; this lets the removal branch in onItemSelected clear a preview that
        // was added before recreation.
        if (savedInstanceState != null) {
            mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        }

        // One pair of animations is shared by all three switchers, so on each change the old text
        // slides out to the left and the new text slides in from the right.
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        binding.title.setInAnimation(in);
        binding.title.setOutAnimation(out);
        binding.date.setInAnimation(in);
        binding.date.setOutAnimation(out);
        binding.summary.setInAnimation(in);
        binding.summary.setOutAnimation(out);

        // Returns whatever the base class's view-taking overload produces for the inflated root.
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public boolean onItemSelected(Video item) {
        // Nothing below runs when the base class rejects the item, and the same flag is returned.
        boolean valid  = super.onItemSelected(item);
        if (valid) {
            Fragment fragment = null;
            // A playable video is preferred over a still image; with neither, the previous preview
            // is removed and the media area is hidden.
            if (mVideo.hasVideoURL()) {
                fragment = mVideo.getMedia().getPreviewFragment(owner);
            } else if (mVideo.hasImageURL()) {
                fragment = ImageFragment.newInstance(mVideo.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
            }


            if (fragment != null) {
                binding.mediaContainer.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // commitAllowingStateLoss lets the swap go ahead even after state has been saved,
                // at the cost of losing the change if the activity is then restored.
                transaction.replace(R.id.mediaContainer, fragment).commitAllowingStateLoss();
            } else {
                if (mediaFragment != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    transaction.remove(mediaFragment).commitAllowingStateLoss();
                }
                binding.mediaContainer.setVisibility(View.GONE);
            }
            // Tracks the current preview, or null when none is shown, so the next selection can
            // remove it.
            mediaFragment = fragment;

            binding.title.setText(mVideo.getTitle());
            binding.date.setText(DateUtils.formatMediumDate(owner, mVideo.getDate()));
            // A blank summary hides the view instead of leaving empty space.
            if (StringUtils.isNotBlank(mVideo.getSummary())) {
                binding.summary.setVisibility(View.VISIBLE);
                binding.summary.setText(mVideo.getSummaryHTML());
            } else {
                binding.summary.setVisibility(View.GONE);
            }


            RecyclerView listView = binding.horizontalViewPager;
            listView.getLayoutManager();

            // The first call keeps the list's own pool and later calls hand it back, so a
            // RecyclerView from a newly inflated binding can reuse card views made earlier.
            if(mRecycledViewPool == null) {
                mRecycledViewPool = listView.getRecycledViewPool();
            } else {
                listView.setRecycledViewPool(mRecycledViewPool);
            }

            // set the height to that of one of the views in the list, taking into account the set margins
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listView.getLayoutParams();
            final int margin = getResources().getDimensionPixelSize(R.dimen.detail_margin);

            // add a decoration which provides separating margins of size margin / 2
            if(listView.getItemDecorationCount() == 0) {
                listView.addItemDecoration(getHorizontalItemOffsetDecoration());
            }

            // width of a list view item including the separating margins
            int listItemWidth = (int) (Config.getBannerViewWidth(owner) * AbstractHorizontalCardAdapter.CARD_WIDTH - (margin / 2));
            // Cards are 16:9, so height is listItemWidth times 9/16 plus the text-size dimension
            // plus 10dp; e.g. a banner width times CARD_WIDTH of 800 with a 32 px margin gives a
            // width of 784 and 441 px of image before the text allowance.
            int height = (int) (listItemWidth * 9 / 16f + getResources().getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) + ThemeHelper.dipToPixels(10));

            // Set up the RecyclerView with its adapter
            if (adapter == null) {
                // Built once with the sizes computed on the first selection; later selections keep
                // those sizes.
                adapter = new HorizontalAreaItemsCardAdapter(owner, this, entryClickListener, listItemWidth, height, getArea());
            }
            // Set only when it differs, so the same adapter is not swapped in again on every
            // selection.
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }

            // Fixes the list height to one card instead of letting it size to its content.
            params.height = height;
            listView.setLayoutParams(params);

            // Adjust desired padding on the ends, given the ItemDecoration of margin / 2 width separating views
            listView.setClipToPadding(false);
            // Each end is padded by margin minus a quarter margin, so a 32 px margin gives 24 px;
            // setClipToPadding(false) lets cards scroll into that padding.
            listView.setPadding(margin - (margin / 2) / 2, 0, margin - (margin / 2) / 2, 0);

            // Tells the RecyclerView that adapter content changes do not alter its own size.
            listView.setHasFixedSize(true);
        }
        return valid;
    }

    /**
     * Tapping a card runs onItemSelected again with that entry, so the detail view switches in
     * place; the cast expects every entry in this list to be a Video.
     */
    HorizontalCardListHolder.OnClickListener entryClickListener = (Entry entry) -> onItemSelected((Video) entry);
}
