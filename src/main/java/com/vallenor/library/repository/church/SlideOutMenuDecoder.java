/*
 * Fetches the slide-out menu JSON, preferring valid cached content, and fills the Church with
 * custom labels from its "labels" object and tutorial cards from "cardMenu.cards".
 * initializedAsCustomCards is called on the church before the fetch, so it runs even when loading
 * or parsing fails. Any exception is swallowed without logging, and whatever labels and cards were
 * added before it are kept.
 */
package com.vallenor.library.repository.church;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.TutorialCard;
import com.vallenor.library.repository.IOUtils;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideOutMenuDecoder implements Runnable {
    private final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication mContext = LibApplication.getInstance();

    private final IOUtils loader;
    private final Church church;
    private final String url;

    public SlideOutMenuDecoder(IOUtils loader, ExecutorService executorService, Church church, String url) {
        this.loader = loader;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        church.initializedAsCustomCards();
        try {
            JSONObject jsonObj = loader.getJSONContent(url, IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT, null);

            JSONObject labels = jsonObj.optJSONObject("labels");
            if (labels != null) {
                Iterator<String> labelIds = labels.keys();
                while (labelIds.hasNext()) {
                    String labelId = labelIds.next();
                    // CUSTOM_LABEL.find returns null for keys it does not recognize, and those
                    // labels are skipped.
                    Church.CUSTOM_LABEL value = Church.CUSTOM_LABEL.find(labelId);
                    if (value != null) {
                        church.addCustomLabel(value, labels.getString(labelId));
                    }
                }
            }

            JSONObject cardMenu = jsonObj.optJSONObject("cardMenu");
            if (cardMenu != null) {
                // Once cardMenu is present, its cards array is required: getJSONArray throws if it
                // is missing, and the catch ends the run with the labels already applied.
                JSONArray cardsJSON = cardMenu.getJSONArray("cards");
                for (int i = 0; i < cardsJSON.length(); i++) {
                    JSONObject cardJSON = cardsJSON.getJSONObject(i);
                    TutorialCard card =  TutorialCard.decodeCard(cardJSON);
                    if (card != null) {
                        church.addTutorialCard(card);
                    }
                }
            }


        } catch (Exception ex) {
            // Ignored
        }
    }
}
