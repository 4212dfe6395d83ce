package com.vallenor.library;

import android.content.Intent;
import android.net.Uri;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's browser for a social sign-in that the app opens (its VIEW intent of the provider's sign-in page): the
 * provider, its user signed in, sends the browser to the app's redirect page (the page's redirect_uri, plus the state
 * that the app gave the provider apart), and the browser hands the app the VIEW intent of that page's bounce to the
 * app's scheme.
 */
public final class OAuthBrowser {
    private OAuthBrowser() { }

    public static Intent signIn(Intent opened) throws IOException {
        Uri provider = opened.getData();
        Uri.Builder page = Uri.parse(provider.getQueryParameter("redirect_uri")).buildUpon();
        if (provider.getQueryParameter("state") != null) page.appendQueryParameter("state", provider.getQueryParameter("state"));
        HttpURLConnection c = (HttpURLConnection) new URL(page.build().toString()).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        } finally {
            c.disconnect();
        }
    }
}
