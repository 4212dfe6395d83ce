// Stand-in for Fetch2's FetchConfiguration (com.tonyodev.fetch2, not served).
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

/**
 * The builder ignores its context, unlike the library's, which keeps it for its own storage.
 */
public class FetchConfiguration {
    final int concurrentLimit;
    final OkHttpDownloader downloader;

    private FetchConfiguration(int concurrentLimit, OkHttpDownloader downloader) {
        this.concurrentLimit = concurrentLimit;
        this.downloader = downloader;
    }

    public static class Builder {
        private int concurrentLimit = 1;
        private OkHttpDownloader downloader;

        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(concurrentLimit, downloader != null ? downloader : new OkHttpDownloader(null));
        }
    }
}
