/*
 * Shows a live stream's chat in a WebView and switches among four panels (name form, loading
 * spinner, chat, no-chat message) based on the stream's schedule and on whether a chat username is
 * stored for the church. Stream updates come from a LiveStreamViewModel that applyChurch observes.
 * Each update may start a countdown timer and then calls loadChat. loadChat checks the time window
 * around the session and loads a bundled HTML page. That page reads its IDs and user details
 * through the "app" JavaScript interface and reports progress back, and a 10-second timeout offers
 * a retry dialog. Every username change goes through userProfileResult, which stores the name and
 * reruns loadChat.
 */
package com.vallenor.library.features.livestream

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.ChatJSBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Also acts as the click listener for the set-username button, which is wired in onCreateView.
 */
class TalkJSChatFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>(), View.OnClickListener {

    companion object {
        private val TAG = TalkJSChatFragment::class.java.simpleName
        private const val DEBUG = false

        private const val TALKJS_API_ID = "YOUR_TALKJS_APP_ID"
        private const val WEBVIEW_BLANK_PAGE = "about:blank"

        val USER_PROFILE_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007)

        /**
         * Enables the options menu here so the profile menu callbacks below are invoked for this
         * fragment.
         */
        fun newInstance(args: Bundle): TalkJSChatFragment {
            if (DEBUG) Log.d(TAG, "creating new fragment")
            val fragment = TalkJSChatFragment()
            fragment.arguments = args
            fragment.setHasOptionsMenu(true)
            return fragment
        }

    }

    /**
     * Latest stream pushed by the view model. onStop clears it and onStart restores it from the
     * view model.
     */
    private var liveStream: LiveStream? = null

    /**
     * Name the WebView was last loaded for. loadChat compares against it to skip reloading a page
     * that already shows the same name, and the retry button clears it to force a reload.
     */
    private var mChatUsername: String? = null

    private var viewModelProvider: ViewModelProvider? = null

    /**
     * One timer shared by both countdown modes. stopTimer cancels it before showVideoCountDown
     * schedules another, so at most one countdown runs at a time.
     */
    private var mVideoCountTimeout: Timer? = null

    /**
     * Tracks whether or not we have initialized the settings of our WebView.
     */
    private var webViewInitialized: Boolean = false
    private var refreshLiveStreamFromCountDown: Boolean = false
    private var closedChatAfterEnd: Boolean = false
    private var resetedVideoAfterEnd: Boolean = false

    private val onLiveStreamChange = object : Observer<LiveStream?> {
        override fun onChanged(stream: LiveStream?) {
            if (DEBUG) Log.d(TAG, "refreshed live stream for chat panel")

            liveStream = stream

            if (liveStream != null) {
                if (DEBUG) Log.d(TAG, "VideoURL: " + liveStream!!.videoURL)
                if (DEBUG) Log.d(TAG, "StartDate: " + liveStream!!.sessionStartTime)
                if (DEBUG) Log.d(TAG, "EndDate: " + liveStream!!.sessionEndTime)

                // The countdown starts only for a stream with a non-blank video URL, both session
                // times set, and a start that is not yet past. For example, start 10:00 and now
                // 9:00 starts it; now 10:05 skips it.
                if (liveStream!!.videoURL != null && !liveStream!!.videoURL!!.isBlank() && liveStream!!.sessionStartTime != null && liveStream!!.sessionEndTime != null && System.currentTimeMillis() <= liveStream!!.sessionStartTime!!.time) {
                    showVideoCountDown()
                }

                // The settings and chrome client are applied on the first non-null stream only.
                // Nothing in this class sets the flag back to false.
                if (!webViewInitialized) {
                    webViewInitialized = true
                    val settings = binding.chatPanel.settings
                    settings.setSupportMultipleWindows(true)
                    settings.setSupportZoom(false)
                    settings.setDomStorageEnabled(true)
                    settings.setJavaScriptEnabled(true)
                    settings.setDefaultTextEncodingName("utf-8")

                    binding.chatPanel.setWebChromeClient(object : WebChromeClient() {
                        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                            // Page console output is logged only when DEBUG is on. The message is
                            // still passed on to the default handler.
                            if (DEBUG) Log.d(TAG, consoleMessage.message() + " -- From line "
                                    + consoleMessage.lineNumber() + " of "
                                    + consoleMessage.sourceId())
                            return super.onConsoleMessage(consoleMessage)
                        }
                    })
                }

                loadChat()
            } else {
                showNoChatPanel()
            }
        }
    }

    /**
     * Chat is offered from 30 minutes before the start to 30 minutes after the end. For a
     * 10:00–11:00 session that means 9:30 to 11:30. Outside that window, or when either time is
     * null, the no-chat panel shows.
     */
    private fun loadChat() {
        if (DEBUG) Log.d(TAG, "end time: "+liveStream!!.sessionEndTime!!.time)

        val currentDate = System.currentTimeMillis()
        if (liveStream!!.sessionStartTime != null &&
                liveStream!!.sessionEndTime != null &&
                currentDate >= liveStream!!.sessionStartTime!!.time - 30*60*1000 &&
                currentDate <= liveStream!!.sessionEndTime!!.time + 30*60*1000) {
            val churchId = church!!.id
            val username = LiveStreamVideoArea.getUsername(churchId)
            if (!username.isNullOrBlank()) {
                // Reloads only when the stored name differs from the one last loaded or the chat
                // view is hidden, so repeated stream updates do not restart a chat already on
                // screen.
                if (username != mChatUsername || binding.chatPanel.visibility != View.VISIBLE) {
                    if (DEBUG) Log.d(TAG, "Loading URL")
                    showChatLoadingSpinner()
                    mChatUsername = username
                    // The interface is registered before loadUrl so the page's script can call it
                    // as soon as it runs. Each load gets a new WebViewInterface with its own
                    // timeout.
                    binding.chatPanel.addJavascriptInterface(WebViewInterface(), "app")
                    binding.chatPanel.loadUrl("file:///android_asset/video_chat.html")
                }
            } else {
                showSetNamePanel()
            }
        } else {
            if (DEBUG) Log.d(TAG, "showNoChatPanel")
            showNoChatPanel()
        }
    }

    private var _binding: ChatJSBinding? = null
    /**
     * Throws whenever _binding is null, so it may only be used after onCreateView.
     */
    private val binding: ChatJSBinding
        get() = _binding!!

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (DEBUG) Log.d(TAG, "onCreateOptionsMenu")
        inflater.inflate(R.menu.menu_video_chat_player, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (DEBUG) Log.d(TAG, "onPrepareOptionsMenu")
        val profileItem = menu.findItem(R.id.menu_user_profile)
        USER_PROFILE_ICON.setAsMenuIcon(church!!, profileItem)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean  {
        var res = false
        when (item.itemId) {
            R.id.menu_user_profile -> {
                if (DEBUG) Log.d(TAG, "selected user profile")
                UserNameDialog.showDialog(owner!!, church!!.id, userProfileResult)
                res = true
            }
            else -> res = super.onOptionsItemSelected(item)
        }
        return res
    }

    /**
     * Shows the WebView beneath the spinner so the page can load and run its script while hidden
     * behind the progress indicator.
     */
    private fun showChatLoadingSpinner() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.VISIBLE
        binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
        binding.noChatPanel.visibility = View.GONE
    }

    private fun showChatPanel() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.VISIBLE
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.GONE
    }

    private fun showNoChatPanel() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.GONE
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.VISIBLE
    }

    private fun showSetNamePanel() {
        // Prefills the form with a suggested name and records it as the current name. The page is
        // then swapped for a blank one and the "app" interface removed, so the chat stops until a
        // name is set.
        mChatUsername = LiveStreamVideoArea.getSuggestedUsername(church!!.id)
        binding.noUsernamePanel.visibility = View.VISIBLE
        binding.username.setText(mChatUsername)
        binding.chatPanel.visibility = View.GONE
        binding.chatPanel.removeJavascriptInterface("app")
        binding.chatPanel.loadUrl(WEBVIEW_BLANK_PAGE)
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.GONE
    }

    /**
     * Has two modes. More than 30 s before the start, a one-shot timer fires at start minus 30 s
     * and reruns this method. Otherwise it loads the chat and ticks every second. Example: start
     * 10:00:00, now 9:50 gives a wake-up at 9:59:30, which then takes the ticking branch.
     */
    private fun showVideoCountDown() {
        stopTimer()

        if (liveStream != null) {
            // Uses !! on both times, which relies on the caller's non-null check in
            // onLiveStreamChange.
            val startDate = liveStream!!.sessionStartTime!!.time
            val endDate = liveStream!!.sessionEndTime!!.time
            val timeBeforeStart = startDate - System.currentTimeMillis()

            if (timeBeforeStart > 30000) {
                mVideoCountTimeout = Timer()

                mVideoCountTimeout?.schedule(object : TimerTask() {
                    override fun run() {
                        (owner as ChurchActivity).runOnUiThread {
                            showVideoCountDown()
                        }
                    }
                }, Date(startDate - 30000))
            } else {
                loadChat()
                refreshLiveStreamFromCountDown = timeBeforeStart > 30000
                resetedVideoAfterEnd = false
                closedChatAfterEnd = false
                mVideoCountTimeout = Timer()
                mVideoCountTimeout?.schedule(object : TimerTask() {
                    override fun run() {
                        (owner as ChurchActivity).runOnUiThread {
                            val currentTime = System.currentTimeMillis()
                            if (startDate - currentTime <= 30000 && refreshLiveStreamFromCountDown) {
                                refreshLiveStreamFromCountDown = false
                                try {
                                    // Failures from the reload are printed and swallowed so they
                                    // do not escape the UI-thread runnable.
                                    liveStreamViewModel!!.reloadLiveStream()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            if (currentTime >= endDate) {
                                // The flag keeps this end-of-video step to a single run per
                                // countdown. showVideoCountDown resets it when ticking starts.
                                if (!resetedVideoAfterEnd) {
                                    resetedVideoAfterEnd = true
                                    if (DEBUG) Log.d(TAG, "RESET VIDEO AFTER END")
                                    // appelé lors de la fin de la vidéo
                                }
                                // At 30 minutes past the end (11:30 for an 11:00 end), the ticker
                                // stops. loadChat then finds the time outside its window and shows
                                // the no-chat panel. The flag guards against a second run from a
                                // tick already queued.
                                if (currentTime >= endDate + 30 * 60 * 1000 && !closedChatAfterEnd) {
                                    closedChatAfterEnd = true
                                    if (DEBUG) Log.d(TAG, "CLOSED CHAT AFTER END")
                                    stopTimer()
                                    loadChat()
                                }
                            }
                        }
                    }
                }, 1000, 1000)
            }
        }
    }

    /**
     * Cancels the timer and purges its queue, then drops the reference. With no timer set, this
     * only leaves the field null.
     */
    private fun stopTimer() {
        if (mVideoCountTimeout != null) {
            mVideoCountTimeout!!.cancel()
            mVideoCountTimeout!!.purge()
        }
        mVideoCountTimeout = null
    }

    private var liveStreamViewModel: LiveStreamViewModel? = null

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (DEBUG) Log.d(TAG, "creating view")
        _binding = ChatJSBinding.inflate(inflater, container, false)

        binding.setUsernameButton.setOnClickListener(this)

        // Treats any editor action as submitting the name: it hides the keyboard, passes the typed
        // text to userProfileResult, and returns true to consume the event.
        binding.username.setImeActionLabel("Start Chat", KeyEvent.KEYCODE_ENTER)
        binding.username.setOnEditorActionListener(TextView.OnEditorActionListener { _, _, _ ->
            DeviceUtil.hideSoftKeyboard(binding.username, owner)
            userProfileResult.dialogClosed(binding.username.text.toString())
            true
        })

        return binding.root
    }

    /**
     * With a null church only the base behaviour runs. Otherwise the view model is scoped to the
     * owning activity and keyed by areaId, so each area keeps its own instance. It is observed
     * with viewLifecycleOwner, so updates stop when the view is destroyed.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        newChurch?.let {
            themeHelper.setChurchButtonTheme(binding.setUsernameButton)
            themeHelper.setChurchThemeColor(binding.usernameIcon)
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)

            // requireArguments throws without arguments, and the !! throws if the area ID extra is
            // missing.
            viewModelProvider = ViewModelProvider(owner!!, UserGroupViewModelFactory(
                    application!!,
                    newChurch,
                    requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!))

            liveStreamViewModel = viewModelProvider!!.get(areaId!!, LiveStreamViewModel::class.java)
            liveStreamViewModel!!.liveStream.observe(viewLifecycleOwner, onLiveStreamChange)
        }
    }

    override fun onStart() {
        super.onStart()
        // Restores the stream cleared in onStop. This value is read without waiting for the
        // observer to fire again.
        liveStream = liveStreamViewModel?.liveStream?.value
    }

    override fun onStop() {
        if (DEBUG) Log.d(TAG, "onStop")
        stopTimer()
        // Cleared so getTitle() falls back to the default while stopped; onStart restores it
        // from the view model.
        liveStream = null
        super.onStop()
    }

    /**
     * Uses the stream's title, falling back to the base title when there is no stream or its title
     * is null.
     */
    override val title: String?
        get() = if (liveStream != null) {
            liveStream!!.title ?: super.title
        } else {
            super.title
        }

    /**
     * Saves the typed name, then hands it to userProfileResult, which saves it again and reloads
     * the chat.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.setUsernameButton -> {
                var newUsername = binding.username.text.toString()
                if (DEBUG) Log.d(TAG, "Updating username - new username = $newUsername")
                LiveStreamVideoArea.setUsername(church!!.id, newUsername)
                userProfileResult.dialogClosed(newUsername)
            }
        }
    }

    /**
     * Shared by the profile dialog, the inline form, and the keyboard action. The name is stored
     * before loadChat, which reads it back from LiveStreamVideoArea. A blank name leads to the
     * name form.
     */
    private val userProfileResult: UserNameDialog.UserProfileResult = object : UserNameDialog.UserProfileResult {
        override fun dialogClosed(result: String?) {
            if (DEBUG) Log.d(TAG, "dialogClosed: $result")

            LiveStreamVideoArea.setUsername(church!!.id, result)
            loadChat()
        }
    }

    private inner class WebViewInterface {
        private var loadTimeout: Timer? = null

        // An interface object can have methods invoked from JavaScript code.
        // Those methods have to be marked with @JavascriptInterface.

        @JavascriptInterface
        fun getAppId(): String {
            return TALKJS_API_ID
        }

        @JavascriptInterface
        fun getConversationId(): String {
            // Throws if there is no stream or the stream has no chat ID, so the page must only ask
            // once a stream is loaded.
            return liveStream?.talkJsChatId!!
        }

        @JavascriptInterface
        fun getUserId(): String {
            // Uses the application's hashed device ID as the chat user ID.
            return LibApplication.getInstance().deviceIdHash
        }

        @JavascriptInterface
        fun getUserName(): String {
            return LiveStreamVideoArea.getUsername(church!!.id)
        }

        @JavascriptInterface
        fun getUserPhotoUrl(): String? {
            // Returns an avatar only for an identified user, and null otherwise.
            return if (THubManager.isIdentified) {
                THubManager.getUser()!!.avatarImageUrl
            } else {
                null
            }
        }

        /**
         * The page is expected to call showChatUi within 10 seconds, or the error dialog appears.
         * Each call makes a new Timer and replaces the previous reference.
         */
        @JavascriptInterface
        fun startLoading() {
            if (DEBUG) Log.d(TAG, "Set timeout")
            loadTimeout = Timer()
            loadTimeout?.schedule(object : TimerTask() {
                override fun run() {
                    if (DEBUG) Log.d(TAG, "Showing error message")
                    showLoadError()
                }
            }, 10000)
        }

        @JavascriptInterface
        fun showChatUi() {
            if (DEBUG) Log.d(TAG, "Showing chat panel")
            // Cancelling before the post stops the timeout from firing once the chat is confirmed
            // ready.
            loadTimeout?.cancel()

            (owner as ChurchActivity).runOnUiThread {
                showChatPanel()
            }
        }

        /**
         * Returns early if the owner is not a ChurchActivity. Inside the runnable it also skips
         * the dialog once the fragment is detached or its binding is gone, since the timer can
         * fire after that.
         */
        private fun showLoadError() {
            val activity = owner as? ChurchActivity ?: return
            activity.runOnUiThread {
                if (!isAdded || _binding == null) return@runOnUiThread
                activity.showDialog(MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.activity_videochat_load_error_dialog_title)
                        .setMessage(R.string.activity_videochat_load_error_dialog_message)
                        .setPositiveButton(R.string.activity_videochat_load_error_retry)
                        { dialog, which ->
                            mChatUsername = null
                            // Clearing mChatUsername just above makes loadChat see a changed name
                            // and reload the page even though the chat view is still visible.
                            loadChat()
                        }
                        .setNegativeButton(R.string.activity_videochat_load_error_back)
                        { dialog, which -> onBackPressed() }
                )
            }
        }
    }

}
