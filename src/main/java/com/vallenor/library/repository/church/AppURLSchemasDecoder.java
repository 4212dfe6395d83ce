/*
 * Fetches the URL-scheme JSON, preferring valid cached content, and copies it into the Church:
 * first the default close, download and failure-message texts, then each external app parsed from
 * the "schemes" array. The executor passed to the constructor is not kept.
 */
package com.vallenor.library.repository.church;

import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.model.Church;
import com.vallenor.library.repository.IOUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppURLSchemasDecoder implements Runnable {
    private final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final IOUtils loader;
    private final Church church;
    private final String url;

    public AppURLSchemasDecoder(IOUtils loader, ExecutorService executorService, Church church, String url) {
        this.loader = loader;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = loader.getJSONContent(url, IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT, null);

            JSONObject defaultSchemeValues = jsonObj.optJSONObject("defaultSchemeValues");
            // All three default keys are read with getString, so a missing one throws; the outer
            // catch then skips the schemes too, while any defaults already set stay in place.
            if (defaultSchemeValues != null) {
                church.setDefaultCloseBtnTitle(defaultSchemeValues.getString("closeBtnTitle"));
                church.setDefaultDownloadBtnTitle(defaultSchemeValues.getString("downloadBtnTitle"));
                church.setDefaultFailureInstructionsMessage(defaultSchemeValues.getString("failureInstructionsMessage"));
            }

            JSONArray schemes = jsonObj.optJSONArray("schemes");
            if (schemes != null && schemes.length() > 0) {
                for (int i = 0; i < schemes.length(); i++) {
                    JSONObject schemeObj = schemes.getJSONObject(i);
                    ExternalApp newApp = ExternalApp.parseJSON(church, schemeObj);
                    // A null from ExternalApp.parseJSON drops that scheme, and the loop goes on
                    // with the next.
                    if( newApp != null ) {
                        church.addExternalApp(newApp);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
