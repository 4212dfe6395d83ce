/*
 * Runs media downloads as a foreground Android service built on Media3's DownloadService. The base
 * class calls getDownloadManager, getScheduler and getForegroundNotification; the manager and
 * notification helper come from DemoUtil, and a listener attached to the manager posts its own
 * notification when a download completes or fails. The ongoing progress notification uses id 1 and
 * the completion and failure notifications count upward from 2, so they never share an id.
 */
package com.vallenor.library.media.exoplayer;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.common.util.NotificationUtil;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.R;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.PlatformScheduler;

import java.util.List;

/**
 * A service for downloading media.
 */
@UnstableApi
public class ExoPlayerDownloadService extends DownloadService {

    /**
     * Below is the id for the job scheduler
     */
    private static final int JOB_ID = 1;
    /**
     * Below is the id for the download notification
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    public ExoPlayerDownloadService() {
        // Passes the foreground notification id, a progress refresh interval of 1000 ms, the
        // channel id and the channel name resource; the final 0 means no channel description
        // resource.
        super(
                FOREGROUND_NOTIFICATION_ID,
                1000L,
                "download_channel",
                R.string.exo_download_notification_channel_name, 0);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        final DownloadManager downloadManager = DemoUtil.getDownloadManager(/* context= */ this);
        final DownloadNotificationHelper downloadNotificationHelper =
                DemoUtil.getDownloadNotificationHelper(/* context= */ this);
        // Completion and failure notifications start at FOREGROUND_NOTIFICATION_ID + 1 = 2 so they
        // cannot replace the foreground progress notification that uses id 1.
        downloadManager.addListener(
                new TerminalStateNotificationHelper(
                        this, downloadNotificationHelper, FOREGROUND_NOTIFICATION_ID + 1));
        return downloadManager;
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // The platform JobScheduler uses JOB_ID to restart this service once the download
        // requirements are met again.
        return new PlatformScheduler(this, JOB_ID);
    }

    @Override
    protected Notification getForegroundNotification(
            final List<Download> downloads, final int notMetRequirements) {
        // Builds the progress notification from the current downloads; notMetRequirements is a
        // bitmask of unmet conditions that the helper can show to the user.
        return DemoUtil.getDownloadNotificationHelper(/* context= */ this)
                .buildProgressNotification(
                        /* context= */ this,
                        com.vallenor.library.R.drawable.ic_exo_download,
                        /* contentIntent= */ null,
                        /* message= */ null,
                        downloads,
                        notMetRequirements);
    }

    /**
     * Posts one notification for each download that completes or fails, leaving the progress
     * notification alone.
     */
    private static final class TerminalStateNotificationHelper implements DownloadManager.Listener {

        private final Context context;
        private final DownloadNotificationHelper notificationHelper;

        private int nextNotificationId;

        public TerminalStateNotificationHelper(
                final Context context, final DownloadNotificationHelper notificationHelper,
                final int firstNotificationId) {
            // Holds the application context so the listener does not keep a reference to the
            // service instance itself.
            this.context = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void onDownloadChanged(final DownloadManager downloadManager, final Download download,
                @Nullable final Exception finalException) {
            Notification notification;
            switch (download.state) {
                case Download.STATE_COMPLETED:
                    notification =
                            notificationHelper.buildDownloadCompletedNotification(
                                    context,
                                    com.vallenor.library.R.drawable.ic_exo_download_done,
                                    /* contentIntent= */ null,
                                    Util.fromUtf8Bytes(download.request.data));
                    break;
                case Download.STATE_FAILED:
                    notification =
                            notificationHelper.buildDownloadFailedNotification(
                                    context,
                                    com.vallenor.library.R.drawable.ic_exo_download_done,
                                    /* contentIntent= */ null,
                                    Util.fromUtf8Bytes(download.request.data));
                    break;
                default:
                    // Queued, downloading, removing and other non-terminal states post nothing.
                    return;
            }
            // Each notification gets a fresh id (2, then 3, and so on), so a later download does
            // not replace an earlier one's notification.
            NotificationUtil.setNotification(context, nextNotificationId++, notification);
        }
    }
}
