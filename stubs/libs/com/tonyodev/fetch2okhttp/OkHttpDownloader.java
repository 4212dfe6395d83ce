// Stand-in for Fetch2's OkHttpDownloader (com.tonyodev.fetch2okhttp, not served): the client the downloads use.
package com.tonyodev.fetch2okhttp;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    public final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }
}
