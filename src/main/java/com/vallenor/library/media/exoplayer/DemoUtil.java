/*
 * Lazily creates one shared database provider, download cache, download manager and notification
 * helper, each built on first request from the application context and kept in a static field. The
 * getters are synchronized on the class, and the manager and the cache share the same database
 * provider, so every caller sees the same cache directory and index. buildReadOnlyCacheDataSource
 * wraps a given source for playing from that cache.
 */
package com.vallenor.library.media.exoplayer;

import android.content.Context;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The app-wide media download cache, download manager and download notifications, shared by the
 * players and ExoPlayerDownloadService.
 */
@UnstableApi
public final class DemoUtil {
    /**
     * Channel id the notification helper posts download notifications on.
     */
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private static DatabaseProvider databaseProvider;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadNotificationHelper downloadNotificationHelper;

    private DemoUtil() {
    }

    /**
     * Reads from the download cache and falls back to the upstream source; nothing is written to
     * the cache while playing.
     */
    public static CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        // FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after any cache error instead of
        // failing.
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            // Uses the application context, so the static field keeps no activity alive.
            File dir = new File(context.getApplicationContext().getExternalFilesDir(null), DOWNLOAD_CONTENT_DIRECTORY);
            // NoOpCacheEvictor never removes entries, so downloads stay until deleted. A single
            // instance matters because SimpleCache locks its directory to one instance.
            downloadCache = new SimpleCache(dir, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            // Downloads run on a fixed pool of six threads and are stored in the download cache
            // above.
            downloadManager = new DownloadManager(context.getApplicationContext(), getDatabaseProvider(context),
                    getDownloadCache(context), new DefaultDataSource.Factory(context.getApplicationContext()),
                    Executors.newFixedThreadPool(6));
        }
        return downloadManager;
    }

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(context.getApplicationContext(), DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        }
        return downloadNotificationHelper;
    }

    /**
     * Shared by the cache and the download manager for their index data.
     */
    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }
}
