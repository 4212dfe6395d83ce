/*
 * Tracks podcast audio downloads and playback state as DownloadItem rows, using Fetch for the
 * transfers and a DAO to store them. Public methods either query the DAO directly or start small
 * AsyncTask subclasses that do the DAO and Fetch work off the calling thread. download enqueues a
 * Fetch request and saves the Fetch id it gets back. After that, every Fetch listener callback
 * looks the row up again by URL and copies the status, sizes and error code into it. init or
 * setCurrentChurch should run before download, so that new rows get a church id and allDownloads
 * is not null.
 */
package com.vallenor.library.downloadManager;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.repository.HttpClientFactory;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
	/**
	 * Church id given to rows created by download; set only through setCurrentChurch.
	 */
	private String mCurrentChurchId;
    private final LibApplication mApplication;
    private final DownloadItemDao dao;

    private final Fetch fetch;

    private final FetchConfiguration fetchConfiguration;
    /**
     * Stays null until setCurrentChurch or init has run, so getAllDownloads returns null before
     * then.
     */
    private LiveData<List<DownloadItem>> allDownloads;

    /**
     * Instance field initializers run before this body, so fetchListener already exists when it is
     * registered below. The listener reads dao when each callback fires, not when it is created.
     */
    public DownloadManager(LibApplication application) {
        this.mApplication = application;
        this.dao = application.getDatabase().downloadableItemDao();
        // At most three transfers run at once, and every transfer goes through the shared OkHttp
        // client from HttpClientFactory.
        this.fetchConfiguration = new FetchConfiguration.Builder(application)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(new OkHttpDownloader(HttpClientFactory.getOkHttpClient()))
                .build();
        this.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        this.fetch.addListener(fetchListener);
    }

    /**
     * Counts rows in the area whose status is one of the five values in DOWNLOAD_STATUS. Callers
     * treat a count above zero as meaning the area still has downloads.
     */
    public int countDownloadedItemsInAreaByStatus(String churchId, String areaId) {
        return dao.countItemsInAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * Cancels and removes every download in the area on a background thread. Rows that have been
     * played are kept but lose their file.
     */
    public void deleteDownloadItems(Church church, String areaId) {
        new DeleteAreaDownloadItemsAsyncTask(this, dao, fetch, church).execute(areaId);

    }

    /**
     * Deletes the given rows, cancels their transfers and removes their files. areaId may be null,
     * in which case no area flag is refreshed.
     */
    public void deleteDownloadItems(Church church, String areaId, DownloadItem... items) {
        new DeleteDownloadItemsAsyncTask(this, dao, fetch, church, areaId).execute(items);
    }

    /**
     * Runs its DAO lookup synchronously on the caller's thread; postDownloadPodcasts calls it from
     * a background task. It reuses any existing row with the same URL, whatever its church, so the
     * same podcast is never inserted twice.
     */
    public DownloadItem download(PodCast podCast, AbstractArea area) {
        DownloadItem initialItem = dao.getByUrl(podCast.getAudioURL());
        boolean isExisting = initialItem != null;
        if(initialItem == null) {
            // A new row takes mCurrentChurchId, so setCurrentChurch must have run first or the row
            // is stored with a null church.
            initialItem = new DownloadItem(podCast.getAudioURL(), mCurrentChurchId, area.getId(), podCast.getId(), podCast.getTitle());
        }

        final DownloadItem downloadItem = initialItem;
        // The file path comes from the row itself, so the file Fetch writes is the same one that
        // the delete tasks remove later.
        final String filePath = downloadItem.getLocalFile().getAbsolutePath();
        Request request = new Request(podCast.getAudioURL(), filePath);
        request.setPriority(Priority.HIGH);
        // The request waits while the device is off Wi-Fi; onWaitingNetwork then records that
        // status.
        request.setNetworkType(NetworkType.WIFI_ONLY);

        // The success callback runs later, after this method has returned. It changes the same
        // DownloadItem object that the caller received, then writes it with an update if the row
        // already existed and an insert otherwise.
        fetch.enqueue(request, updatedRequest -> {
            downloadItem.setDownloadStatus(Status.QUEUED.getValue());
            downloadItem.setDownloadManagerId(updatedRequest.getId());
            new InsertOrUpdateDownloadItemAsyncTask(dao, isExisting).execute(downloadItem);
        }, error -> {
            // enqueue failures are ignored
        });

        // At this point the returned item may not yet have a QUEUED status or a Fetch id.
        return initialItem;
    }

    public LiveData<List<DownloadItem>> getAllDownloads() {
        return allDownloads;
    }

    /**
     * Observable row for this URL within one church.
     */
    public LiveData<DownloadItem> getDownloadItem(String url, String churchId) {
        return dao.getDistinctByUrl(url, churchId);
    }

    public LiveData<List<DownloadItem>> getDownloadingItemsInArea(String churchId, String areaId) {
        return dao.getItemsByAreaWithStatus(churchId, areaId, DOWNLOAD_STATUS);
    }

    public LiveData<List<DownloadItem>> getLastPlayerDownloads(String churchId) {
        return dao.loadLastPlayedItems(churchId);
    }

    /**
     * Returns a plain list fetched synchronously, unlike the LiveData getters, so it must not be
     * called where blocking matters.
     */
    public List<DownloadItem> getPlayedItems(String churchId) {
        return dao.gePlayedItems(churchId);
    }

    /**
     * Sets the church before touching the DAO, so allDownloads is ready as soon as this returns.
     */
    public void init(String churchId) {
        setCurrentChurch(churchId);
        dao.resetPlayingItems();
    }

    /**
     * Podcasts are enqueued one by one on a single background thread. A sermon-series area is
     * marked as having downloads as soon as the first one is handed over.
     */
    public void postDownloadPodcasts(AbstractArea area, PodCast... podCasts) {
        new DownloadDownloadItemAsyncTask(this, dao, area).execute(podCasts);
    }

    /**
     * Priority for finding the row: the passed item, then a lookup by URL, then a new row built
     * from the arguments. Only playback fields change; download status and the Fetch id are left
     * as they are. The DAO write is synchronous.
     */
    public DownloadItem restoreDownloadStatus(DownloadItem item, String audioUrl, String churchId, String areaId, String podCastId, String title, boolean playing, long duration, long progress, Date lastUpdate) {
        DownloadItem downloadItem = item;
        if(downloadItem == null)
            downloadItem = dao.getByUrl(audioUrl);
        boolean isExisting = downloadItem != null;
        if(downloadItem == null) {
            downloadItem = new DownloadItem(audioUrl, churchId, areaId, podCastId, title);
        }
        downloadItem.setPlaying(playing);
        downloadItem.setPlayDuration(duration);
        downloadItem.setPlayProgress(progress);
        downloadItem.setLastPlayUpdate(lastUpdate);
        // The choice of update or insert follows whether a row was found. Inserting a row that
        // already exists in the database could collide with it.
        if (isExisting)
            dao.updateAll(downloadItem);
        else
            dao.insertAll(downloadItem);
        return downloadItem;
    }

    /**
     * With a null church id, a fixed literal id is queried instead, so allDownloads is always a
     * LiveData and never null after this call.
     */
    public void setCurrentChurch(String churchId) {
        mCurrentChurchId = churchId;
        allDownloads = churchId != null
                ? dao.loadAllByChurch(mCurrentChurchId)
                : dao.loadAllByChurch("DUMMY ID");
    }

    /**
     * Runs restoreDownloadStatus on a background thread, stamped with the current time. It does
     * nothing when podCast is null or has no audio URL.
     */
    public void updatePlayStatus(DownloadItem item, PodCast podCast, AbstractArea area, boolean playing, long duration, long progress) {
        new UpdatePlayStatusDownloadItemAsyncTask(this, dao, item, podCast, area, playing, duration, progress).execute();
    }

    /**
     * Statuses that count as "downloaded or on the way", used by both the count query and the area
     * list query.
     */
    private static final int[] DOWNLOAD_STATUS = new int[] {
            Status.QUEUED.getValue(),
            Status.ADDED.getValue(),
            Status.DOWNLOADING.getValue(),
            Status.PAUSED.getValue(),
            Status.COMPLETED.getValue()
    };

    /**
     * Calls download once per podcast in the order given.
     */
    private static class DownloadDownloadItemAsyncTask extends DaoAsyncTask<PodCast> {

        private final DownloadManager downloadManager;
        private final AbstractArea area;

        public DownloadDownloadItemAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, AbstractArea area) {
            super(dao);
            this.downloadManager = downloadManager;
            this.area = area;
        }

        @Override
        protected Void doInBackground(PodCast... podCasts) {
            for (PodCast item : podCasts) {
                downloadManager.download(item, area);
                if(area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea) area).setHasDownloadedPodcasts(true);
                }
            }
            return null;
        }
    }

    /**
     * Writes all given items with a single DAO call; the update flag comes from download's check
     * for an existing row.
     */
    private static class InsertOrUpdateDownloadItemAsyncTask extends DaoAsyncTask<DownloadItem> {

        final boolean update;
        public InsertOrUpdateDownloadItemAsyncTask(DownloadItemDao dao, boolean update) {
            super(dao);
            this.update = update;
        }

        @Override
        protected Void doInBackground(DownloadItem... downloadItems) {
            if (update)
                dao.updateAll(downloadItems);
            else
                dao.insertAll(downloadItems);
            return null;
        }
    }
    /**
     * Captures every argument when the task is built, so later changes by the caller do not affect
     * the write.
     */
    private static class UpdatePlayStatusDownloadItemAsyncTask extends DaoAsyncTask<Void> {
        final DownloadManager downloadManager;
        final DownloadItem item;
        final PodCast podCast;
        final AbstractArea area;
        final boolean playing;
        final long duration;
        final long progress;

        public UpdatePlayStatusDownloadItemAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, DownloadItem downloadItem, PodCast podCast, AbstractArea area, boolean playing, long duration, long progress) {
            super(dao);
            this.downloadManager = downloadManager;
            this.item = downloadItem;
            this.podCast = podCast;
            this.area = area;
            this.playing = playing;
            this.duration = duration;
            this.progress = progress;
        }

        @Override
        protected Void doInBackground(Void... downloadItems) {
            if(podCast != null && podCast.hasAudioURL()) {
                // Requires area and its church to be non-null whenever podCast has an audio URL.
                String churchId = area.getChurch().getId();
                downloadManager.restoreDownloadStatus(item, podCast.getAudioURL(), churchId, area.getId(), podCast.getId(), podCast.getTitle(), playing, duration, progress, new Date());
                // Works the flag out again from the database, so it reflects the row that was just
                // written.
                if(area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea) area).setHasDownloadedPodcasts(downloadManager.countDownloadedItemsInAreaByStatus(area.getChurch().getId(), ((SermonSeriesArea) area).getId()) > 0);
                }
            }
            return null;
        }
    }
    /**
     * Copies Fetch's view of each download into the stored row whose URL matches. Downloads with
     * no stored row are skipped.
     */
    private static class UpdateStatusDownloadItemAsyncTask extends DaoAsyncTask<Download> {
        public UpdateStatusDownloadItemAsyncTask(DownloadItemDao dao) {
            super(dao);
        }

        @Override
        protected Void doInBackground(Download... downloads) {
            if(downloads == null || downloads.length == 0)
                return null;
            for (Download fetchDownload : downloads) {
                DownloadItem item = dao.getByUrl(fetchDownload.getUrl());
                if (item != null) {
                    item.setLastUpdate(new Date());
                    item.setDownloadStatus(fetchDownload.getStatus().getValue());
                    item.setSize(fetchDownload.getTotal());
                    item.setDownloadedBytes(fetchDownload.getDownloaded());
                    // The error code is -1 when Fetch reports no error object, so -1 means "no
                    // error" in the stored row.
                    item.setErrorCode(fetchDownload.getError() != null ? fetchDownload.getError().getValue() : -1);
                    // Each row is written on its own, so one callback with several downloads makes
                    // several separate updates.
                    dao.updateAll(item);
                }
            }
            return null;
        }
    }

    /**
     * Every Fetch event, including each progress tick, starts a new background task that refreshes
     * the row. The stored status always follows the latest event handled.
     */
    FetchListener fetchListener = new FetchListener() {
        @Override
        public void onAdded(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onPaused(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onProgress(@NotNull Download download, long l, long l1) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onQueued(@NotNull Download download, boolean b) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onResumed(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }

        @Override
        public void onWaitingNetwork(@NotNull Download download) {
            new UpdateStatusDownloadItemAsyncTask(dao).execute(download);
        }
    };

    /**
     * Steps run in this order: cancel the transfers, delete the files, delete the rows, then
     * refresh the area flag. Cancelling first stops Fetch writing into a file that is being
     * deleted.
     */
    private static class DeleteDownloadItemsAsyncTask extends DaoAsyncTask<DownloadItem> {

        private final DownloadManager downloadManager;
        private final Fetch fetch;
        private final Church church;
        private final String areaId;

        public DeleteDownloadItemsAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, Fetch fetch, Church church, String areaId) {
            super(dao);
            this.downloadManager = downloadManager;
            this.fetch = fetch;
            this.church = church;
            this.areaId = areaId;
        }

        @Override
        protected Void doInBackground(DownloadItem... downloadItems) {
            List<Integer> ids = new ArrayList<>();
            for (DownloadItem downloadItem : downloadItems) {
                // An id of 0 means the item was never enqueued. It is left out of the cancel list,
                // but its file and row are still removed. Example: ids 5, 0 and 7 cancel [5, 7]
                // and delete all three rows.
                if (downloadItem.getDownloadManagerId() != 0) {
                    ids.add(downloadItem.getDownloadManagerId());
                }
            }
            fetch.cancel(ids);
            for (DownloadItem item : downloadItems) {
                File localFile = item.getLocalFile();
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
            dao.delete(downloadItems);

            // The flag is recomputed from the rows that remain, so other downloads in the same
            // area keep it true.
            if(areaId != null) {
                AbstractArea area = church.getAreaById(areaId);
                if (area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea) area).setHasDownloadedPodcasts(downloadManager.countDownloadedItemsInAreaByStatus(area.getChurch().getId(), ((SermonSeriesArea) area).getId()) > 0);
                }
            }
            return null;
        }
    }

    /**
     * Each area id is handled against the given church. Only rows with a non-zero Fetch id are
     * touched; rows with id 0 stay as they are.
     */
    private static class DeleteAreaDownloadItemsAsyncTask extends DaoAsyncTask<String> {

        private final DownloadManager downloadManager;
        private final Fetch fetch;
        private final Church church;

        public DeleteAreaDownloadItemsAsyncTask(DownloadManager downloadManager, DownloadItemDao dao, Fetch fetch, Church church) {
            super(dao);
            this.downloadManager = downloadManager;
            this.fetch = fetch;
            this.church = church;
        }

        @Override
        protected Void doInBackground(String... areaIds) {
            List<Integer> ids = new ArrayList<>();
            List<DownloadItem> itemsToDelete = new ArrayList<>();
            List<DownloadItem> itemsToStrip = new ArrayList<>();
            for (String areaId : areaIds) {
                AbstractArea area = church.getAreaById(areaId);
                List<DownloadItem> downloadItems = dao.getAllByArea(church.getId(), areaId);
                for (DownloadItem downloadItem : downloadItems) {
                    if (downloadItem.getDownloadManagerId() != 0) {
                        ids.add(downloadItem.getDownloadManagerId());
                        // A play progress of zero or less means the item was never played, so its
                        // whole row goes. For example, a row at progress 0 is deleted, while a row
                        // at progress 1200 is kept with id -1 and status NONE.
                        if (downloadItem.getPlayProgress() <= 0) {
                            itemsToDelete.add(downloadItem);
                        } else {
                            // played items keep their record but lose the downloaded file
                            downloadItem.setDownloadManagerId(-1);
                            downloadItem.setDownloadStatus(com.tonyodev.fetch2.Status.NONE.getValue());
                            itemsToStrip.add(downloadItem);
                        }
                    }
                }
                // Set to false without a recount, because every enqueued row in the area is either
                // deleted or stripped here.
                if (area instanceof SermonSeriesArea) {
                    ((SermonSeriesArea) area).setHasDownloadedPodcasts(false);
                }
            }
            // Cancelled once for all areas together, before any file is removed.
            fetch.cancel(ids);
            for (DownloadItem item : itemsToDelete) {
                File localFile = item.getLocalFile();
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
            for (DownloadItem item : itemsToStrip) {
                File localFile = item.getLocalFile();
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
            // Both lists go to the DAO even when empty, so an area with no downloads still makes
            // two empty calls.
            dao.delete(itemsToDelete.toArray(new DownloadItem[0]));
            dao.updateAll(itemsToStrip.toArray(new DownloadItem[0]));
            return null;
        }
    }

    /**
     * Shared base for every task here: it holds the DAO, and it takes parameters of type A with no
     * progress and no result.
     */
    private static abstract class DaoAsyncTask<A> extends AsyncTask<A, Void, Void> {
        protected final DownloadItemDao dao;

        public DaoAsyncTask(DownloadItemDao dao) {
            this.dao = dao;
        }
    }

    private static final boolean DEBUG = false;


    private Timer timer = null;
}
