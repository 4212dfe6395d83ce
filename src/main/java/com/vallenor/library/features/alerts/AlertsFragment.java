/*
 * Pull-to-refresh list of alerts. Its only own work is supplying an AlertsAdapter bound to this
 * fragment.
 */
package com.vallenor.library.features.alerts;

import android.os.Bundle;

import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Alert;

/**
 * Inbox list of the church's alerts; unread ones are marked with a dot.
 */
public class AlertsFragment extends AbstractPullToRefreshListAreaFragment<Alert, AlertsArea, AlertsFragment, AlertHolder> {

    public static AlertsFragment newInstance(Bundle args) {
        AlertsFragment f = new AlertsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected AlertsAdapter createAdapter(Bundle savedInstanceState) {
        return new AlertsAdapter(this);
    }
}
