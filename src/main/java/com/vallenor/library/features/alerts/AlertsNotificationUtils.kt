/*
 * Turns incoming push data of type "alert" into either an in-app dialog, when the app is in the
 * foreground with a current activity, or a system notification whose PendingIntent reopens
 * ChurchActivity with the alert in intent extras. processAlertNotification reads those same extras
 * back and shows the same dialog. A repeat of the same alert within a short window is dropped,
 * using the last-alert fields this object holds. Read and archived state per alert is kept in a
 * Room DAO, written on background threads. After each state change the unread count is pushed to a
 * view model and app data is saved.
 */
package com.vallenor.library.features.alerts

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.features.alerts.db.ReadAlert
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Alert
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.HttpClientFactory
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import com.vallenor.library.util.XMLUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executors

class AlertsNotificationUtils(private val mApplication: LibApplication) : FCMessagesListenerService.IncomingMessagesHandler {

    /**
     * The time, church id, subject and message of the last alert that passed the repeat check;
     * launchNotification compares each new alert against them.
     */
    var lastAlertTime: Long = 0
    /**
     * Key "churchId-message" of the last alert opened from a notification intent, so handling the
     * same intent again does not show its dialog a second time.
     */
    private var mLastAlertNotificationId: String? = null

    var lastAlertChurchId: String = ""
    var lastAlertSubject: String = ""
    var lastAlertMessage: String? = ""

    /**
     * Loads both bitmaps off the main thread, then on the main thread runs the repeat check and
     * shows either the dialog or a notification.
     */
    private fun launchNotification(
        churchId: String,
        subject: String,
        message: String,
        imageUrl: String?, webLink: String?
    ) {
        GlobalScope.launch {
            val bitmaps = withContext(Dispatchers.IO) {
                try {
                    // The bitmaps are those of the home church, not of the alert's church. With no
                    // home church id, or an exception while loading, bitmaps is null and the alert
                    // is neither shown nor recorded. Index 0 is the small notification icon and
                    // index 1 the logo, used as large icon and dialog icon.
                    mApplication.getHomeChurchId()?.let { homeChurchId ->
                        arrayOf(
                            ChurchRepository.loadChurchNotificationIconBitmap(homeChurchId),
                            ChurchRepository.loadChurchLogoBitmap(homeChurchId)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            if (bitmaps != null) {
                withContext(Dispatchers.Main) {
                    try {
                        // Skip the same alert received again within two minutes
                        val date = Date()
                        // Example: the same church, subject and message arriving 90 s later gives
                        // 90000 < 120000 with all fields equal, so it is skipped; at 130 s it
                        // passes. Any differing field passes at once.
                        if (DEBUG || date.time - lastAlertTime >= 120000 ||
                            churchId != lastAlertChurchId ||
                            subject != lastAlertSubject ||
                            message != lastAlertMessage
                        ) {
                            // The last-alert fields are updated before anything is shown, so a
                            // failure further down still suppresses repeats within the window.
                            lastAlertTime = date.time
                            lastAlertChurchId = churchId
                            lastAlertSubject = subject
                            lastAlertMessage = message
                            // Part 0 becomes the dialog title and part 1, converted from XML, the
                            // dialog body; the notification below uses the raw subject and message
                            // instead.
                            val messageParts: Array<String> = mApplication.getAlertMessageParts(message)
                            val title = messageParts[0]
                            val alertMessage: String = XMLUtils.getPreformattedFromXML(messageParts[1])
                            val currentActivity = mApplication.getCurrentActivity()
                            // Shown as a dialog only when not in DEBUG, the app is in the
                            // foreground and an activity is current; in every other case a
                            // notification is posted.
                            if (!DEBUG && mApplication.isAppOnForeground && currentActivity != null) {
                                showAndResetAlertDialog(
                                    currentActivity, churchId, title, subject, alertMessage, bitmaps[1],
                                    imageUrl, webLink
                                )
                            } else {
                                // The low 32 bits of the clock serve as both the notification id
                                // and the PendingIntent request code.
                                val notificationCode = System.currentTimeMillis().toInt()
                                val intent = Intent(mApplication, ChurchActivity::class.java)
                                // The home church id goes under its own key, separate from the
                                // alert's church id, since the two can differ.
                                intent.putExtra(
                                    "com.vallenor.XTRA_CHURCH_ID",
                                    mApplication.getHomeChurchId()
                                )
                                intent.putExtra(XTRA_ALERT_CHURCH_ID, churchId)
                                intent.putExtra(XTRA_ALERT_TITLE, title)
                                intent.putExtra(XTRA_ALERT_SUBJECT, subject)
                                intent.putExtra(XTRA_ALERT_MESSAGE, alertMessage)
                                intent.putExtra(XTRA_ALERT_IMAGE_URL, imageUrl)
                                intent.putExtra(XTRA_ALERT_WEB_LINK, webLink)
                                // CLEAR_TOP brings an existing ChurchActivity to the top instead
                                // of stacking a new one over it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                // The notification code is the request code, so each alert
                                // keeps its own PendingIntent and extras.
                                val pendingIntent = PendingIntent.getActivity(
                                    mApplication,
                                    notificationCode, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                                // Posted on the "alerts" channel and group; auto-cancel removes it
                                // once tapped.
                                val n = NotificationCompat.Builder(
                                    mApplication,
                                    "alerts"
                                )
                                    .setStyle(
                                        NotificationCompat.BigTextStyle()
                                            .setBigContentTitle(subject)
                                            .bigText(message)
                                    )
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentTitle(subject)
                                    .setContentText(message)
                                    .setContentIntent(pendingIntent)
                                    .setGroup("alerts")
                                    .setLargeIcon(bitmaps[1])
                                    .setSmallIcon(IconCompat.createWithBitmap(bitmaps[0]))
                                    .build()
                                val notificationManager = NotificationManagerCompat.from(mApplication)
                                notificationManager.notify(notificationCode, n)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Publishes the area's unread count to the shared view model, then saves app data
     * asynchronously; called from the executor threads below.
     */
    private fun notifyAlertsChanged(area: AlertsArea) {
        mApplication.unreadAlertsViewModel.setUnreadAlerts(area.unreadCount)

        //記録
        AppsUserDataRepository.saveAppDataAsync()
    }

    // ---------------------------------------
    // implements FCMessagesListenerService.IncomingMessagesHandler
    // ---------------------------------------
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        // Any message with no type or type "alert" counts as handled, even when it is later
        // dropped for missing fields.
        var handled = false
        val type = data["type"]
        if (type == null || "alert" == type) {
            handled = true
            val churchId = data["orgId"]
            // Without an orgId the alert is only logged.
            if (churchId != null && churchId.isNotEmpty()) {
                val subject = data["subject"]
                val message = data["alert"]
                val imageUrl = data["imageUrl"]
                val webLink = RecentEntry.decodeAppLinkUrl(data["webLink"])
                val badgeCount = data["badge"]
                // Subject and message are required; imageUrl and webLink may be null.
                if (message != null && StringUtils.isNotBlank(churchId) && subject != null) {
                    launchNotification(churchId, subject, message, imageUrl, webLink)
                    // The badge count is broadcast for the current church's id, not for orgId; a
                    // badge value that is not an integer makes toInt throw.
                    if (badgeCount != null) {
                        ChurchRepository.getCurrentChurch()?.let { church ->
                            church.id?.let { churchId ->
                                val count = badgeCount.toInt()
                                mApplication.newBadgeCountBroadcastMessage(churchId, count)
                            }
                        }
                    }
                }
            } else {
                Log.w(TAG, "onMessageReceived() Alert notification arrived without church id (orgId parameter)")
            }
        }
        return handled
    }

    // ---------------------------------------
    // show alert dialog
    // ---------------------------------------
    fun showAndResetAlertDialog(
        activity: LibAbstractActivity<*>, churchId: String,
        title: String?, subject: String?, message: String?,
        logo: Bitmap?, imageUrl: String?, webLink: String?
    ) {
        // Does nothing when the activity has no church; otherwise all work runs on the UI thread.
        activity.church?.let { church ->
            activity.runOnUiThread {
                // Held weakly so the button click can check whether the activity is still alive.
                val weakActivity = WeakReference(activity)

                // Determinar url dos alertas e invalidar download para que seja atualizado
                var url = activity.getString(R.string.default_church_alerts_url, churchId)
                val url2 = activity.getString(R.string.default_church_recent_url, churchId)
                // Invalidating the cached alerts and recent downloads makes the next load fetch
                // them again.
                HttpClientFactory.invalidateCachedFile(url, url2)

                // Resetar os alertas da church atual
                if (churchId == church.id) {
                    (church.getAlertsArea())?.clearEntries()
                }

                // Montar o conteúdo para o AlertDialog
                val htmlMessage = StringBuilder()
                // Example: subject "Mass" and message "Moved to 10h" give "<b>Mass</b><br/>Moved
                // to 10h"; a blank subject adds no bold line.
                if (subject != null && !subject.isBlank()) {
                    htmlMessage.append("<b>")
                    htmlMessage.append(subject)
                    htmlMessage.append("</b><br/>")
                }
                htmlMessage.append(message)

                // Montar o diálogo
                val dlg = MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(Utils.fromHtml(htmlMessage.toString()))
                // Falls back to the launcher icon when no logo was loaded.
                if (logo != null) {
                    dlg.setIcon(BitmapDrawable(activity.resources, logo))
                } else {
                    dlg.setIcon(R.mipmap.ic_launcher)
                }

                // The neutral button appears only for a non-blank web link, labelled with the
                // click target's title.
                if (StringUtils.isNotBlank(webLink)) {
                    val webTarget = BasicClickTarget.buildClickTargetFromURL(activity, church, webLink)
                    dlg.setNeutralButton(
                        webTarget.title,
                    ) { _, _ ->
                        val weakActivityRef = weakActivity.get()
                        // Skips the click when the activity has been collected or destroyed.
                        if (weakActivityRef != null && !weakActivityRef.isDestroyed) {
                            activity.handleClick(webTarget)
                        }
                    }
                }
                activity.showDialog(dlg)
            }
        }
    }

    // ---------------------------------------
    // process Alert Notification intent for ChurchActivity
    // ---------------------------------------
    fun processAlertNotification(activity: ChurchActivity, intent: Intent) {
        // Check if came from an Alert notification
        val extras = intent.extras
        // Only intents that carry an alert church id come from an alert notification; others are
        // ignored.
        if (extras != null) {
            val churchId = extras.getString(XTRA_ALERT_CHURCH_ID)
            if (churchId != null) {
                val title = extras.getString(XTRA_ALERT_TITLE)
                val subject = extras.getString(XTRA_ALERT_SUBJECT)
                val message = extras.getString(XTRA_ALERT_MESSAGE)
                val imageUrl = extras.getString(XTRA_ALERT_IMAGE_URL)
                val webLink = extras.getString(XTRA_ALERT_WEB_LINK)
                // Example: church "c1" and message "Hello" give "c1-Hello"; the same alert
                // delivered again is ignored until a different one has been shown.
                val notificationId = "$churchId-$message"
                if (notificationId != mLastAlertNotificationId) {
                    mLastAlertNotificationId = notificationId
                    // The logo is loaded for the alert's church on the IO dispatcher, then the
                    // dialog is shown on the main thread.
                    GlobalScope.launch {
                        val logo = withContext(Dispatchers.IO) {
                            ChurchRepository.loadChurchLogoBitmap(churchId)
                        }
                        withContext(Dispatchers.Main) {
                            showAndResetAlertDialog(
                                activity, churchId, title, subject, message,
                                logo, imageUrl, webLink
                            )
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------
    // Read status of an alert stored in the database
    // ---------------------------------------
    fun getAlertReadStatus(alertId: String, church: Church): ReadAlert? {
        // Looks up the row by alert id and church id; null when none has been stored.
        return mApplication.getDatabase().readAlertDao().loadById(alertId, church.id)
    }

    /**
     * Ids of alerts stored as read for the church.
     */
    fun getReadAlerts(churchId: String?): List<String> {
        return mApplication.getDatabase().readAlertDao().getReadAllIdsByChurch(churchId)
    }

    /**
     * Ids of alerts stored as archived for the church.
     */
    fun getArchivedAlerts(churchId: String?): List<String> {
        return mApplication.getDatabase().readAlertDao().getAllArchivedIdsByChurch(churchId)
    }

    fun deleteAllReadAlerts() {
        mApplication.getDatabase().readAlertDao().deleteAll()
    }

    /**
     * Moves read alert ids from preferences, stored as one newline-separated string, into the
     * ReadAlert table with church_id "*".
     */
    fun migrateSettingToDb(db: SupportSQLiteDatabase, settings: SharedPreferences, editor: SharedPreferences.Editor) {
        // マイグレーション処理
        val alerts = settings.getString("PREFS_READ_ALERTS", "")
        // An empty string inserts nothing, but the key is still removed.
        if (alerts!!.isNotEmpty()) {
            for (alertId in alerts.split("\n")) {
                val readAlert = ContentValues()
                readAlert.put("alert_id", alertId)
                readAlert.put("church_id", "*")
                // CONFLICT_IGNORE skips ids already present instead of failing the migration.
                db.insert(
                    "ReadAlert",
                    SQLiteDatabase.CONFLICT_IGNORE, readAlert
                )
            }
        }
        // Only staged on the editor; the caller has to apply or commit it.
        editor.remove("PREFS_READ_ALERTS")
    }

    /**
     * Example: read {a, b} and archived {b, c} give a as read only, b as read and archived, and c
     * as archived but unread.
     */
    fun restoreAlertsRead(churchId: String?, readAlerts: Set<String>, archivedAlerts: Set<String>) {
        val list = ArrayList<ReadAlert>()
        readAlerts.forEach { alertId ->
            val archived = archivedAlerts.contains(alertId)
            list.add(ReadAlert(alertId, churchId!!, true, archived))
        }
        // Adds archived alerts that are not also read; those in both sets were added in the loop
        // above.
        archivedAlerts.forEach { alertId ->
            if (!readAlerts.contains(alertId)) {
                list.add(ReadAlert(alertId, churchId!!, false, true))
            }
        }
        val dao = mApplication.getDatabase().readAlertDao()
        dao.insertAll(*list.toTypedArray<ReadAlert>())
    }

    fun setAlertArchived(alert: Alert, isArchived: Boolean) {
        // レコードがなければ作成
        // Room関連の処理は別スレッドで処理
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val dao = mApplication.getDatabase().readAlertDao()
            // Looks for an existing row by alert id and the alert's church id.
            var readAlert = dao.loadById(alert.id, alert.church.id)
            if (readAlert == null) {
                // アーカイブ済みとして追加
                readAlert = ReadAlert(alert.id, ChurchRepository.getCurrentChurch()!!.id, false, true)
            } else {
                readAlert.isArchived = isArchived
            }
            // Writes the new or changed row back.
            dao.insertAll(readAlert)

            // 既読ステータスが変わっているので全体未読ステータスを更新
            val area = alert.church.getAreaById(alert.areaId) as AlertsArea
            notifyAlertsChanged(area)
        }
    }

    fun setAlertRead(alert: Alert, isRead: Boolean) {
        // レコードがなければ作成
        // Room関連の処理は別スレッドで処理
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // The in-memory flag changes on the executor thread, before the database write.
            alert.isRead = isRead
            val dao = mApplication.getDatabase().readAlertDao()
            var readAlert = dao.loadById(alert.id, alert.church.id)
            // Marking read stores a row with read set, creating one if none exists.
            if (isRead) {
                if (readAlert == null) {
                    readAlert = ReadAlert(alert.id, ChurchRepository.getCurrentChurch()!!.id, true, false)
                }
                dao.insertAll(readAlert)
            } else {
                // 既読を削除
                if (readAlert != null && !readAlert.isArchived) {
                    dao.delete(readAlert)
                    dao.delete(ReadAlert(alert.id, "*", true, false))
                }
            }

            // 既読ステータスが変わっているので全体未読ステータスを更新
            val area = alert.church.getAreaById(alert.areaId) as AlertsArea
            notifyAlertsChanged(area)
        }
    }

    /**
     * Marks every given alert read in one batch on a background thread.
     */
    fun setAlertsRead(alerts: List<Alert>, churchId: String?) {
        // Room関連の処理は別スレッドで処理
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val dao = mApplication.getDatabase().readAlertDao()
            val readAlerts = HashMap<String, ReadAlert>()
            // Existing rows for the church, keyed by alert id, so each given alert either reuses
            // its row or gets a new one.
            dao.getAllByChurch(churchId).forEach { readAlert ->
                readAlerts[readAlert.alertId] = readAlert
            }
            val recordList = ArrayList<ReadAlert>()
            alerts.forEach { alert ->
                alert.isRead = true
                var readAlert = readAlerts[alert.id]
                if (readAlert != null) {
                    readAlert.isRead = true
                    // Removed from the map so that the rows left over afterwards are only the ones
                    // not in this batch.
                    readAlerts.remove(alert.id)
                } else {
                    readAlert = ReadAlert(alert.id, churchId!!, true, false)
                }
                recordList.add(readAlert)
            }

            // 残りの既読レコードも保存
            readAlerts.values.forEach { record ->
                recordList.add(record)
            }

            dao.insertAll(*recordList.toTypedArray())

            // 既読ステータスが変わっているので全体未読ステータスを更新
            if (alerts.isNotEmpty()) {
                val alert = alerts[0]
                val area = alert.church.getAreaById(alert.areaId) as AlertsArea
                notifyAlertsChanged(area)
            }
        }
    }

    @Suppress("SameParameterValue")
    companion object {
        private val TAG: String = AlertsNotificationUtils::class.java.simpleName
        /**
         * When true, the repeat check is bypassed and the notification path is always taken.
         */
        private const val DEBUG = false

        /**
         * Prefix shared by the intent extra keys that launchNotification writes and
         * processAlertNotification reads.
         */
        private const val XTRA_ALERT_BASE = "com.vallenor.AlertsNotificationUtils"
        private const val XTRA_ALERT_CHURCH_ID = "$XTRA_ALERT_BASE.ALERT_CHURCH_ID"
        private const val XTRA_ALERT_TITLE = "$XTRA_ALERT_BASE.ALERT_TITLE"
        private const val XTRA_ALERT_SUBJECT = "$XTRA_ALERT_BASE.ALERT_SUBJECT"
        private const val XTRA_ALERT_MESSAGE = "$XTRA_ALERT_BASE.ALERT_MESSAGE"
        private const val XTRA_ALERT_IMAGE_URL = "$XTRA_ALERT_BASE.ALERT_IMAGE_URL"
        private const val XTRA_ALERT_WEB_LINK = "$XTRA_ALERT_BASE.ALERT_WEB_LINK"
    }
}
