/*
 * Decodes one sermon-series feed into areas of the Church. The feedSettings object identifies the
 * feed and yields a SermonSeriesListArea, reused if the church already has one for that feed id
 * and otherwise created hidden and added. Each item under series.items then becomes a
 * SermonSeriesArea, added to the church and collected into the list area's data. Without
 * feedSettings nothing is added and only a warning is logged.
 */
package com.vallenor.library.repository.church;

import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.repository.ListResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SermonSeriesDecoder implements Runnable {
    private final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final IOUtils loader;
    private final Church church;
    private final String url;

    public SermonSeriesDecoder(IOUtils loader, ExecutorService executorService, Church church, String url) {
        this.loader = loader;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = loader.getJSONContent(url, IOUtils.SOURCE.LATEST_CONTENT, null);
            SermonSeriesListArea areaSermonSeriesList = null;

            JSONObject feedSettings = jsonObj.optJSONObject("feedSettings");
            String feedId = "";
            if (feedSettings != null) {
                // The feed Id provided by the server
                feedId = feedSettings.optString("id");
                // optString returns an empty string when "id" is absent, so such a feed is looked
                // up, and if new, named with an empty id.
                areaSermonSeriesList = church.getSermonSeriesListArea(feedId);
                // Create the list area only if it doesn't exist yet
                if (areaSermonSeriesList == null) {

                    // The list area is named from the feed id, e.g. feed id 42 gives
                    // "appfeed/serieslist/42".
                    areaSermonSeriesList = new SermonSeriesListArea(church, "appfeed/serieslist/" + feedId);
                    areaSermonSeriesList.setAppFeedId(feedId);

                    areaSermonSeriesList.setShowInMoreMenu(false);
                    areaSermonSeriesList.setShowInMoreList(false);
                    areaSermonSeriesList.setDisplayType(AbstractStylableFeedArea.DISPLAY_TYPE.LIST);
                    // The title is read with getString, so a missing title throws before addArea,
                    // and the outer catch leaves the church without this list area.
                    areaSermonSeriesList.setTitle(feedSettings.getString("title"));
                    church.addArea(areaSermonSeriesList, -1);
                }
            }


            if (areaSermonSeriesList != null) {
                // The Series are in a JSON object called `series`.
                JSONObject series = jsonObj.optJSONObject("series");
                if (series != null) {
                    try {
                        JSONArray seriesInFeedJSONArray = series.optJSONArray("items");

                        if (seriesInFeedJSONArray != null) {
                            List seriesList = new ArrayList<>();
                            final DownloadManager downloadManager = LibApplication.getInstance().getDownloadManager();

                            for (int j = 0; j < seriesInFeedJSONArray.length(); j++) {
                                final JSONObject seriesInFeed = seriesInFeedJSONArray.getJSONObject(j);
                                String sermonSeriesId = seriesInFeed.optString("id");
                                // Items without an id get "" from optString and are skipped.
                                if (sermonSeriesId.length() > 0) {

                                    // Create / update the Series
                                    SermonSeriesArea sermonSeriesArea = new SermonSeriesArea(church, sermonSeriesId, feedId);
                                    sermonSeriesArea.initFromJSON(seriesInFeed);

                                    sermonSeriesArea.setShowInMoreMenu(false);
                                    sermonSeriesArea.setShowInMoreList(false);
                                    seriesList.add(sermonSeriesArea);
                                    church.addArea(sermonSeriesArea, -1);
                                    // Set to true when the download manager counts at least one
                                    // downloaded item for this church and series area.
                                    sermonSeriesArea.setHasDownloadedPodcasts( downloadManager.countDownloadedItemsInAreaByStatus(church.getId(), sermonSeriesArea.getId()) > 0 );
                                }
                            }
                            // The list data is set only after the loop, so an exception mid-loop
                            // leaves the series already added to the church but gives the list
                            // area no new data.
                            areaSermonSeriesList.setData(new ListResult<>(seriesList, new Date(), seriesList.size()));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Log.w(TAG, "SermonSeriesDecoder() sermonSEriesList JSON without feedSettings object. Url: " + url);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
