/*
 * Opens a messaging app addressed to a phone number through ACTION_SENDTO, after logging an "SMS"
 * action via Stats. It also has helpers that test for the "sms:" prefix and strip it.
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
import kotlin.jvm.JvmStatic

@Suppress("unused")
object SMS {
    private val TAG = SMS::class.java.simpleName

    private const val DEBUG = false

    const val EXTERNAL_APP_URI = "sms:"

    @JvmStatic
    fun sendSMS(context: LibAbstractActivity<*>, phoneNumber: String?, areaId: String, area: AbstractArea?) {
        if (StringUtils.isNotBlank(phoneNumber)) {
            Stats.logAction(context.church!!.id, areaId, "SMS")

            try {
                val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null))
                context.startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
            }

        } else {
            Log.w(TAG, "sendSMS() empty phone number!")
        }
    }

    fun isValidUrl(url: String): Boolean {
        // Checks the "sms:" prefix, which is not the "smsto" scheme that sendSMS builds. An
        // "smsto:5551234" string therefore returns false.
        return url.startsWith(EXTERNAL_APP_URI)
    }

    @JvmStatic
    @Suppress("unused")
    fun normalizeUrl(url: String): String {
        // Strips one leading "sms:", so "sms:555" gives "555". Any other string passes through
        // unchanged.
        var rc = url
        if (rc.startsWith(EXTERNAL_APP_URI)) {
            rc = rc.substring(EXTERNAL_APP_URI.length)
        }

        return rc
    }
}
