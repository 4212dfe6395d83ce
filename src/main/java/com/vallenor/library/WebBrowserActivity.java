/*
 * Hosts a WebBrowserFragment declared in the layout and feeds it the selected area and the
 * launching intent's extras. onCreate must set the content view before the fragment is looked up.
 * selectArea uses that fragment, so it relies on onCreate having run. Back presses go to the
 * fragment first.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.util.StringUtils;

public class WebBrowserActivity extends LibAbstractActivity<LibApplication> {
    private final static boolean DEBUG = false && BuildConfig.DEBUG_MODE;

    private static final String TAG = WebBrowserActivity.class.getSimpleName();

    public final static String XTRA_URL = "com.vallenor.library.WebBrowserActivity.XTRA_URL";
    public final static String XTRA_TITLE = "com.vallenor.library.WebBrowserActivity.XTRA_TITLE";

    private WebBrowserFragment webBrowserFragment;

    @Override
    public void onBackPressed() {
        // Finishes only when there is no fragment or the fragment did not consume the back press.
        if (webBrowserFragment == null || !webBrowserFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webbrowser);

        setUpIndicator();

        webBrowserFragment = (WebBrowserFragment)getSupportFragmentManager().findFragmentById(R.id.webbrowser_fragment);
    }

    @Override
    protected void onDestroy() {
        final ViewGroup mContentView = ((ViewGroup)getWindow().getDecorView());
        if (mContentView != null) {
            mContentView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean selectArea(String id) {
        // A non-blank XTRA_TITLE wins over the area's title: with "Sermons" in the extra that is
        // shown, and with none the area title is used.
        String title = getIntent().getStringExtra(XTRA_TITLE);
        boolean isSet = super.selectArea(id);
        if(isSet) {
            AbstractArea area = church.getAreaById(id);
            if (StringUtils.isBlank(title)) {
                title = area.getTitle();
            }

            webBrowserFragment.setArea(area);
            webBrowserFragment.setArguments(getIntent().getExtras());
        }

        // A blank result leaves the current title in place.
        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        }

        return isSet;
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }
}
