/*
 * Alerts list adapter that inflates one alert row per holder and gives each holder the owning
 * fragment. All other adapter behavior comes from the base area-items adapter.
 */
package com.vallenor.library.features.alerts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.ListitemAlertBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.Alert;

public class AlertsAdapter extends AbstractAreaItemsAdapter<Alert, AlertsArea, AlertHolder, AlertsFragment> {

    public AlertsAdapter(AlertsFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        ListitemAlertBinding binding = ListitemAlertBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AlertHolder(binding, fragment);
    }
}
