/*
 * Shows one selected podcast and handles its play, notes, download and share buttons. onCreateView
 * inflates the binding once and routes every button to onClick. setChurch finds the notes area
 * and, while nothing is selected, sets the button icons and disables the buttons. onItemSelected
 * fills in the text, swaps the media preview child fragment, enables buttons by the URLs present,
 * and observes the download record; each update goes to setupDownloadStatus, which stores the
 * record and redraws the download controls. onClick reads that stored record to decide between
 * starting and deleting a download.
 */
package com.vallenor.library.features.podcasts;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.FragmentPodcastDetailBinding;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.Note;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.button.MaterialButton;
import com.tonyodev.fetch2.Status;

import java.util.HashMap;
import java.util.Map;

public class PodCastDetailFragment
        extends AbstractItemChurchFragment<PodCast, AbstractFeedArea<PodCast, ?>, ChurchActivity>
        implements View.OnClickListener {
    private static final String TAG = "PodCastDetailFragment";

    private static final boolean DEBUG = false;

    /**
     * Icon drawables are built from these in setChurch, only while no podcast is selected.
     */
    private static final Icon PLAY_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf028);
    private static final Icon NOTES_ICON = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf044);

    /**
     * Static cache of download-status drawables keyed by icon code and shared by every instance;
     * setupDownloadStatus fills it as codes are first needed.
     */
    private static final Map<Integer, Drawable> downloadIcons = new HashMap<>();

    private PodCast mPodCast;
    /**
     * Latest record from the download observer, or null when there is none; onClick uses it to
     * pick the download action.
     */
    private DownloadItem downloadItem = null;

    /**
     * Set in setChurch from the church's "notedoc" area; when it is null or not loaded, the notes
     * button opens the alternate URL instead.
     */
    private NotesArea notesArea;

    private FragmentPodcastDetailBinding binding;
    private DownloadItemViewModel mDownloadItemViewModel;
    // Preview fragment (video or image) shown in the media container.
    private Fragment mediaFragment;

    /**
     * Disabled buttons are also dimmed to half opacity, so a podcast without audio shows play and
     * download at 0.5.
     */
    private void enableButton(boolean enable, View... views) {
        for (View button : views) {
            button.setAlpha(enable ? 1.f : 0.5f);
            button.setEnabled(enable);
        }
    }

    public static PodCastDetailFragment newInstance(Bundle args) {
        final PodCastDetailFragment fragment = new PodCastDetailFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    private void setButtonIcon(MaterialButton button, Icon icon) {
        button.setIcon(icon.getDrawable(Icon.SIZE.PLAYER_BUTTON, getChurch().getThemeColor()));
    }

    /**
     * The record is stored before the isAdded check, so onClick sees the latest status even while
     * the fragment is detached; the views are changed only while it is attached.
     */
    private void setupDownloadStatus(final DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        if (isAdded()) {
            DownloadItem.StatusData data;
            if (downloadItem != null) {
                // Queued, added and downloading count as active; these show the compact image
                // button and progress bar instead of the full download button.
                if (downloadItem.getDownloadStatus() == Status.QUEUED.getValue()
                        || downloadItem.getDownloadStatus() == Status.ADDED.getValue()
                        || downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                    binding.imageDownloadButton.setVisibility(View.VISIBLE);
                    binding.downloadButton.setVisibility(View.GONE);
                    // A size of zero or less hides the bar. Size and downloaded bytes are cast to
                    // int for the bar's max and progress.
                    if (downloadItem.getSize() > 0) {
                        binding.downloadButtonProgressBar.setVisibility(View.VISIBLE);
                        binding.downloadButtonProgressBar.setMax((int) downloadItem.getSize());
                        // Animated progress is used only on API 24 and newer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            binding.downloadButtonProgressBar.setProgress((int) downloadItem.getDownloadedBytes(), true);
                        else
                            binding.downloadButtonProgressBar.setProgress((int) downloadItem.getDownloadedBytes());
                    } else {
                        binding.downloadButtonProgressBar.setVisibility(View.GONE);
                    }
                    // A running download offers stop; queued and added use the item's own icon and
                    // label.
                    if (downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                        data = DownloadItem.getStopStatusIconAndLabel();
                    } else {
                        data = downloadItem.getStatusIconAndLabel();
                    }
                } else {
                    // A completed download offers delete; any other settled status uses the item's
                    // own icon and label.
                    if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) {
                        data = DownloadItem.getDeleteStatusIconAndLabel();
                    } else {
                        data = downloadItem.getStatusIconAndLabel();
                    }

                    binding.downloadButtonProgressBar.setVisibility(View.GONE);
                    binding.imageDownloadButton.setVisibility(View.GONE);
                    binding.downloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                // With no record, the full button offers to start a download.
                data = DownloadItem.getDownloadIconAndLabel();

                binding.downloadButtonProgressBar.setVisibility(View.GONE);
                binding.imageDownloadButton.setVisibility(View.GONE);
                binding.downloadButton.setVisibility(View.VISIBLE);
            }
            if (data != null) {
                // A later call with the same icon code, on any instance, reuses the cached
                // drawable.
                Drawable icon = downloadIcons.get(data.iconCode);
                if (icon == null) {
                    icon = new Icon(Icon.TYPE.FONTAWESOME_FONT, data.iconCode).getDrawable(Icon.SIZE.PLAYER_BUTTON, getChurch().getThemeColor());
                    downloadIcons.put(data.iconCode, icon);
                }
                binding.imageDownloadButton.setImageDrawable(icon);
                binding.downloadButton.setIcon(icon);
                binding.downloadButton.setText(data.status);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The hint is picked by identity against the shared status objects: download,
                    // then delete, and any other data, including an item's own label, gets the
                    // stop hint.
                    String hint = getString(data == DownloadItem.getDownloadIconAndLabel() ? R.string.podcast_download_button_hint :
                            (data == DownloadItem.getDeleteStatusIconAndLabel() ? R.string.podcast_delete_button_hint : R.string.podcast_stop_button_hint));
                    binding.imageDownloadButton.setTooltipText(hint);
                    binding.downloadButton.setTooltipText(hint);
                }
            }
        }
    }

    @Override
    public PodCast getSelectedItem() {
        return mPodCast;
    }

    @Override
    protected void setSelectedItem(@Nullable PodCast selectedItem) {
        mPodCast = selectedItem;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a podcast is selected are ignored.
        if (mPodCast == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.playButton) {
            mPodCast.playAudio(owner);
        } else if (id == R.id.notesButton) {
            // An in-app note whose URL matches the podcast's alternate URL is preferred; if there
            // is none, the URL is opened through the activity.
            if ( notesArea != null && notesArea.isLoaded() ) {
                Note note = notesArea.getNoteByUrl(mPodCast.getAlternateURL());
                if (note != null) {
                    notesArea.showEntry(owner, note, null);
                    return;
                }
            }
            owner.goUrl(mPodCast.getAlternateURL(), null, getArea());
        } else if (id == R.id.downloadButton || id == R.id.imageDownloadButton) {
            // The download action runs only inside the write-storage permission callback.
            owner.getPermissionsUtils().checkWriteStoragePermission(()->{
                Status status = Status.NONE;
                // With no record the status stays NONE, which leads to a new download.
                if (downloadItem != null)
                    status = Status.valueOf(downloadItem.getDownloadStatus());
                // Cancelled, failed, removed, deleted and none start a download; paused, added,
                // queued, completed and downloading delete the record. The same button therefore
                // stops an active download and also removes a finished one.
                switch (status) {
                    case CANCELLED:
                    case FAILED:
                    case REMOVED:
                    case DELETED:
                    case NONE:
                        mPodCast.postDownload(getArea());
                        break;
                    case PAUSED:
                    case ADDED:
                    case QUEUED:
                    case COMPLETED:
                    case DOWNLOADING:
                        mDownloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), getArea().getId(), downloadItem);
                        // Resets the controls at once to the no-record state instead of waiting
                        // for the observer.
                        setupDownloadStatus(null);
                        break;
                }
            });
        } else if (id == R.id.shareButton) {
            final String title = mPodCast.getTitle();
            // HTML and plain-text bodies are built in step, and both start with the summary.
            final StringBuilder body = new StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_html, mPodCast.getSummary()));
            final StringBuilder bodyText = new StringBuilder(getString(R.string.fragment_podcast_share_podcast_title_text, mPodCast.getSummary()));
            // The link prefers the video URL. If a podcast has both video and audio, both are
            // added to the bodies but the link is the video.
            String link = null;
            if (mPodCast.hasVideoURL()) {
                body.append(getString(R.string.fragment_podcast_share_podcast_video_html, mPodCast.getVideoURL()));
                bodyText.append(getString(R.string.fragment_podcast_share_podcast_video_text, mPodCast.getVideoURL()));
                link = mPodCast.getVideoURL();
            }
            if (mPodCast.hasAudioURL()) {
                body.append(getString(R.string.fragment_podcast_share_podcast_audio_html, mPodCast.getAudioURL()));
                bodyText.append(getString(R.string.fragment_podcast_share_podcast_audio_text, mPodCast.getAudioURL()));
                if (link == null) {
                    link = mPodCast.getAudioURL();
                }
            }
            Spanned bodyHTML = Utils.fromHtml(body.toString());
            final String text = bodyText.toString();
            new ShareHelper(owner, R.string.text_share_us_title, title, text, bodyHTML, text, link).share();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_play_video) {
            if ( mPodCast != null ) {
                mPodCast.playVideo(owner);
            }
            return true;
        } else if (id == R.id.menu_play_audio) {
            if ( mPodCast != null ) {
                mPodCast.playAudio(owner);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = new MenuInflater(getActivity());

        // The player context menu is inflated only for the play button.
        if (v.getId() == R.id.playButton) {
            inflater.inflate(R.menu.menu_podcast_context_player, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The binding is kept across view recreation; the view model and click listeners are set
        // up only when it is first created.
        if (binding == null) {
            mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);

            binding = FragmentPodcastDetailBinding.inflate(inflater, container, false);
            binding.playButton.setOnClickListener(this);
            binding.notesButton.setOnClickListener(this);
            binding.downloadButton.setOnClickListener(this);
            binding.imageDownloadButton.setOnClickListener(this);
            binding.shareButton.setOnClickListener(this);
            //noinspection VariableNotUsedInsideIf
            if (savedInstanceState != null) {
                mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
            }
        }
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are cleared in onDestroy, so the binding outlives view destruction and is reused by
        // the next onCreateView.
        mDownloadItemViewModel = null;
        binding = null;
    }

    @Override
    public boolean onItemSelected(final PodCast podCast) {
        // The base call decides whether the selection is accepted; the code below reads mPodCast,
        // the field setSelectedItem stores.
        if (super.onItemSelected(podCast)) {
            Fragment mediaFragment = null;

            // A video preview is chosen over an image. With neither, the old preview is removed
            // and the container is hidden.
            if (mPodCast.hasVideoURL()) {
                mediaFragment = mPodCast.getMedia().getPreviewFragment(owner);
            } else if (mPodCast.hasImageURL()) {
                mediaFragment = ImageFragment.newInstance(mPodCast.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
            }
            if (mediaFragment != null) {
                binding.mediaContainer.setVisibility(View.VISIBLE);
                // commitAllowingStateLoss lets the swap go through even after the fragment's state
                // has been saved.
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.mediaContainer, mediaFragment)
                        .commitAllowingStateLoss();
            } else {
                if (this.mediaFragment != null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .remove(this.mediaFragment)
                            .commitAllowingStateLoss();
                }
                binding.mediaContainer.setVisibility(View.GONE);
            }
            // Remembers the preview now shown, or null, so the next selection without media can
            // remove it.
            this.mediaFragment = mediaFragment;

            // The series title is shown only when the area is a sermon series.
            if (getArea() instanceof SermonSeriesArea) {
                binding.seriesTitle.setText(getArea().getLongTitle());
                binding.seriesTitle.setVisibility(View.VISIBLE);
                binding.seriesTitle.setSelected(true);
            } else {
                binding.seriesTitle.setVisibility(View.GONE);
            }
            binding.title.setText(mPodCast.getTitle());
            binding.title.setSelected(true);
            binding.authorName.setText(mPodCast.getAuthorName() != null ? mPodCast.getAuthorName() : "");
            binding.date.setText(DateUtils.formatMediumDate(owner, mPodCast.getDate()));
            binding.playButton.setLongClickable(false);

            // Play and download depend on an audio URL and notes on an alternate URL; share is
            // always enabled once an item is shown.
            enableButton(mPodCast.hasAudioURL(), binding.playButton);
            enableButton(podCast.hasAlternateURL(), binding.notesButton);
            enableButton(mPodCast.hasAudioURL(), binding.downloadButton);

            // Clears the previous podcast's download controls before observing the new one;
            // updates are tied to the view lifecycle.
            setupDownloadStatus(null);
            podCast.observeDownload(mDownloadItemViewModel, getViewLifecycleOwner(), this::setupDownloadStatus);

            enableButton(true, binding.shareButton);

            binding.summary.setText(mPodCast.getSummaryHTML());
            return true;
        }
        return false;
    }

    @Override
    public void setChurch(@Nullable Church church) {
        super.setChurch(church);
        // A null church leaves notesArea unchanged.
        if (church != null) {
            this.notesArea = (NotesArea) church.getAreaByType("notedoc");

            // Placeholder state before any selection: icons are set and all four buttons are
            // disabled.
            if (getSelectedItem() == null) {
                setButtonIcon(binding.playButton, PLAY_ICON);
                setButtonIcon(binding.notesButton, NOTES_ICON);

                enableButton(false, binding.playButton, binding.notesButton, binding.downloadButton, binding.shareButton);
            }
        }
    }
}
