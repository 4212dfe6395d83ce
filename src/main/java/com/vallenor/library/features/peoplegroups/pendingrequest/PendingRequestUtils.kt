/*
 * Handles push messages about group join requests. The message type and group id lead either to a
 * refreshed pending-requests panel in the foreground activity or to a system notification. The
 * notification is built in a GlobalScope coroutine: it loads two bitmaps on the IO dispatcher and
 * posts the notification on Main. Tapping the notification opens ChurchActivity with extras naming
 * the home church, the alerting church and the group. The object reads the application instance
 * once at initialization and keeps no other mutable state.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PendingRequestUtils: FCMessagesListenerService.IncomingMessagesHandler {
    private val TAG = PendingRequestUtils::class.java.simpleName
    /**
     * Read once when the object is first initialized; every later call uses that same instance.
     */
    private val mApplication = LibApplication.getInstance()

    /**
     * Shared group key, so the system can bundle several pending-request notifications together.
     */
    private const val PENDING_NOTIFICATIONS_GROUP = "PendingNotifications"

    /**
     * Extra keys for the alerting church and group, kept apart from the home church id extra,
     * which is put under its own key.
     */
    private const val XTRA_ALERT_CHURCH_ID = "com.vallenor.peoplegroups.pendingrequests.CHURCH_ID"
    private const val XTRA_ALERT_GROUP_ID = "com.vallenor.peoplegroups.pendingrequests.GROUP_ID"

    private fun launchNotification(church: Church, groupId: String) {
        GlobalScope.launch {
            // Both bitmaps come from the home church, not from the church passed in. If there is
            // no home church id, or either load throws, the result is null and no notification is
            // posted.
            val iconBitmaps: Array<Bitmap>? = withContext(Dispatchers.IO) {
                try {
                    mApplication.homeChurchId?.let {
                        arrayOf(
                            ChurchRepository.loadChurchNotificationIconBitmap(it),
                            ChurchRepository.loadChurchLogoBitmap(it)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            if (iconBitmaps != null)  {
                withContext(Dispatchers.Main) {
                    try {
                        if (DEBUG)
                            Log.d(TAG, "launchNotification()")
                        // The milliseconds truncated to Int serve as both notification id and
                        // request code. Two notifications posted in the same millisecond share an
                        // id, so the later one replaces the earlier.
                        val notificationId = System.currentTimeMillis().toInt()

                        val activityIntent = Intent(mApplication, ChurchActivity::class.java)
                        activityIntent.putExtra("com.vallenor.XTRA_CHURCH_ID", mApplication.homeChurchId)
                        activityIntent.putExtra(XTRA_ALERT_CHURCH_ID, church.id)
                        activityIntent.putExtra(XTRA_ALERT_GROUP_ID, groupId)
                        // If ChurchActivity is already in the task, the activities above it are
                        // cleared instead of a new copy being stacked on top.
                        activityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Request code is the notification id, so each notification keeps its own
                        // PendingIntent and tapping it opens its own church and group.
                        val contentIntent = PendingIntent.getActivity(
                            mApplication,
                            notificationId,
                            activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                        val title = mApplication.getString(R.string.peoplegroups_pendingrequest_notification_title)
                        val message = mApplication.getString(R.string.peoplegroups_pendingrequest_notification_message)

                        // "groups" is the notification channel id; on Android 8 and later the
                        // notification is shown only if a channel with that id exists.
                        val builder = NotificationCompat.Builder(mApplication, "groups")
                            .setStyle(NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(message))
                            .setSmallIcon(IconCompat.createWithBitmap(iconBitmaps[0]))
                            .setLargeIcon(iconBitmaps[1])
                            .setTicker(message)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentTitle(title)
                            .setContentText(message)
                            .setContentIntent(contentIntent)
                            .setGroup(PENDING_NOTIFICATIONS_GROUP)

                        val notificationManager = NotificationManagerCompat.from(mApplication)
                        // Any exception while building or posting is printed and swallowed, so a
                        // failed notification never reaches the message handler.
                        notificationManager.notify(notificationId, builder.build())
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * Bundles the church, the fixed "peoplegroups" area and the group as entry id, and hands them
     * to the fragment's display helper.
     */
    private fun showPanel(libActivity: LibAbstractActivity<*>, churchId: String, groupId: String) {
        PendingRequestsFragment.showPendingRequests(
            libActivity,
            bundleOf(
                "com.vallenor.XTRA_CHURCH_ID" to churchId,
                "com.vallenor.XTRA_AREA_ID" to "peoplegroups",
                "com.vallenor.XTRA_ENTRY_ID" to groupId
            )
        )
    }


    /**
     * Returns true for both recognized types. This includes a join request that lacks a group id
     * or finds no current church and does nothing. Any other type returns false.
     */
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        val dataType = data["type"]
        if (DEBUG) Log.d(TAG, "onMessageReceived() type: $dataType")

        // Join request for a group: update the showing panel or notify
        if ("group-join-request" == dataType) {
            val groupId = data["group_id"]
            if (!groupId.isNullOrEmpty()) {
                val currentActivity = mApplication.currentActivity
                val churchId = ChurchRepository.getCurrentChurch()
                // Display current panel (if one is showing) or launch a notification
                if (mApplication.isAppOnForeground && currentActivity is PendingRequestsFragment.SupportsPendingRequestPanel) {
                    if (DEBUG) Log.d(TAG, "onMessageReceived() Group Join Request notification just arrived")
                    if (DEBUG) Log.d(TAG, "onMessageReceived() update pending requests panel for group id $groupId")
                    showPanel(currentActivity, ChurchRepository.getCurrentChurch()!!.id, groupId)
                }
                else if (churchId != null) {
                    if (DEBUG) Log.d(TAG, "onMessageReceived() Group Join Request notification just arrived")
                    if (DEBUG) Log.d(TAG, "onMessageReceived() launch notification for ${churchId.id}")
                    launchNotification(churchId, groupId)
                }
            }
            else
                Log.w(TAG, "onMessageReceived() Group Join Request notification arrived without group id (group_id parameter)")
        }

        // Not handled yet, only logged
        else if ("joined-group" == dataType) {
            // Only logged; the method still returns true for this type.
            Log.w(TAG, "onMessageReceived() type: $dataType TODO")
        }
        else return false
        return true
    }

    /**
     * Compile-time false, so every DEBUG-guarded log is skipped; the Log.w calls are not affected.
     */
    private const val DEBUG = false
}
