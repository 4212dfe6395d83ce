/*
 * Stores, as one Room row per audio URL, what is known about a download and its playback: owner
 * church, area and item IDs, a Fetch download status and id, byte counts, errors and play
 * position. getStatusIconAndLabel maps the stored Fetch status to one of the shared StatusData
 * constants for display. getLocalFile derives where the file lives on disk from the URL alone.
 * isPlayComplete and isPlayInProgress derive the listening state from play duration and progress.
 * The table is indexed on church and area, and on church, area and item, which matches the lookups
 * done through DownloadItemDao.
 */
package com.vallenor.library.downloadManager.db;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.FileUtils;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Date;

/**
 * Download and play state of one podcast audio URL; play duration and progress are in
 * milliseconds.
 */
@Entity(tableName = "DownloadItem",
        indices = {@Index({"church_id", "area_id"}), @Index({"church_id", "area_id", "item_id"})})
public class DownloadItem {

    /**
     * Font icon code and glyph shown for a download state, with its label.
     */
    public static class StatusData {
        /**
         * The font code point itself, kept alongside its string form.
         */
        public final int iconCode;
        public final String iconString;
        public final String status;

        StatusData(int iconCode, String status) {
            this.iconCode = iconCode;
            // Character.toChars converts the code point to UTF-16 chars, so iconString holds the
            // one-character text to display in an icon font.
            this.iconString = new String(Character.toChars(iconCode));
            this.status = status;
        }
    }

    // Shared immutable instances; every getter below returns one of these rather than a new
    // object.
    private static final StatusData DOWNLOAD = new StatusData(0xf019, "Download");
    private static final StatusData DELETE = new StatusData(0xf1f8, "Delete");
    private static final StatusData STOP = new StatusData(0xf04d, "Stop");
    private static final StatusData QUEUED = new StatusData(0xf017, "Queued");
    private static final StatusData PAUSED = new StatusData(0xf04c, "Paused");
    private static final StatusData COMPLETED = new StatusData(0xf00c, "Downloaded");
    private static final StatusData FAILED = new StatusData(0xf071, "Failed");

    // The URL is the primary key, so one row exists per URL across all churches; inserting the
    // same URL again with REPLACE overwrites the earlier row.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    private String url;

    @NonNull
    @ColumnInfo(name = "church_id")
    private String churchId;

    @NonNull
    @ColumnInfo(name = "area_id")
    private String areaId;

    @NonNull
    @ColumnInfo(name = "item_id")
    public String itemId;

    @NonNull
    @ColumnInfo(name = "title")
    private String title;

    // Defaults to the moment the object is built; Room sets it from the stored column when reading
    // a row back.
    @NonNull
    @ColumnInfo(name = "added_date")
    private Date addedDate = new Date();

    // The identifier of this download inside the Fetch download manager; zero until set.
    @ColumnInfo(name = "download_manager_id")
    private int downloadManagerId;

    // Stored as Fetch's integer status value, starting at NONE until a download is queued;
    // getStatusIconAndLabel converts it back with Status.valueOf.
    @ColumnInfo(name = "download_status")
    private int downloadStatus = Status.NONE.getValue();

    @ColumnInfo(name = "size")
    private long size;

    @ColumnInfo(name = "downloaded_bytes")
    private long downloadedBytes;

    @NonNull
    @ColumnInfo(name = "last_update")
    private Date lastUpdate = new Date();

    // -1 is the starting value, before any error code has been recorded.
    @ColumnInfo(name = "errorCode")
    private int errorCode = -1;

    @ColumnInfo(name = "is_playing")
    private boolean playing;

    @ColumnInfo(name = "play_duration")
    private long playDuration;

    @ColumnInfo(name = "play_progress")
    private long playProgress;

    // Stays null until playback is first recorded; the DAO's played-item queries skip rows where
    // it is null.
    @Nullable
    @ColumnInfo(name = "last_play_update")
    public Date lastPlayUpdate;

    public DownloadItem(@NonNull String url, @NonNull String churchId, @NonNull String areaId, @NonNull String itemId, @NonNull String title) {
        this.url = url;
        this.churchId = churchId;
        this.areaId = areaId;
        this.itemId = itemId;
        this.title = title;
    }

    public static StatusData getDownloadIconAndLabel() {
        return DOWNLOAD;
    }

    public static StatusData getDeleteStatusIconAndLabel() {
        return DELETE;
    }

    public static StatusData getStopStatusIconAndLabel() {
        return STOP;
    }

    // QUEUED and ADDED share the Queued icon, and an active download shows the Stop action so the
    // user can interrupt it. NONE and every other status fall to default and show Download.
    public StatusData getStatusIconAndLabel() {
        switch (Status.valueOf(downloadStatus)) {
            case QUEUED:
            case ADDED:
                return QUEUED;
            case DOWNLOADING:
                return STOP;
            case PAUSED:
                return PAUSED;
            case COMPLETED:
                return COMPLETED;
            case FAILED:
                return FAILED;
            default:
                return DOWNLOAD;
        }
    }

    /**
     * Where the audio is downloaded to: the app's podcasts folder, named after the URL.
     */
    public File getLocalFile() {
        // getExternalFilesDir(null) is the app-specific external storage root; the podcasts folder
        // is not created here.
        File dir = new File(LibApplication.getInstance().getExternalFilesDir(null), "podcasts");
        // The hex hash prefix keeps two URLs that end in the same last path segment from usually
        // sharing a file name. A URL with no path gives a null last segment, which string
        // concatenation turns into the text "null".
        return new File(dir, FileUtils.INSTANCE.satinizeFilename(Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment()));
    }

    public boolean isPlayComplete() {
        // Requires a known, positive duration: with duration 60000 and progress 60000 the play is
        // complete, but with duration 0 it never is, whatever the progress.
        return playDuration > 0 && playProgress >= playDuration;
    }

    public boolean isPlayInProgress() {
        // True once any progress is recorded and the play is not complete; with duration still 0
        // and progress 5000 it reports in progress.
        return playProgress > 0 && !isPlayComplete();
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    @NonNull
    public String getAreaId() {
        return areaId;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(@NonNull Date addedDate) {
        this.addedDate = addedDate;
    }

    public int getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(int downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    @NonNull
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(@NonNull Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    @Nullable
    public Date getLastPlayUpdate() {
        return lastPlayUpdate;
    }

    public void setLastPlayUpdate(@Nullable Date lastPlayUpdate) {
        this.lastPlayUpdate = lastPlayUpdate;
    }
}
