/*
 * Opens the device dialer for a phone number after logging a "PhoneCall" action through Stats. It
 * also has helpers that test for the "tel:" scheme prefix and strip it.
 */
package com.vallenor.library.externalapps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.util.StringUtils

@Suppress("unused")
object Call {

    private val TAG = Call::class.java.simpleName
    private const val DEBUG = false

    const val EXTERNAL_APP_URI = "tel:"

    /**
     * A null or blank number only logs a warning. Otherwise the action is logged before the intent
     * starts, so the stat is recorded even when no app handles ACTION_DIAL. In that case the
     * ActivityNotFoundException is caught, its stack trace is printed and nothing opens.
     */
    fun makeCall(
            activity: LibAbstractActivity<*>,
            phoneNumber: String?,
            areaId: String,
            area: AbstractArea?) {

        if (StringUtils.isNotBlank(phoneNumber)) {
            Stats.logAction(activity.church!!.id, areaId, "PhoneCall")

            try {
                val intent = Intent(Intent.ACTION_DIAL)

                // Example: "5551234" becomes "tel:5551234". ACTION_DIAL puts the number in the
                // dialer but does not place the call.
                intent.data = Uri.parse(EXTERNAL_APP_URI + phoneNumber)

                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

        } else {
            Log.w(TAG, "makeCall() empty phone number!")
        }

    }

    fun isValidUrl(url: String): Boolean {
        return url.startsWith(EXTERNAL_APP_URI)
    }

    @Suppress("unused")
    fun normalizeUrl(url: String): String {
        // Removes a single leading prefix only. "tel:123" gives "123", while "123" or "x tel:1" is
        // returned unchanged.
        var rc = url
        if (rc.startsWith(EXTERNAL_APP_URI)) {
            rc = rc.substring(EXTERNAL_APP_URI.length)
        }

        return rc
    }
}
