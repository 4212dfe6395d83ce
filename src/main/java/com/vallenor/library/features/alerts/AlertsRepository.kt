/*
 * Loads alerts from an XML feed through the shared feed repository base, creating each entry as an
 * Alert for its church. It then overlays the locally stored read state, and an archived alert is
 * dropped by returning null.
 */
package com.vallenor.library.features.alerts

import com.vallenor.library.LibApplication
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.features.alerts.db.ReadAlert
import com.vallenor.library.model.Alert
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import org.w3c.dom.Element

class AlertsRepository : AbstractXMLFeedRepository<AlertsArea, Alert>() {

    companion object {
        private val TAG = AlertsRepository::class.java.simpleName
        private const val DEBUG = false
    }


    override fun buildEntryFromXML(church: Church?, e: Element?): Alert {
        return Alert(church)
    }

    override fun decodeRecentEntry(entry: RecentEntry, church: Church, e: Element, baseUrl: String?, useIgnore: Boolean): RecentEntry? {
        val result = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)
        result?.let {
            // The cast assumes the base decoder returned an Alert; any other entry type would
            // throw ClassCastException here.
            val alert = it as Alert

            val readAlert: ReadAlert? = LibApplication.getInstance().alertsNotificationUtils.getAlertReadStatus(alert.id, church)
            readAlert?.let {
                // Archived alerts are dropped from the feed
                if (it.isArchived) {
                    return null
                }
                // With no stored record, the alert keeps whatever read flag it already had.
                alert.isRead = readAlert.isRead
            }
        }
        return result
    }

}
