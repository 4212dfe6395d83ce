/*
 * Gives UI code lifecycle-aware access to download records by passing each query and deletion to
 * the DownloadManager held by the application object. Queries return the manager's LiveData.
 */
package com.vallenor.library.downloadManager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.model.Church;

import java.util.List;

/**
 * ViewModel for DownloadItem objects. Manages access to the {@link DownloadManager}.
 */

public class DownloadItemViewModel extends AndroidViewModel {

    private final DownloadManager downloadManager;

    public DownloadItemViewModel(@NonNull Application application) {
        super(application);
        // The application must be a LibApplication or this cast throws ClassCastException; the
        // manager is fetched from it, not created here.
        downloadManager = ((LibApplication) application).getDownloadManager();
    }

    // Query functions

    public LiveData<List<DownloadItem>> getAllDownloadItems() {
        return downloadManager.getAllDownloads();
    }

    public LiveData<DownloadItem> getDownloadItem(String churchId, String mediaId) {
        // The manager takes the media id before the church id, so the arguments are passed in
        // reverse of this method's order.
        return downloadManager.getDownloadItem(mediaId, churchId);
    }

    public LiveData<List<DownloadItem>> getLastPlayedDownloadItems(String area) {
        return downloadManager.getLastPlayerDownloads(area);
    }

    public LiveData<List<DownloadItem>> getDownloadingItemsInArea(String area, String churchId) {
        return downloadManager.getDownloadingItemsInArea(area, churchId);
    }

    // Deletion functions

    public void deleteDownloadItemsFromArea(Church church, String mediaArea) {
        downloadManager.deleteDownloadItems(church, mediaArea);
    }

    //to delete only selected media files
    public void deleteDownloadItemsFromArea(Church church, String mediaArea, DownloadItem... downloadItems) {
        // Varargs lets callers pass one or several items, and the array goes straight to the
        // manager.
        downloadManager.deleteDownloadItems(church, mediaArea, downloadItems);
    }

}
