/*
 * Robolectric tests that start ChurchActivity from the home screen against the local stub content
 * server and check that videos, photo albums, sermon-series podcasts, downloads and livestreams
 * reach the right screens, players and stored state. Most tests call start() first. They then move
 * through the app with open, openSeries and clickText, and use settle to wait for screens that
 * load asynchronously. follow takes the next activity the app launched and builds it so its views
 * can be checked. Download rows are read from the app's database on one background worker thread.
 * Signed-in tests sign out at the end so later tests see no user.
 */
package com.vallenor.library.media

import com.vallenor.library.area.AbstractArea
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.chrisbanes.photoview.PhotoView
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Status
import com.vallenor.library.AppRunner
import com.vallenor.library.ChurchActivity
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PhotosViewerActivity
import com.vallenor.library.PlayServicesDevice
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.model.PodCast
import com.vallenor.library.features.livestream.LiveStreamDetailFragment
import com.vallenor.library.features.livestream.LiveStreamNoteDetailFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.Executors

/** Videos, photos, sermon series with downloads, and livestreams, from ChurchActivity on the sample church against the content server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlayServicesDevice::class])
class MediaTest {
    /**
     * Set by start(); because it is lateinit, any helper used before start() throws.
     */
    private lateinit var activity: ChurchActivity
    /**
     * Cast to LibApplication so item() can reach the app's database.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibApplication

    @Test
    fun aVideoOpensItsPlayerWithItsUrl() {
        start()
        open("videos")
        clickText("Sunday Message: Hope")
        // The detail screen fills in asynchronously, so the play action is awaited before the
        // non-null lookup.
        settle { activity.findViewById<View>(R.id.playAction) != null }
        activity.findViewById<View>(R.id.playAction)!!.performClick()
        // follow fails unless the next launched intent names VideoPlayerActivity.
        val screen: Activity = follow(VideoPlayerActivity::class.java)
        val player = screen.findViewById<PlayerView>(R.id.player_view)!!.player!!
        assertEquals(CONTENT + "videos/v1.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The player is prepared from that URL and buffering, not idle.
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
    }

    @Test
    fun theOtherVideosCardBelowADetailShowsThatVideo() {
        start()
        open("videos")
        clickText("Sunday Message: Hope")
        // Waits for the first video's description and the card for the other video together, so
        // the next tap lands on a card that is already shown.
        settle { shows("Pastor Ann on hope in hard times.") && shows("Sunday Message: Joy") }
        clickText("Sunday Message: Joy")
        settle { shows("Tom Reyes on joy that lasts.") }
    }

    @Test
    fun youTubeAndHtml5VideosGoToTheirPlayers() {
        // No church is opened: playerFor builds VideoPlayerActivity directly with the URL and
        // returns its player fragment.
        val youTube = playerFor("https://youtu.be/M7lc1UVf-VE")
        assertTrue(youTube is YoutubeFragment)
        // The fragment gets only the id taken from the short link, not the whole URL.
        assertEquals("M7lc1UVf-VE", youTube.requireArguments().getString(YoutubeFragment.VIDEO_ID))
        val html5 = playerFor("https://vimeo.com/76979871")
        assertTrue(html5 is HTML5VideoFragment)
        // The page URL is turned into the embeddable player URL, which the fragment's WebView
        // loads.
        assertEquals("https://player.vimeo.com/video/76979871", shadowOf(html5.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun anAlbumsPhotosPageInTheViewer() {
        start()
        open("photos")
        clickText("Harvest Festival")
        // The album grid binds asynchronously; the tap waits until both photos are bound.
        settle { (activity.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.childCount ?: 0) == 2 }
        activity.findViewById<RecyclerView>(R.id.itemsRecyclerView)!!.getChildAt(0).performClick()
        val pager = follow(PhotosViewerActivity::class.java).findViewById<ViewPager2>(R.id.panelpager)!!
        settle { pager.adapter?.itemCount == 2 }
        // The viewer opens at the tapped photo, position 0.
        assertEquals(0, pager.currentItem)
        pager.currentItem = 1
        // ViewPager2's first child is its internal RecyclerView; after the page change, position 1
        // must be bound as a PhotoView.
        settle { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)?.itemView is PhotoView }
    }

    /**
     * The two routing shadows pass the player screen's transport-control calls to the session
     * callback, so the play/pause taps below can change the playback state.
     */
    @Test
    @Config(shadows = [ShadowRoutedMediaSession::class, ShadowRoutedTransportControls::class])
    fun aSeriesListsItsPodcastsAndPlayingOneStartsTheServiceWithItAndSavesProgress() {
        start()
        openSeries()
        rowOf("Hope").findViewById<View>(R.id.playAudio)!!.performClick()
        val player = follow(PodCastAudioPlayerActivity::class.java)
        val url = CONTENT + "audio/s1.mp3"
        // A lambda, so each call reads the controller that is currently set on the player
        // activity.
        val controller = { MediaControllerCompat.getMediaController(player)?.playbackState }
        // Waits both for the session to report this URL in its state extras and for a stored row
        // for that URL.
        settle { controller()?.extras?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI) == url && item(url) != null }
        // The row stores the church id from the content path, the series' area id and the
        // podcast's id.
        assertEquals(listOf("1001", SERIES, "341"), item(url)!!.run { listOf(churchId, areaId, itemId) })
        // The first ImageButton found depth-first in any of the player's windows acts as the
        // play/pause toggle.
        val playPause = AppRunner.windows(player).firstNotNullOf { find(it, android.widget.ImageButton::class.java) }
        playPause.performClick()
        settle { controller()?.state == PlaybackStateCompat.STATE_PLAYING }
        // s1.mp3 lasts 0.26 s (10 frames of 1152 samples at 44.1 kHz): it is paused before it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        playPause.performClick()
        // A progress above zero shows that the position reached before the pause was written to
        // the stored row.
        settle { controller()?.state == PlaybackStateCompat.STATE_PAUSED && item(url)!!.playProgress > 0 }
    }

    @Test
    fun aDownloadCompletesFromTheServerAndIsListedInDownloads() {
        start()
        openSeries()
        val row = rowOf("Hope")
        row.findViewById<View>(R.id.download)!!.performClick()
        val url = CONTENT + "audio/s1.mp3"
        // Polls the database through item() until the download is marked completed.
        settle { item(url)?.downloadStatus == Status.COMPLETED.value }
        // The saved file must have the size of the served file.
        assertEquals(1040L, item(url)!!.localFile.length())
        // Once the download completes, the row's download button shows the delete label instead.
        settle { rowOf("Hope").findViewById<android.widget.TextView>(R.id.download)!!.text.toString() == DownloadItem.getDeleteStatusIconAndLabel().iconString }
        open("downloads")
        settle { shows("Hope") }
    }

    @Test
    fun aFailedDownloadIsReported() {
        start()
        // The cast fails if the series area is not a SermonSeriesArea.
        val series = activity.church!!.getAreaById(SERIES) as SermonSeriesArea
        // A podcast that is not in the series list, pointing at a file the stub server does not
        // serve.
        val missing = PodCast(activity.church).apply { id = "399"; title = "Lost"; audioURL = CONTENT + "audio/missing.mp3" }
        // The download is started directly rather than through a row tap.
        missing.postDownload(series)
        settle { item(missing.audioURL!!)?.downloadStatus == Status.FAILED.value }
        // The stored error code is the download library's code for an HTTP 404.
        assertEquals(Error.HTTP_NOT_FOUND.value, item(missing.audioURL!!)!!.errorCode)
    }

    @Test
    fun aLivestreamShowsItsNextStartTime() {
        start()
        open("live")
        // The expected text is built with the same formatter the screen uses, from the model's
        // start time.
        val start = activity.church!!.getLiveStream("ls1")!!.sessionStartTime
        settle { shows(DateUtils.formatShortDateTime(activity, start)) }
        settle { notesShow(CONTENT + "notes/n1.html") }
    }

    @Test
    fun aStreamOnAirShowsItsPlayerItsChatAndItsNotes() {
        start()
        signIn("sam.rivera@example.org", "MemberPass1")
        open("prayer-room")
        // single() fails if there is no detail fragment or more than one.
        val live = activity.supportFragmentManager.fragments.filterIsInstance<LiveStreamDetailFragment>().single()
        // The video panel's fragment appears later, so it is cast only once its view is shown.
        settle { live.childFragmentManager.findFragmentById(R.id.videoPanel)?.view?.isShown == true }
        val player = live.childFragmentManager.findFragmentById(R.id.videoPanel) as ExoPlayerFragment
        assertEquals(CONTENT + "videos/prayer-room.mp4", player.requireArguments().getString(ExoPlayerFragment.VIDEO_URL))
        send("Praying with you")
        // The box clearing and the message appearing together show that the send completed.
        settle { activity.findViewById<EditText>(R.id.text_input)!!.text.isEmpty() && shows("Praying with you") }
        // The second tab holds the stream's notes.
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)!!.getTabAt(1)!!.view.performClick()
        settle { notesShow(CONTENT + "notes/n2.html") }
        // Sign-in state is held by THubManager, so it is cleared here for later tests.
        signOut()
    }

    @Test
    fun aViewerWhoIsNotAChatLeaderIsOfferedNoDeleteOnAnotherPersonsMessage() {
        start()
        signIn("grace.leader@example.org", "LeaderPass1")
        open("prayer-room")
        send("Welcome to the prayer room")
        settle { shows("Welcome to the prayer room") }
        // The message author signs out, and a different user signs in to view the same message.
        signOut()
        signIn("sam.rivera@example.org", "MemberPass1")
        settle { shows("Welcome to the prayer room") }
        // a leader's long press on a message opens a menu offering "Delete"
        AppRunner.windows(activity).firstNotNullOf { AppRunner.find(it, "Welcome to the prayer room") }.performLongClick()
        // Runs the looper so that any menu opened by the long press would already be shown.
        settle { true }
        assertFalse(shows("Delete"))
        signOut()
    }

    @Test
    fun aStreamWithTheTalkJsChatAsksTheChatNameThenLoadsTheChatPage() {
        start()
        signIn("sam.rivera@example.org", "MemberPass1")
        open("youth-live")
        // The chat-name prompt appears only after the stream loads; it is prefilled from the
        // signed-in user.
        settle { activity.findViewById<EditText>(R.id.username)?.isShown == true }
        assertEquals("Sam", activity.findViewById<EditText>(R.id.username)!!.text.toString())
        clickText("Start chat")
        val web = activity.findViewById<WebView>(R.id.chatPanel)!!
        // Start chat loads the bundled chat page from the app's assets into the chat WebView.
        settle { shadowOf(web).lastLoadedUrl == "file:///android_asset/video_chat.html" }
        val bridge = shadowOf(web).getJavascriptInterface("app")
        // Calls a no-argument method of the bridge registered as "app" by reflection; isAccessible
        // lets the call through whatever the declared visibility.
        val ask = { name: String -> bridge.javaClass.getMethod(name).apply { isAccessible = true }.invoke(bridge) }
        assertEquals(listOf("youth-hangout-1001", "Sam"), listOf(ask("getConversationId"), ask("getUserName")))
        signOut()
    }

    @Test
    fun aStreamFromAnRssFeedShowsTheFeedsTitleAndPlaysItsVideo() {
        start()
        open("partner-live")
        val live = activity.supportFragmentManager.fragments.filterIsInstance<LiveStreamDetailFragment>().single()
        // The stream's title from the feed and its video panel must both be shown before the
        // player is checked.
        settle { shows("Hillside Fellowship Live") && live.childFragmentManager.findFragmentById(R.id.videoPanel)?.view?.isShown == true }
        val player = live.childFragmentManager.findFragmentById(R.id.videoPanel) as ExoPlayerFragment
        assertEquals(CONTENT + "videos/hillside.mp4", player.requireArguments().getString(ExoPlayerFragment.VIDEO_URL))
    }

    @Test
    fun aVideoWithOnlyAPictureShowsItAndATapOpensItInTheViewer() {
        start()
        open("videos")
        clickText("Baptisms at the River")
        // A video with only a picture shows a photo view instead of a play action.
        settle { activity.findViewById<View>(R.id.photo)?.isShown == true }
        activity.findViewById<View>(R.id.photo)!!.performClick()
        val viewer = follow(ImageViewerActivity::class.java)
        // The image URL reaches the viewer as an intent extra.
        assertEquals(CONTENT + "images/v3.png", viewer.intent.getStringExtra(ImageViewerActivity.XTRA_IMAGE_URL))
    }

    /**
     * The stub server is started before the app asks it for content; the cast fails if the home
     * screen is not ChurchActivity.
     */
    private fun start() {
        StubServer.ensureRunning()
        activity = AppRunner.startAtHome() as ChurchActivity
    }

    private fun signIn(email: String, password: String) {
        // Login is a suspend call, so it is run blocking, then settle waits until THubManager
        // reports the user identified.
        runBlocking { THubManager.loginWithEmailPassword(activity, email, password) }
        settle { THubManager.isIdentified }
    }

    private fun signOut() {
        THubManager.logout()
        settle { THubManager.getUser() == null }
    }

    /** Types text in the shown chat's box and taps Send. */
    private fun send(text: String) {
        // The chat box appears only after the chat loads.
        settle { activity.findViewById<EditText>(R.id.text_input)?.isShown == true }
        activity.findViewById<EditText>(R.id.text_input)!!.setText(text)
        activity.findViewById<View>(R.id.send_button)!!.performClick()
    }

    private fun open(areaId: String) {
        // Waits until the church has loaded and has this area, then navigates by the area's long
        // title, which is the text shown to the user.
        settle { activity.church?.getAreaById<AbstractArea>(areaId) != null }
        AppRunner.openArea(activity, activity.church!!.getAreaById<AbstractArea>(areaId)!!.longTitle!!)
    }

    /** The sermon series list from the More list, then its Advent series. */
    private fun openSeries() {
        open("series")
        settle { shows("Advent") }
        clickText("Advent")
        // Both podcast titles shown means the series list has loaded.
        settle { shows("Hope") && shows("Peace") }
    }

    /** Whether the shown stream's notes page shows the page at url. */
    private fun notesShow(url: String) = activity.supportFragmentManager.fragments.filterIsInstance<LiveStreamDetailFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<LiveStreamNoteDetailFragment>().any {
            // The notes WebView is the placeholder's first child; with no child, the cast gives
            // null, so no URL matches.
            it.view?.isShown == true && (it.requireView().findViewById<android.view.ViewGroup>(R.id.webViewPlaceholder)!!.getChildAt(0) as WebView?)
                ?.let { web -> shadowOf(web).lastLoadedUrl } == url
        }

    private fun <A : Activity> follow(type: Class<A>): A {
        // Takes and removes the oldest recorded launch, so each call consumes one started
        // activity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The activity is built with the app's own intent and taken through setup, so its views
        // exist.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun playerFor(url: String): Fragment {
        // Binding to a media browser service is made to fail, so the player activity starts
        // without a service.
        shadowOf(app).declareActionUnbindable(MediaBrowserServiceCompat.SERVICE_INTERFACE)
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.XTRA_VIDEO_URL, url)
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get().player
    }

    /**
     * The query runs on the worker thread, and get() blocks until its result is ready.
     */
    private fun item(url: String): DownloadItem? = worker.submit<DownloadItem?> { app.database.downloadableItemDao().getByUrl(url) }.get()

    private fun rowOf(text: String): View {
        var v: View = AppRunner.windows(activity).firstNotNullOf { AppRunner.find(it, text) }
        // Walks up from the text's view to the direct child of the RecyclerView; it throws on a
        // cast if the text is not inside a RecyclerView.
        while ((v.parent as View) !is RecyclerView) v = v.parent as View
        return v
    }

    private fun clickText(text: String) {
        settle { shows(text) }
        AppRunner.tap(activity, text)
        // Lets the work started by the tap run before the caller goes on.
        settle { true }
    }

    /**
     * Depth-first: the view itself is checked, then its children in order, and the first match
     * wins.
     */
    private fun <V : View> find(v: View, type: Class<V>): V? = when {
        type.isInstance(v) -> type.cast(v)
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    /**
     * A substring match, so shows("Hope") is also true for any longer text that contains it.
     */
    private fun shows(text: String) = AppRunner.texts(activity).any { it.contains(text) }

    /** Runs the main looper while the app's threads work, until the condition holds (or fails after 60 s). */
    private fun settle(condition: () -> Boolean) = assertTrue(AppRunner.waitFor(condition))

    companion object {
        // A single thread, so database reads run in order, off the main thread.
        private val worker = Executors.newSingleThreadExecutor()
        // Base of every content URL the tests expect; the church id in its path is the one checked
        // in the download row.
        const val CONTENT = "http://127.0.0.1:8370/churches/1001/"
        // The area id of the Advent series, which the download row stores.
        const val SERIES = "appfeed/serieslist/series/12/34"
    }
}
