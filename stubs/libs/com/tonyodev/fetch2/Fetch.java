// Stand-in for Fetch2's Fetch (com.tonyodev.fetch2, not served): downloads each request over OkHttp to its file on a
// background thread and reports to the listeners on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Unlike the library, which keeps downloads in a database and honours priority, network type,
 * pause and resume, this stub keeps them in memory, runs them on a fixed pool of concurrentLimit
 * threads and never calls onAdded. It also never calls enqueue's error callback, which the library
 * calls when enqueueing fails, and onProgress always gets -1 for ETA and speed.
 */
public class Fetch {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Download> downloads = new ConcurrentHashMap<>();

    private Fetch(FetchConfiguration configuration) {
        client = configuration.downloader.client;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download download = new Download(request);
        downloads.put(download.getId(), download);
        mainHandler.post(() -> {
            if (func != null) func.call(request);
            for (FetchListener listener : listeners) listener.onQueued(download, false);
        });
        executor.execute(() -> run(download));
        return this;
    }

    public Fetch cancel(List<Integer> ids) {
        for (Integer id : ids) {
            Download download = downloads.remove(id);
            if (download != null && download.status != Status.COMPLETED && download.status != Status.FAILED) {
                download.status = Status.CANCELLED;
            }
        }
        return this;
    }

    private void notify(Consumer<FetchListener> event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.accept(listener);
        });
    }

    private void run(Download download) {
        if (download.status == Status.CANCELLED) {
            notify(l -> l.onCancelled(download));
            return;
        }
        download.status = Status.DOWNLOADING;
        notify(l -> l.onStarted(download, Collections.emptyList(), 1));
        File file = new File(download.getFile());
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(download.getUrl()).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                download.error = response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.UNKNOWN;
                throw new IOException("HTTP " + response.code() + " for " + download.getUrl());
            }
            download.total = response.body().contentLength();
            file.getParentFile().mkdirs();
            long lastProgress = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (download.status == Status.CANCELLED) break;
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    if (SystemClock.uptimeMillis() - lastProgress >= PROGRESS_INTERVAL_MS) {
                        lastProgress = SystemClock.uptimeMillis();
                        notify(l -> l.onProgress(download, -1, -1));
                    }
                }
            }
            if (download.status == Status.CANCELLED) {
                file.delete();
                notify(l -> l.onCancelled(download));
                return;
            }
            download.total = download.downloaded;
            download.status = Status.COMPLETED;
            notify(l -> l.onCompleted(download));
        } catch (Exception e) {
            if (download.error == null) download.error = Error.UNKNOWN;
            download.status = Status.FAILED;
            notify(l -> l.onError(download, download.error, e));
        }
    }
}
