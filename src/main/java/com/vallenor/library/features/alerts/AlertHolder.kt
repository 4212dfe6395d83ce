/*
 * Binds one alert row: title, medium date-time, content or summary, and a marker shown only while
 * the alert is unread.
 */
package com.vallenor.library.features.alerts

import android.view.View
import com.vallenor.library.databinding.ListitemAlertBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Alert
import com.vallenor.library.util.DateUtils

class AlertHolder(binding: ListitemAlertBinding, fragment: AlertsFragment) :
    AreaItemHolder<Alert, ListitemAlertBinding, AlertsAdapter, AlertsFragment>(binding, fragment) {

    override fun bindViewEntry() {
        // The entry must already be set on the holder when this runs, or the !! throws.
        val alert = entry!!
        binding.title.text = alert.title
        binding.date.text = DateUtils.formatMediumDateTime(activity, alert.date)
        binding.description.text = alert.contentOrSummaryHTML
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows stay
        // aligned.
        binding.readStatus.visibility = if (alert.isRead) View.INVISIBLE else View.VISIBLE
    }
}
