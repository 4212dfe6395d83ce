/*
 * Binds one photo album area to a generic image list row: title, summary and image, with the
 * second description line always hidden. When the summary is blank, the description line is hidden
 * and the title gets 10dp top and bottom margins. Otherwise the title's top margin is 0 and its
 * bottom margin 2dp, keeping it close to the summary.
 */
package com.vallenor.library.features.photos;

import android.view.View;
import android.widget.LinearLayout;

import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.util.StringUtils;

public class PhotosHolder extends AreaItemHolder<PhotoAlbumArea, ListitemGenericImageBinding, PhotoAdapter, PhotosFragment> {
    public PhotosHolder(View itemView, PhotosFragment photosFragment, PhotoAdapter adapter) {
        super(itemView, photosFragment, adapter);
    }

    public PhotosHolder(ListitemGenericImageBinding binding, PhotosFragment photosFragment) {
        super(binding, photosFragment);
    }

    @Override
    public void bindViewEntry() {
        binding.itemTitle.setText(entry.getTitle());
        binding.itemDescription1.setText(entry.getSummary());
        binding.itemDescription2.setVisibility(View.GONE);

        // Density converts dp to pixels. For example, at density 2.0, 10dp becomes 20 px and 2dp
        // becomes 4 px.
        float scale = activity.getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams llparams =
                (LinearLayout.LayoutParams)binding.itemTitle.getLayoutParams();
        // A blank summary leaves only the title in the text area, so it takes the larger margins.
        if(StringUtils.isBlank(entry.getSummary())) {
            int padding_10dp = (int)(10 * scale);
            llparams.setMargins(0, padding_10dp, padding_10dp, padding_10dp);
            binding.itemTitle.setLayoutParams(llparams);
            binding.itemDescription1.setVisibility(View.GONE);
        } else {
            int padding_0dp = (int)(0 * scale);
            int padding_10dp = (int)(10 * scale);
            llparams.setMargins(0, padding_0dp, padding_10dp, (int)(2 * scale));
            binding.itemDescription1.setText(entry.getSummary());
            binding.itemDescription1.setVisibility(View.VISIBLE);
        }

        loadImage(fragment, entry.getImageURL(), binding.itemImage);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
