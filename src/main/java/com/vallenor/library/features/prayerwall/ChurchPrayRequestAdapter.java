/*
 * Adapts prayer requests for the prayer wall list. Each row is built from the generic date
 * list-item layout and handed to a PayerWallHolder together with the owning PrayerWallFragment.
 */
package com.vallenor.library.features.prayerwall;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.ListitemGenericDateBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PrayRequest;

public class ChurchPrayRequestAdapter extends AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, PayerWallHolder, PrayerWallFragment> {

    public ChurchPrayRequestAdapter(PrayerWallFragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public PayerWallHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached to it, so its layout parameters
        // resolve against the list while the RecyclerView attaches the row itself.
        ListitemGenericDateBinding binding = ListitemGenericDateBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PayerWallHolder(binding, fragment);
    }
}
