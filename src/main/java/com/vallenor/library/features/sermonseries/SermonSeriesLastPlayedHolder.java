package com.vallenor.library.features.sermonseries;

import android.view.View;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.ListitemSermonserieslistLastplayedBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;

/**
 * View holder for sermon series list to display the last played sermon. The last played sermon can be played directly with a single tap. The play progress is also visualized to indicate
 * the suspended audio playback for continuation.
 */
public class SermonSeriesLastPlayedHolder extends AreaItemHolder<SermonSeriesArea, ListitemSermonserieslistLastplayedBinding, SermonSeriesListAdapter, SermonSeriesListFragment> {

  private static final String TAG = SermonSeriesLastPlayedHolder.class.getSimpleName();
  private static final boolean DEBUG = false;

  private PodCast lastPlayedSermon;

  /**
   * Create view Holder for the last played entry in the {@link SermonSeriesListFragment}. The associated adapter is {@link SermonSeriesListAdapter}.
   *
   * @param binding  {@link ListitemSermonserieslistLastplayedBinding} databinding for setting up view
   * @param fragment Context fragment, required for providing context for resource strings.
   */
  public SermonSeriesLastPlayedHolder(@NonNull final ListitemSermonserieslistLastplayedBinding binding,
                                      @NonNull final SermonSeriesListFragment fragment) {
    super(binding, fragment);
  }

  /**
   * Bind the view. The given item is ignored, the data is taken from the fragment.
   *
   * @param item     Item to populate the view holder with
   * @param position position in list
   */
  @Override
  public void bindView(final SermonSeriesArea item, final int position) {
    bindViewEntry();
  }

  /**
   * Attach view for last played sermon to view holder. The last playback information as sermon and download information is provided by the {@link SermonSeriesListFragment} context.
   */
  @Override
  public void bindViewEntry() {
    // The item passed to bindView is never read; all three values come from the fragment, so the
    // fragment must have a last played sermon, download item and area set before this holder is
    // bound.
    this.lastPlayedSermon = fragment.getLastPlayedSermon();
    final DownloadItem lastPlayedItem = fragment.getLastPlayedItem();
    final AbstractArea lastPlayedItemArea = fragment.getLastPlayedItemArea();

    // label and title
    binding.label.setText(fragment.getString(R.string.sermonserieslist_continue_listening, lastPlayedItemArea.getTitle()));
    binding.title.setText(lastPlayedSermon.getTitle());
    binding.date.setText(DateUtils.formatMediumDate(fragment.getActivity(), lastPlayedSermon.getDate()));

    // play progress
    binding.playProgress.setMax((int) lastPlayedItem.getPlayDuration());
    // Progress is only set when it differs, so a rebind with unchanged data does not restart the
    // animation on API 24 and later.
    if (binding.playProgress.getProgress() != (int) lastPlayedItem.getPlayProgress()) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        binding.playProgress.setProgress((int) lastPlayedItem.getPlayProgress(), true);
      } else {
        binding.playProgress.setProgress((int) lastPlayedItem.getPlayProgress());
      }
    }

    // remaining time in seconds, used as quantity for the plural string
    long playRemaining = (lastPlayedItem.getPlayDuration() - lastPlayedItem.getPlayProgress()) / 1000;
    // The values are divided by 1000 above, so they are in milliseconds. For example 330000 -
    // 90000 ms gives 240 seconds, which is shown as 4 minutes.
    if (playRemaining < 60) {
      // less than one minute remain to listen
      binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_secs, (int) playRemaining));
    } else {
      // Integer division rounds down, so 119 seconds shows as 1 minute. A progress beyond the
      // duration gives a negative value and takes the seconds branch.
      playRemaining = playRemaining / 60;
      // at least 60 seconds remain to listen
      binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_mins, (int) playRemaining));
    }
  }

  /**
   * On click action: plays the last played sermon.
   *
   * @param v Target view that receives the click.
   */
  @Override
  public void onClick(View v) {
    // The cast requires the hosting activity to be a ChurchActivity, and bindViewEntry must have
    // run first or lastPlayedSermon is still null.
    lastPlayedSermon.playAudio((ChurchActivity) fragment.getActivity());
  }
}
