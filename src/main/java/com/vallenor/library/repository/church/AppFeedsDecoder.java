/*
 * Fetches the latest app-feeds JSON. For each entry in its "feeds" array, it submits a
 * SermonSeriesDecoder for that entry's feedUrl to the same executor, so the feeds are decoded on
 * the pool after this task returns.
 */
package com.vallenor.library.repository.church;

import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFeedsDecoder implements Runnable {
    private final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final IOUtils loader;
    private final ExecutorService executorService;
    private final Church church;
    private final String url;

    public AppFeedsDecoder(IOUtils loader, ExecutorService executorService, Church church, String url) {
        this.loader = loader;
        this.executorService = executorService;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = loader.getJSONContent(url, IOUtils.SOURCE.LATEST_CONTENT, null);

            JSONArray feedsAndLinks = jsonObj.optJSONArray("feeds");

            if (feedsAndLinks != null) {
                for (int i = 0; i < feedsAndLinks.length(); i++) {
                    // getJSONObject sits outside the inner try, so a non-object entry ends the
                    // whole loop through the outer catch, whereas a missing feedUrl only skips
                    // that entry.
                    JSONObject feed = feedsAndLinks.getJSONObject(i);

                    try {
                        String feedUrl = feed.getString("feedUrl");
                        executorService.submit(new SermonSeriesDecoder(loader, executorService, church, feedUrl));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
