package com.vallenor.library.features.peoplegroups

import android.Manifest
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.cyvaro.kmm.thub.TCMTHubService
import com.sun.net.httpserver.HttpServer
import com.vallenor.library.AppRunner
import com.vallenor.library.ChurchActivity
import com.vallenor.library.MediaDevice
import com.vallenor.library.PlayServicesDevice
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatNotificationSettingsFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.view.BadgeTextDrawable
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

/** People groups and group chats, from ChurchActivity against the apps, chats and hub stand-ins and Pusher's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlayServicesDevice::class])
class GroupsAndChatsTest {
    private lateinit var activity: ChurchActivity
    private val chats = mutableListOf<ActivityController<ChatsActivity>>()

    @Before
    fun start() {
        StubServer.ensureRunning()
        activity = AppRunner.startAtHome() as ChurchActivity
    }

    /**
     * Logging out empties the church's areas on a background thread, which posts their lists to the main thread
     * after the session is gone. The church and its areas outlive the test; a post still queued when the test ends
     * is dropped with the main looper, and that LiveData then never posts again. So this waits for the posts.
     */
    @After
    fun signOut() {
        chats.forEach { it.pause().stop().destroy() } // their chat screens would open their chat for the next user signed in
        var posts = 0
        val requests = Observer<List<GroupJoinRequestDTO>> { posts++ }
        groupsArea().pendingJoinRequestsLiveData.observeForever(requests) // called at once with the current list
        THubManager.logout()
        settle { THubManager.getUser() == null && posts > 1 }
        groupsArea().pendingJoinRequestsLiveData.removeObserver(requests)
        AppRunner.settle()
    }

    @Test
    fun joiningAPublicGroupListsItInMyGroupsAndItsChatOpens() {
        signIn(newAccount())
        allGroups()
        click(row("Young Adults").findViewById(R.id.join_button)!!)
        settle { myGroups().any { it.title == "Young Adults" } }
        AppRunner.tap(activity, "Young Adults")
        val group = AppRunner.settle()
        settle { group.findViewById<View?>(R.id.chat_button)?.isShown == true }
        click(group.findViewById(R.id.chat_button)!!)
        val chat = AppRunner.settle()
        settle { shows(chat, "Welcome to the Young Adults chat!") }
    }

    @Test
    fun aPrivateGroupRequestIsPendingUntilTheLeaderOpeningTheGroupAcceptsIt() {
        signIn(newAccount())
        val member = THubManager.getUser()!!.peopleUserId!!
        allGroups()
        click(row("Prayer Team").findViewById(R.id.join_button)!!)
        settle { shows(row("Prayer Team"), activity.getString(R.string.peoplegroups_list_item_pending_approval_button)) }

        signOut()
        signIn(LEADER)
        val group = openPrayerTeam()
        val requests = group.findViewById<MaterialButton>(R.id.requests_button)!!
        settle { (requests.icon as? BadgeTextDrawable)?.number == 1 }
        click(requests)
        settle { AppRunner.texts(group).any { it.contains("wants to join") } }
        click(AppRunner.windows(group).last().findViewById(R.id.accept_button)!!)
        settle { AppRunner.texts(group).none { it.contains("wants to join") } }
        runBlocking { groupsArea().refreshGroups() }
        assertTrue(groupsArea().getEntryById("g-prayer-team")!!.isMember(member))

        ShadowDialog.getLatestDialog().onBackPressed() // back closes the requests sheet, then leaves the group
        settle { AppRunner.windows(group).size == 1 }
        group.onBackPressed()
        assertTrue(group.isFinishing)
        activity.onBackPressed() // and in the groups area, the church's first screen here, back leaves the app
        assertTrue(activity.isFinishing)
    }

    @Test
    fun clearingTheChatsSearchListsAllChatsAgain() {
        signIn(LEADER)
        activity.church!!.getAreaByType<GroupsChatsArea>("chats")!!.activate(activity, null)
        val list = follow()
        val chats = list.findViewById<RecyclerView>(R.id.chats_list)!!
        settle { shows(chats, "Young Adults") && shows(chats, "Prayer Team") }
        val search = list.findViewById<EditText>(R.id.searchInput)!!
        search.setText("welcome") // found in the Young Adults chat only
        settle { shows(chats, "Young Adults") && !shows(chats, "Prayer Team") }
        search.setText("")
        settle { shows(chats, "Young Adults") && shows(chats, "Prayer Team") }
    }

    @Test
    fun aLeaderSavesTheGroupAsPublic() {
        signIn(LEADER)
        val group = openPrayerTeam()
        click(group.findViewById(R.id.members_button)!!)
        val members = group.findViewById<RecyclerView>(R.id.members_list)!!
        settle { members.childCount > 1 }
        assertEquals(listOf<String>(), AppRunner.texts(members.getChildAt(0))) // the invite tile: no "Leader"
        group.onBackPressed()
        settle { group.findViewById<View?>(R.id.info_button)?.isShown == true }
        click(group.findViewById(R.id.info_button)!!)
        for (private in listOf(false, true)) { // then private again, as the other tests expect it
            settle { group.findViewById<View?>(R.id.edit_button)?.isShown == true }
            click(group.findViewById(R.id.edit_button)!!)
            click(group.findViewById(R.id.private_switch)!!)
            // The second save's message waits for the first one to go; the garbage collector may run meanwhile, as on a device
            for (delay in listOf(0L, 20, 50, 100, 150, 200, 300, 400)) Handler(Looper.getMainLooper()).postDelayed({ System.gc() }, delay)
            click(group.findViewById(R.id.save_button)!!)
            settle { shows(group, activity.getString(R.string.peoplegroups_details_info_update_success_message)) }
            runBlocking { groupsArea().refreshGroups() }
            assertEquals(private, groupsArea().getEntryById("g-prayer-team")!!.isPrivate)
        }
    }

    @Test
    fun theMeetingTimePickerOpenWhenTheScreenTurnsCloses() {
        signIn(LEADER)
        var group = openPrayerTeam()
        settle { group.findViewById<View?>(R.id.info_button)?.isShown == true }
        click(group.findViewById(R.id.info_button)!!)
        settle { group.findViewById<View?>(R.id.edit_button)?.isShown == true }
        click(group.findViewById(R.id.edit_button)!!)
        click(group.findViewById(R.id.edit_meeting_info_time)!!)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        group = AppRunner.turn()
        settle { shows(group, "Prayer Team") && (group as AppCompatActivity).supportFragmentManager.fragments.none { it.tag == "timePicker" } }
    }

    @Test
    fun aSentMessageIsListedAndTwoInARowFromAnotherMemberArePushedIn() {
        signIn(LEADER)
        val chat = openChat("Young Adults")
        chat.findViewById<EditText>(R.id.text_input)!!.setText("See you on Wednesday")
        click(chat.findViewById(R.id.send_button)!!)
        settle { shows(chat, "See you on Wednesday") }

        call(MEMBER, "chats/g-young-adults/messages", """{"data":{"text_message":"Bringing snacks"}}""", """{"data":{"text_message":"And drinks"}}""")
        settle { // arrived below the rows shown: the user taps the unread-messages button, which scrolls to them
            chat.findViewById<View>(R.id.unread_button)!!.takeIf { it.isShown }?.performClick()
            shows(chat, "Bringing snacks") && shows(chat, "And drinks")
        }
    }

    @Test
    fun aReactionAndADeletionShow() {
        signIn(LEADER)
        val chat = openChat("Young Adults")
        val room = chat.supportFragment<AbstractChatMessageListFragment<*, *>>()
        room.chatViewModel.sendMessage("Delete me") {}
        settle { room.chatViewModel.messages.value.orEmpty().any { it.text == "Delete me" } }
        val message = room.chatViewModel.messages.value!!.last { it.text == "Delete me" }

        room.sendEmoji(message, "\uD83D\uDD25")
        settle { shows(chat, "\uD83D\uDD25 1") }
        room.deleteMessage(message)
        settle { !shows(chat, "Delete me") }
    }

    @Test
    fun mutingAChatSubscribesItsMessagesFromTheMuteEnd() {
        signIn(LEADER)
        val chatsArea = activity.church!!.getAreaByType<GroupsChatsArea>("chats")!!
        runBlocking { chatsArea.loadChats() }
        val channel = chatsArea.getEntryById("g-young-adults")!!.notificationsMessagesChannel
        val subscription = { runBlocking { NotificationsRepository.getAllSubscriptions(activity.church!!, channel) }.getOrNull()?.singleOrNull() }
        // Loading the chats subscribes the device to each chat's messages once it is registered
        settle { subscription() != null }
        val settings = ChatNotificationSettingsFragment.newInstance(chatsArea.getEntryById("g-young-adults")!!.arguments)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        // The mute durations are offered (as the button's context menu) once the chat's settings are read
        settle { activity.findViewById<View>(R.id.mute_button)!!.isLongClickable }
        settings.onContextItemSelected(RoboMenuItem(R.id.menu_mute_1hr))
        settle { subscription()?.validFrom != null }
        // Left in the activity, which outlives the test, it would open this chat for the next user signed in
        activity.supportFragmentManager.beginTransaction().remove(settings).commitNow()
    }

    @Test
    fun aPhotoFromTheLibraryIsSent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES) // allowed before
        signIn(LEADER)
        val chat = openChat("Young Adults")
        attach(chat) { picker -> click(tile(picker, 1)) }
        sendsPhoto(chat, "Picnic at noon", MediaDevice.PHOTO)
    }

    @Test
    fun aPhotoFromTheCameraIsSentAfterAllowingAccess() {
        signIn(LEADER)
        val chat = openChat("Young Adults")
        var photo = byteArrayOf()
        attach(chat) { picker ->
            tap(picker, "Allow access")
            tap(picker, activity.getString(R.string.dialog_permission_rationale_grant))
            AppRunner.allowPermissions(picker)
            click(tile(picker, 0))
            tap(picker, activity.getString(R.string.dialog_permission_rationale_grant))
            AppRunner.allowPermissions(picker)
            photo = MediaDevice.takePicture(picker, 0xD5873A)
        }
        sendsPhoto(chat, "From the camera", photo)
    }

    @Test
    fun aPhotoOnAnotherServerIsViewedAndDownloadedWithoutTheSignInToken() {
        val tokens = mutableListOf<String?>() // the Authorization header of each request to the other server, which refuses all
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { it.use { ex -> synchronized(tokens) { tokens += ex.requestHeaders.getFirst("Authorization") }; ex.sendResponseHeaders(401, -1) } }
        other.start()
        try {
            val url = "http://127.0.0.1:${other.address.port}/photo.jpg"
            // in the chat that the other tests read no messages of
            call(LEADER, "chats/g-prayer-team/messages", """{"data":{"text_message":"Seen elsewhere","media":[{"source":"uploaded","url":"$url","type":"image/jpeg"}]}}""")
            signIn(LEADER)
            val chat = openChat("Prayer Team")
            var row: View? = null
            settle { row = messageRow(chat, "Seen elsewhere"); row != null }
            click(row!!.findViewById<View>(R.id.media)!!)
            val viewer = Robolectric.buildActivity(ChatImageViewerActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
            click(viewer.get().findViewById<View>(R.id.downloadButton)!!)
            // the viewer's two tries and the download's
            settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_download_error) && synchronized(tokens) { tokens.size } >= 3 }
            viewer.pause().stop().destroy()
            assertEquals(listOf<String>(), synchronized(tokens) { tokens.filterNotNull() })
        } finally {
            other.stop(0)
        }
    }

    @Test
    fun aSignedOutUserIsSentToSignIn() {
        open("groups")
        settle { activity.findViewById<View?>(R.id.login_button) != null }
        click(activity.findViewById(R.id.login_button)!!)
        settle { activity.findViewById<View?>(R.id.email_text) != null }
    }

    @Test
    fun theChatsApiErrorBodyIsTheErrorShown() {
        signIn(LEADER)
        val room = openChat("Young Adults").supportFragment<AbstractChatMessageListFragment<*, *>>()
        room.chatViewModel.sendMessage("  ") {}
        settle { room.chatViewModel.error.value != null }
        assertEquals(ErrorResult("Invalid message", "A message needs text or media."), room.chatViewModel.error.value)
    }

    private fun groupsArea() = activity.church!!.getAreaByType<PeopleGroupsArea>(PeopleGroupsArea.AREA_TYPE)!!

    private fun open(areaId: String) {
        activity.selectArea(activity.church!!.getAreaById(areaId), null)
        settle { true }
    }

    /** Opens the groups area; with no groups of their own the user is led to All Groups. */
    /** The groups area, then the Prayer Team group tapped in it; returns the group's screen. */
    private fun openPrayerTeam(): Activity {
        open("groups")
        settle { AppRunner.find(activity.window.decorView, "Prayer Team") != null }
        AppRunner.tap(activity, "Prayer Team")
        return AppRunner.settle()
    }

    private fun allGroups() {
        open("groups")
        settle { activity.findViewById<View?>(R.id.find_group_button)?.isShown == true }
        click(activity.findViewById(R.id.find_group_button)!!)
    }

    private fun groupsFragment() = activity.supportFragmentManager.fragments.filterIsInstance<GroupsFragment>().single()

    private fun myGroups() = groupsFragment().childFragmentManager.fragments.filterIsInstance<MyGroupsListFragment>().single()
        .binding.groupsList.let { (it.adapter as GroupsListAdapter?)?.currentList.orEmpty() }

    /** The shown row of the groups list with this group's name. */
    private fun row(name: String): View {
        var found: View? = null
        settle {
            found = groupsFragment().childFragmentManager.fragments.filterIsInstance<AllGroupsListFragment>().single()
                .binding.groupsList.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { shows(it, name) }
            found != null
        }
        return found!!
    }

    /** The chats area's list of chats, then the chat named, as ChatsActivity shows them. */
    private fun openChat(name: String): ChatsActivity {
        activity.church!!.getAreaByType<GroupsChatsArea>("chats")!!.activate(activity, null)
        val list = follow()
        var card: View? = null
        settle {
            val chats = list.findViewById<RecyclerView>(R.id.chats_list)!!
            card = (0 until chats.childCount).map { chats.getChildAt(it) }.firstOrNull { shows(it, name) }
            card != null
        }
        click(card!!)
        val chat = follow()
        settle { chat.supportFragment<AbstractChatMessageListFragment<*, *>>().chat != null }
        return chat
    }

    /** The chat's attach control: pick runs on MediaPickerActivity as started, whose answer then goes back to the chat. */
    private fun attach(chat: ChatsActivity, pick: (MediaPickerActivity) -> Unit) {
        click(chat.findViewById(R.id.addMediaButton)!!)
        val request = shadowOf(chat).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, request.intent).setup().get()
        pick(picker)
        settle { picker.isFinishing }
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle { chat.findViewById<View>(R.id.media_list)!!.isShown }
    }

    /** The picker's tile at position (the camera's is first), once shown. */
    private fun tile(picker: MediaPickerActivity, position: Int): View {
        val grid = picker.findViewById<RecyclerView>(R.id.library_picker)!!
        settle { grid.childCount > position }
        return grid.getChildAt(position)
    }

    /** Sends the attached photo with a caption: the chats server then holds the message with the photo, and the chat shows it sent. */
    private fun sendsPhoto(chat: ChatsActivity, caption: String, photo: ByteArray) {
        chat.findViewById<EditText>(R.id.text_input)!!.setText(caption)
        click(chat.findViewById(R.id.send_button)!!)
        settle {
            val row = messageRow(chat, caption)
            row != null && !row.findViewById<View>(R.id.sendingMessageProgressBar)!!.isShown
                && row.findViewById<ImageView>(R.id.media)!!.drawable is BitmapDrawable
        }
        val messages = JSONObject(call(MEMBER, "chats/g-young-adults/messages")).getJSONArray("data")
        val sent = (0 until messages.length()).map { messages.getJSONObject(it) }.last { it.optString("text_message") == caption }
        assertArrayEquals(photo, URL(sent.getJSONArray("media").getJSONObject(0).getString("url")).readBytes())
    }

    /** The chat's row of the message that shows text, if it is shown. */
    private fun messageRow(chat: Activity, text: String): View? {
        var row = AppRunner.find(chat.window.decorView, text)
        while (row != null && row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    private fun follow(): ChatsActivity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(ChatsActivity::class.java, intent).setup().also { chats += it }.get()
    }

    private fun <F> Activity.supportFragment(): F =
        @Suppress("UNCHECKED_CAST") ((this as ChatsActivity).supportFragmentManager.findFragmentById(R.id.content) as F)

    private fun newAccount(): String {
        val email = "groups-${System.nanoTime()}@example.org"
        assertTrue(runBlocking { AppsUserDataRepository.createAccount(email, PASSWORDS.getValue(MEMBER), "Ada", "Lovelace", "1234") }.isRight())
        return email
    }

    private fun signIn(email: String) {
        runBlocking { THubManager.loginWithEmailPassword(activity, email, PASSWORDS[email] ?: PASSWORDS.getValue(MEMBER)) }
        settle { THubManager.isIdentified && THubManager.getUser()?.peopleUserId != null && THubManager.getUser()?.organizationId != null }
    }

    /** What another member's device sends to the chats API, one body after another (without one: reads from it); returns the last answer. */
    private fun call(email: String, path: String, vararg json: String): String {
        val token = runBlocking {
            val service = TCMTHubService(TCMTHubService.ENV.PRODUCTION)
            service.getAccessToken(service.getDonorToken(service.login(email, PASSWORDS.getValue(email)).token!!).token!!).token!!
        }
        var answer = ""
        for (body in if (json.isEmpty()) listOf(null) else json.toList()) {
            val connection = URL("https://chat.platform.example/v1/organizations/org-1001/$path").openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            assertEquals(200, connection.responseCode)
            answer = connection.inputStream.bufferedReader().readText()
        }
        return answer
    }

    private fun shows(view: View, text: String) = AppRunner.texts(view).any { it.contains(text) }

    private fun shows(activity: Activity, text: String) = AppRunner.texts(activity).any { it.contains(text) }

    private fun tap(activity: Activity, text: String) {
        AppRunner.tap(activity, text)
        settle { true }
    }

    private fun click(view: View) {
        view.performClick()
        settle { true }
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or fails after 60 s). */
    private fun settle(condition: () -> Boolean) = assertTrue(AppRunner.waitFor(condition))

    companion object {
        const val LEADER = "grace.leader@example.org"
        const val MEMBER = "sam.rivera@example.org"
        val PASSWORDS = mapOf(LEADER to "LeaderPass1", MEMBER to "MemberPass1")
    }
}
