/*
 * Shows one sermon series: a header with image, title, description and an optional bumper-video
 * button, the podcast list from SermonSeriesAdapter, and a single download-all button that moves
 * between three MODE states. The XTRA_FILTER argument read in onCreateView chooses the full list
 * or the downloads-only list, which fixes the adapter filter and the button's starting mode.
 * setArea fills the header and subscribes onDownloadsChange to the area's download items; that
 * observer fills progressSet, drives the progress bar and switches the button. Clicks start,
 * cancel or delete downloads, and the mode setters keep mode, button text and progress bar
 * visibility in step.
 */
package com.vallenor.library.features.sermonseries;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.ChurchLogoLoadingTask;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the sermon podcasts of a SermonSeriesArea and gives some
 * help to view or download the sermons.
 */
public class SermonSeriesFragment
        extends AbstractPullToRefreshListAreaFragment<
        PodCast,
        SermonSeriesArea,
        SermonSeriesFragment,
        AreaItemHolder<PodCast, ? extends ViewBinding, SermonSeriesAdapter, SermonSeriesFragment>>
        implements View.OnClickListener, SermonSeriesAdapter.OnFilterAppliedListener {

    /**
     * Argument key; only the value FILTER_BY_DOWNLOAD is checked here, and any other value, or
     * none, gives the full list.
     */
    public static final String XTRA_FILTER = "com.vallenor.library.fragment.sermonseries.SermonSerieFragment.XTRA_FILTER";
    public static final String FILTER_BY_DOWNLOAD = "FILTER_BY_DOWNLOAD";
    public static final String FILTER_BY_ALL = "FILTER_BY_ALL";
    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final static String TAG = "SermonSeriesFragment";

    /**
     * Package-visible because SermonSeriesAdapter passes it when observing each podcast's
     * download.
     */
    DownloadItemViewModel downloadViewModel;
    private ImageView imageView;
    private ProgressBar downloadProgressBar;
    private TextView titleView;
    private TextView descriptionView;
    private MaterialButton downloadAllButton;
    private MaterialButton watchBumperVideoButton;

    /**
     * True for the full list, false for the downloads-only view.
     */
    private boolean showAll;
    /**
     * The download source currently observed, kept so setArea can detach it before subscribing
     * again.
     */
    private LiveData<List<DownloadItem>> downloadingItemsLD = null;
    /**
     * Downloads tracked for the progress bar, keyed by URL so a repeated update replaces its
     * entry.
     */
    private final Map<String, DownloadItem> progressSet = new HashMap<>();
    private final Observer<List<DownloadItem>> onDownloadsChange = downloads -> {
        int count = 0;
        for (DownloadItem downloadItem : downloads) {
            // Skips downloads whose item id is not an entry of this area.
            if (getArea().getEntryById(downloadItem.getItemId()) == null) continue;

            // A completed download only refreshes an entry that is already tracked, so downloads
            // that finished before tracking began do not bring the progress bar back; unfinished
            // ones are always tracked.
            if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) {
                if (progressSet.containsKey(downloadItem.getUrl())) {
                    progressSet.put(downloadItem.getUrl(), downloadItem);
                }
            } else {
                progressSet.put(downloadItem.getUrl(), downloadItem);
            }

            // Counts items whose downloaded bytes equal their size, tracked or not.
            if (downloadItem.getSize() == downloadItem.getDownloadedBytes()) count++;
        }

        // Each tracked item is worth 100 units: with two items, one at 30 of 120 bytes and one of
        // size 0, max is 200 and progress is 25, an eighth of the bar.
        int max = progressSet.size() * 100;
        int progress = 0;
        int val;
        int finished = 0;
        for (DownloadItem downloadItem : progressSet.values()) {
            if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) finished++;
            // Items of size 0 add nothing, which also keeps the division from dividing by zero.
            if (downloadItem.getSize() > 0) {
                val = (int) (100 * downloadItem.getDownloadedBytes() / downloadItem.getSize());
                progress += val;
            }
        }

        // Every entry fully downloaded wins over everything else; otherwise the bar shows while
        // some tracked item is unfinished, and when all tracked items are done or none are tracked
        // the button returns to download mode, which also empties progressSet.
        if (count == getArea().getEntriesCount()) {
            setDeleteAllButton();
        } else if ((progressSet.size() > 0) && finished != progressSet.size()) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setMax(max);
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadProgressBar.setProgress(progress,true);
            } else {
                downloadProgressBar.setProgress(progress);
            }
            setDownloadingButton();
        } else {
            setDownloadButton();
        }
    };

    /**
     * Current button state; null until the first mode setter runs, so each setter's guard lets
     * that first call through.
     */
    private MODE mode;

    @SuppressWarnings("unused")
    public static SermonSeriesFragment newInstance(Bundle argss) {
        SermonSeriesFragment f = new SermonSeriesFragment();
        f.setArguments(argss);

        return f;
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Settled first, since createAdapter reads this flag to choose the adapter filter.
        showAll = true;
        final Bundle args = getArguments();

        if (args != null) {
            if (FILTER_BY_DOWNLOAD.equals(args.getString(XTRA_FILTER))) {
                showAll = false;
            }
        }

        final View v = super.onCreateView(inflater, container, savedInstanceState);
        downloadViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        imageView = v.findViewById(R.id.serieImage);
        titleView = v.findViewById(R.id.serieTitle);
        descriptionView = v.findViewById(R.id.serieDescription);
        downloadAllButton = v.findViewById(R.id.downloadAll);
        downloadProgressBar = v.findViewById(R.id.download_progressBar);
        watchBumperVideoButton = v.findViewById(R.id.watchBumperVideo);

        downloadAllButton.setVisibility(View.VISIBLE);
        downloadAllButton.setOnClickListener(this);

        // Sets the starting button mode: download for the full list, delete-all for the downloads
        // view.
        resetProgress();

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sermon_serie;
    }

    @Override
    protected SermonSeriesAdapter createAdapter(Bundle savedInstanceState) {
        SermonSeriesAdapter.DISPLAY_FILTER filter;

        if (showAll) {
            filter = SermonSeriesAdapter.DISPLAY_FILTER.ALL;
        } else {
            filter = SermonSeriesAdapter.DISPLAY_FILTER.DOWNLOADS;
        }

        return new SermonSeriesAdapter(this, filter);
    }

    private void deleteAll() {
        // The church logo is loaded first so the confirmation dialog can show it as its icon; the
        // dialog is built only in onPostExecute.
        new ChurchLogoLoadingTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                ChurchActivity a = owner;
                MaterialAlertDialogBuilder confirmBuilder = new MaterialAlertDialogBuilder(owner)
                        .setTitle(R.string.menu_sermonserieslist_item_delete)
                        .setIcon(new BitmapDrawable(owner.getResources(), bitmap))
                        .setMessage(getString(R.string.dialog_sermonserieslist_item_delete_dialog_text, getArea().getTitle()))
                        .setPositiveButton(R.string.dialog_sermonserieslist_item_delete_dialog_yes, (dialog1, which) -> {
                            downloadViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId());
                            // In the full list the header returns to the download state; in the
                            // downloads view the downloaded list has just been emptied, so it
                            // navigates back.
                            if (showAll) {
                                resetProgress();
                                Snackbar.make(getView(), getString(R.string.menu_sermonserieslist_delete_all_message, getArea().getTitle()), Snackbar.LENGTH_LONG).show();
                            } else {
                                owner.onBackPressed();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);

                a.showDialog(confirmBuilder);
            }
        }.execute(getChurch().getId());
    }

    /**
     * States of the download-all button, changed only through the three mode setters.
     */
    enum MODE {
        DOWNLOAD,
        DOWNLOADING,
        DELETE_ALL
    }

    /**
     * Removes one download, stops tracking it and recomputes the button; in the downloads view it
     * refilters with this fragment as listener, so onFilterApplied can leave once the list is
     * empty.
     */
    @SuppressWarnings("unchecked")
    public void cancelDownload(DownloadItem podCast) {
        downloadViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId(), podCast);
        if (progressSet.containsKey(podCast.getUrl()))
            progressSet.remove(podCast.getUrl());
        resetButton();
        if (!showAll) {
            ((SermonSeriesAdapter) adapter).refreshFilter(this);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "unused"})
    public void onClick(View v) {
        if (v.getId() == R.id.downloadAll) {
            // In delete-all mode the button deletes everything after confirmation; otherwise an
            // empty progressSet means start and a non-empty one means cancel.
            if (mode == MODE.DELETE_ALL) {
                deleteAll();
            } else {
                if (progressSet.isEmpty()) {
                    // The download loop runs inside the callback given to the write-storage
                    // permission check; podcasts that already have a file are skipped, and the
                    // snackbar reports how many were queued.
                    owner.getPermissionsUtils().checkWriteStoragePermission(() -> {
                        int cnt = 0;
                        for (PodCast pod : getArea().getEntries()) {
                            if (pod.hasFileDownload()) continue;
                            pod.postDownload(getArea());
                            cnt++;
                        }
                        final View view = getView();
                        final Snackbar snackbar;
                        if (cnt > 0) {
                            snackbar = Snackbar.make(view, getQuantityString(R.plurals.fragment_sermonseries_download_all_some, cnt), Snackbar.LENGTH_LONG);
                        } else {
                            snackbar = Snackbar.make(view, R.string.fragment_sermonseries_download_all_none, Snackbar.LENGTH_LONG);
                        }
                        snackbar.show();
                    });
                } else {
                    // Cancelling keeps completed downloads and removes only the unfinished ones.
                    List<DownloadItem> delList = new ArrayList<>();
                    for (DownloadItem downloadItem : progressSet.values()) {
                        if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue())
                            continue;
                        delList.add(downloadItem);
                    }

                    downloadViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId(),
                            delList.toArray(new DownloadItem[0]));

                    // Switches to download mode, which also empties progressSet.
                    setDownloadButton();

                    Snackbar.make(getView(), R.string.fragment_sermonseries_download_all_cancel, Snackbar.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.watchBumperVideo) {
            owner.playVideo(getArea());
        }

    }

    @Override
    public void setArea(SermonSeriesArea area) {
        super.setArea(area);

        if (area != null) {
            final String imgURL;
            // Prefers the square image and falls back to the regular image URL.
            if (getArea().hasSquareImageURL()) {
                imgURL = getArea().getSquareImageURL();
            } else {
                imgURL = getArea().getImageURL();
            }
            final ColorDrawable placeholder = new ColorDrawable(getResources().getColor(R.color.lighterGray, null));
            Glide.with(this)
                    .load(imgURL)
                    .placeholder(placeholder)
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getBigRoundedCornersTransformation())
                    .into(imageView);
            titleView.setText(getArea().getLongTitle());

            // A blank summary falls back to the church name.
            if (StringUtils.isNotBlank(getArea().getSummary())) {
                descriptionView.setText(getArea().getSummary());
            } else {
                descriptionView.setText(getChurch().getName());
            }

            // Without a video URL the bumper button is hidden and made unclickable.
            if (getArea().hasVideoURL()) {
                watchBumperVideoButton.setVisibility(View.VISIBLE);
                watchBumperVideoButton.setOnClickListener(this);
            } else {
                watchBumperVideoButton.setVisibility(View.GONE);
                watchBumperVideoButton.setClickable(false);
            }

            getThemeHelper().setChurchTransparentButtonTheme(downloadAllButton, watchBumperVideoButton);

            // After this reset the mode is DOWNLOAD in the full list and DELETE_ALL in the
            // downloads view, so the check below subscribes to downloads only in the full list.
            resetProgress();

            // Detaches the previous subscription so repeated setArea calls do not stack observers.
            if (this.downloadingItemsLD != null) {
                downloadingItemsLD.removeObserver(onDownloadsChange);
                this.downloadingItemsLD = null;
            }

            if (mode != MODE.DELETE_ALL) {
                downloadingItemsLD = downloadViewModel.getDownloadingItemsInArea(getChurch().getId(), getArea().getId());
                // Bound to the view lifecycle, so LiveData stops delivering updates once the view
                // is destroyed.
                downloadingItemsLD.observe(getViewLifecycleOwner(), onDownloadsChange);
            }
        }
    }

    /**
     * In the downloads view the button is always delete-all; in the full list it depends on
     * whether any download is tracked.
     */
    private void resetButton() {
        if (showAll) {
            if (progressSet.size() > 0) {
                setDownloadingButton();
            } else {
                setDownloadButton();
            }
        } else {
            setDeleteAllButton();
        }
    }

    /**
     * Forgets all tracked downloads, so in the full list the button ends in download mode.
     */
    private void resetProgress() {
        progressSet.clear();
        resetButton();
    }

    @Override
    public void onFilterApplied(SermonSeriesAdapter r) {
        // The adapter always counts one extra card row, so a count of 1 means no downloaded
        // podcasts remain.
        if (!showAll && this.adapter.getItemCount() == 1) {
            // oh, last item deleted, go back.
            View contentView = getActivity().findViewById(android.R.id.content);
            Snackbar.make(contentView, R.string.fragment_sermonseries_no_more_downloaded_sermons, Snackbar.LENGTH_LONG).show();
            owner.onBackPressed();
        }
    }

    /**
     * Each mode setter restyles only when the mode changes, so repeated observer calls leave the
     * button alone.
     */
    private void setDeleteAllButton() {
        if (mode != MODE.DELETE_ALL) {
            mode = MODE.DELETE_ALL;
            downloadProgressBar.setVisibility(View.GONE);
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            downloadAllButton.setText(DownloadItem.getDeleteStatusIconAndLabel().iconString);
            // setTooltipText exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_delete_all_tooltip));
            }
            getThemeHelper().setChurchThemeColor(downloadAllButton);
        }
    }

    private void setDownloadButton() {
        if (mode != MODE.DOWNLOAD) {
            mode = MODE.DOWNLOAD;
            downloadProgressBar.setVisibility(View.GONE);
            // Clearing here lets a finished or cancelled batch start fresh, since
            // onDownloadsChange does not re-add completed downloads.
            progressSet.clear();
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            downloadAllButton.setText(DownloadItem.getDownloadIconAndLabel().iconString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_download_all_tooltip));
            }
        }
    }

    /**
     * Shows the bar and offers stop; unlike download mode, progressSet is kept.
     */
    private void setDownloadingButton() {
        if (mode != MODE.DOWNLOADING) {
            mode = MODE.DOWNLOADING;
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            downloadAllButton.setText(DownloadItem.getStopStatusIconAndLabel().iconString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                downloadAllButton.setTooltipText(getString(R.string.fragment_sermonseries_download_all_cancel_tooltip));
            }
            getThemeHelper().setChurchThemeColor(downloadAllButton);
        }

    }
}
