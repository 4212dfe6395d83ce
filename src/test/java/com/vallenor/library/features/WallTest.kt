/*
 * Exercises the prayer wall, the Bible reader, alert pushes and push settings against the stub
 * server. The tests check both the screen and what the server stored. serverWall and devices read
 * the server's state over plain HTTP, push hands data messages straight to the messaging service,
 * and deviceRepositoryOfThisApp points a process-wide repository at the current application.
 * settle drives the looper until a condition holds. click, clickText, type and pull act on views
 * of the activity that start sets.
 */
package com.vallenor.library.features

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import com.vallenor.library.PlayServicesDevice
import com.vallenor.library.AppRunner
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.features.alerts.AlertDetailFragment
import com.vallenor.library.features.bible.BibleFragment
import com.vallenor.library.features.prayerwall.PrayerWallFragment
import com.vallenor.library.notifications.BaseAppsDevicesRepository
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Prayer wall, Bible, alert pushes and push settings, from ChurchActivity on the sample church against the stub servers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlayServicesDevice::class])
class WallTest {
    private lateinit var activity: ChurchActivity

    @Test
    fun aCommentAndANewPostShowAfterAPullAndThePrayingCountRisesOncePerDevice() {
        start()
        open("prayerwall")
        // Before anything is sent, the in-progress text must not be on screen.
        assertFalse(shows(activity.getString(R.string.prayerwall_post_edit_trying)))
        clickText("Healing for my mother")
        click(R.id.new_comment_button)
        type(R.id.comment, "Praying for her recovery")
        click(R.id.sendCommentButton)
        // Waits on the server rather than the screen, since the comment shows in the list only
        // after a pull.
        settle { serverWall().contains("Praying for her recovery") }
        activity.onBackPressed()
        pull()
        clickText("Healing for my mother")
        settle { shows("Praying for her recovery") }
        activity.onBackPressed()

        // nanoTime makes the title unique, since a server left running keeps the posts of earlier
        // runs.
        val title = "Exams " + System.nanoTime()
        click(R.id.new_post_button)
        type(R.id.prayerwallTitle, title)
        type(R.id.prayerwallDetails, "Please pray for my exams.")
        type(R.id.prayerwallAuthor, "Bo")
        click(R.id.sendPostButton)
        settle { serverWall().contains(title) }
        pull()
        settle { shows(title) }

        clickText(title)
        settle { shows("0 praying") }
        click(R.id.button_commit_to_pray)
        settle { shows("1 praying") }
        activity.onBackPressed()
        pull()
        settle { shows(title) }
        clickText(title)
        // After a pull the count is still 1 and the button is disabled, so one device can pray
        // only once. The extra click below must leave the server's count at 1.
        settle { shows("1 praying") }
        assertFalse(view<View>(R.id.button_commit_to_pray).isEnabled)
        click(R.id.button_commit_to_pray)
        // Matches the server's XML text exactly, newline and four-space indent included.
        assertTrue(serverWall().contains("$title</title>\n    <author>Bo</author>\n    <body>Please pray for my exams.</body>"))
        // The lazy match stops at the first praycount after this title, so another post's count is
        // not read.
        assertTrue(Regex("$title</title>[\\s\\S]*?<praycount>1</praycount>").containsMatchIn(serverWall()))
    }

    @Test
    fun theNotificationGroupsAreOfferedOnceTheCampusIsChosenAndTheChoiceIsKept() {
        // A church that an earlier test in this JVM loaded stays current (a process singleton): as on a first start,
        // its campus is not chosen yet and its groups were never offered.
        ChurchRepository.getCurrentChurch()?.apply { isInitializedMulticampus = false; notificationGroupsLastDialog = null }
        start()
        settle { shows("Youth") && shows("Volunteers") }
        // The groups show in a dialog window, so the row is searched across all of the activity's
        // windows.
        AppRunner.windows(activity).firstNotNullOf { AppRunner.find(it, "Youth") }.performClick()
        AppRunner.tap(activity, activity.getString(R.string.save))
        // The saved set must hold exactly the one ticked group's id; it is read off the main
        // thread.
        settle { runBlocking(Dispatchers.IO) { app().settingsUtils.getChurchGroupNotifications("1001") } == setOf("g1") }
    }

    @Test
    fun aPostWithoutDetailsIsRefused() {
        start()
        open("prayerwall")
        click(R.id.new_post_button)
        type(R.id.prayerwallTitle, "Only a title")
        click(R.id.sendPostButton)
        // The error shows on the details field's layout, and nothing reaches the server.
        assertEquals(activity.getString(R.string.prayerwall_post_edit_validation_error_no_details), view<TextInputLayout>(R.id.prayerwallDetails).error)
        assertFalse(serverWall().contains("Only a title"))
    }

    @Test
    fun aChapterShowsItsVersesAndReopensWhereItWasLeft() {
        start()
        open("bible")
        settle { shows("In the beginning was the Word") }
        click(R.id.next)
        settle { shows("marriage in Cana") }
        // Going home and back re-creates the Bible screen, which must return on chapter 2.
        open("home")
        open("bible")
        settle { shows("marriage in Cana") }
        assertEquals("2", activity.findViewById<TextView>(R.id.chapter)!!.text.toString())
    }

    @Test
    fun aChapterTheServerFailsKeepsTheLastOneAndSaysSo() {
        start()
        open("bible")
        settle { shows("In the beginning was the Word") }
        click(R.id.next)
        settle { shows("marriage in Cana") }
        click(R.id.next)
        // A failed chapter leaves the previous verses and chapter number in place and only adds
        // the error text.
        settle { shows("Network error") }
        assertTrue(shows("marriage in Cana"))
        assertEquals("2", activity.findViewById<TextView>(R.id.chapter)!!.text.toString())
    }


    @Test
    fun anAlertPushBecomesANotificationAndOpeningTheAlertMarksItRead() {
        StubServer.ensureRunning()
        push(mapOf("type" to "alert", "orgId" to "1001", "subject" to "Parking lot closed Sunday", "alert" to "Please use the street parking."))
        val notifications = shadowOf(app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The service posts the notification from its own work, so the test waits for it.
        settle { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        assertEquals("Parking lot closed Sunday", shadowOf(notification).contentTitle)

        start() // on a device that gets alerts the app has run and its campus is chosen
        notification.contentIntent.send() // tapped: the system starts the intent's activity, which AppRunner follows
        // The activity the notification opened becomes the one the test drives.
        activity = AppRunner.settle() as ChurchActivity
        settle { shows("Please use the street parking.") }
        open("alerts")
        val inbox = activity.church!!.getAreaById<AlertsArea>("alerts")
        // The inbox starts with two unread. Opening the pushed alert drops it to one, and the
        // database row a1 must then be marked read.
        settle { inbox.unreadCount == 2 }
        clickText("Parking lot closed Sunday")
        settle { fragment<AlertDetailFragment>().isVisible && inbox.unreadCount == 1 }
        assertTrue(runBlocking(Dispatchers.IO) { app().database.readAlertDao().loadById("a1", "1001").isRead })
    }

    @Test
    fun aPushOfUnknownTypeIsIgnored() {
        StubServer.ensureRunning()
        push(mapOf("type" to "unknown", "orgId" to "1001", "subject" to "S", "alert" to "A"))
        settle { true }
        // No notification may be posted for a message of unknown type.
        assertTrue(shadowOf(app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isEmpty())
    }

    @Test
    fun turningPushOffSendsTheRegistrationWithNotificationsDisabled() {
        StubServer.ensureRunning()
        // Repoints the repository first, so the registration below uses this test's settings.
        deviceRepositoryOfThisApp()
        val token = "token-" + System.nanoTime()
        val service = Robolectric.setupService(FCMessagesListenerService::class.java)
        // onNewToken runs on its own thread and is joined, so the registration has reached the
        // server before devices() is read.
        Thread { service.onNewToken(token) }.apply { start() }.join()
        assertTrue(devices().contains("deviceId=\"$token\""))
        start()
        open("settings")
        click(R.id.settings_group_notifications)
        view<CompoundButton>(R.id.settings_push_notifications).isChecked = false
        // Going home leaves settings. The server's entry for this token must then show
        // notifications disabled.
        open("home")
        // The two lookaheads require both attributes in the same device tag, in either order.
        settle { Regex("<device(?=[^>]*deviceId=\"$token\")(?=[^>]*areNotificationsEnabled=\"false\")").containsMatchIn(devices()) }
    }


    private fun app() = LibApplication.getInstance()

    private fun start() {
        StubServer.ensureRunning()
        activity = AppRunner.startAtHome() as ChurchActivity
    }

    /**
     * The app's device repository is a process singleton: it keeps the application (and its settings) of the first
     * test that ran in this JVM. Points it at this test's application, as in a process of its own.
     */
    private fun deviceRepositoryOfThisApp() {
        for ((name, value) in listOf("app" to app(), "config" to app().config, "settingsUtils" to app().settingsUtils)) {
            // Sets the three private fields by name through reflection; a field that does not
            // exist makes getDeclaredField throw.
            BaseAppsDevicesRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.set(app().gcmServerUtilities, value)
        }
    }

    /** Hands a data message to the app's messaging service as the messaging host does. */
    private fun push(data: Map<String, String>) {
        val message = RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(data).build()
        // A fresh service instance handles each push, called directly on the test thread.
        Robolectric.setupService(FCMessagesListenerService::class.java).onMessageReceived(message)
    }

    private fun serverWall() = get("api/prayerwall/1001/posts?count=100")

    private fun devices() = get("api/devices")

    private fun get(path: String): String {
        val c = URL("http://127.0.0.1:${StubServer.HTTP_PORT}/$path").openConnection() as HttpURLConnection
        // Reads the whole body and closes the stream; an error status makes inputStream throw.
        return c.inputStream.use { String(it.readBytes()) }
    }

    private fun open(areaId: String) {
        // Selects the area directly instead of tapping the menu, then lets the screen settle.
        activity.selectArea(activity.church!!.getAreaById(areaId), null)
        settle { true }
    }

    private inline fun <reified F : Fragment> fragment(): F =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().single()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> view(id: Int): T = activity.findViewById<View>(id) as T

    private fun type(id: Int, text: String) {
        val v = view<View>(id)
        (if (v is TextInputLayout) v.editText!! else v as EditText).setText(text)
    }

    private fun click(id: Int) {
        view<View>(id).performClick()
        settle { true }
    }

    /** Pulls the shown list down once it has settled: its spinner shows and, as at the gesture's end, the layout calls its listener. */
    private fun pull() {
        AppRunner.settle()
        val swipe = fragment<PrayerWallFragment>().requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle { true }
    }

    /** Taps the list row (or button) that shows the text. */
    private fun clickText(text: String) {
        AppRunner.tap(activity, text)
        settle { true }
    }

    private fun shows(text: String) = AppRunner.texts(activity).any { it.contains(text) }

    /** Runs the main looper while the app's threads work, until the condition holds (or fails after 60 s). */
    private fun settle(condition: () -> Boolean) {
        val held = AppRunner.waitFor(condition)
        // Before start has set the activity there is no screen to report, so the failure message
        // is empty.
        assertTrue(if (::activity.isInitialized) AppRunner.texts(activity).toString() else "", held)
    }
}
