/*
 * Binds a podcast row that has a thumbnail: it loads the image, sets the title, and shows a
 * description line of "author | date", or only the date when the author is blank. A thin
 * play-progress bar is drawn from a download record only when playback is partway through; binding
 * always resets it to hidden.
 */
package com.vallenor.library.features.podcasts;

import android.os.Build;
import android.view.View;

import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

public class PodCastImageHolder extends AreaItemHolder<PodCast, PodcastImageItemBinding, PodCastAdapter, PodCastsFragment> {

    private static final String TAG = "PodCastImageHolder";

    private static final boolean DEBUG = false;

    public PodCastImageHolder(PodcastImageItemBinding binding, PodCastsFragment fragment) {
        super(binding, fragment);
    }

    /**
     * The bar shows only when 0 < progress < duration; for example, 30 of 120 shows the bar at
     * 30/120, while 0 or 120 hides it, and so does a null record.
     */
    private void setupPlayStatus(DownloadItem download) {
        if (download != null) {
            // Tints come from the church theme on every call with a record.
            binding.playProgress.setProgressTintList(fragment.getChurch().getThemeSelector());
            binding.playProgress.setBackgroundTintList(fragment.getChurch().getThemeComplementarySelector());
            if ((download.getPlayProgress() > 0 && (download.getPlayProgress() < download.getPlayDuration()))) {
                // The max is set only when the bar changes from hidden to visible.
                if (binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE);
                    binding.playProgress.setMax((int) download.getPlayDuration());
                }
                // Progress is set only when it differs, so an unchanged value does not trigger a
                // repeat animation.
                if (binding.playProgress.getProgress() != (int) download.getPlayProgress()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        binding.playProgress.setProgress((int) download.getPlayProgress(), true);
                    } else {
                        binding.playProgress.setProgress((int) download.getPlayProgress());
                    }
                }
                return;
            }
        }
        // INVISIBLE, unlike GONE, keeps the bar's space in the row layout.
        binding.playProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindViewEntry() {
        binding.itemImage.setVisibility(View.VISIBLE);
        loadImage(fragment, entry.getImageURL(), binding.itemImage);
        binding.itemTitle.setText(entry.getTitle());
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(entry.getAuthorName())) {
            sb.append(entry.getAuthorName());
            // The separator is a pipe with a space on each side, giving "author | date".
            sb.append(" \u007C ");
        }
        sb.append(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
        binding.itemDescription1.setText(sb.toString());
        // Resets the play bar to hidden so a reused row does not keep a previous podcast's
        // progress.
        setupPlayStatus(null);
    }
}
