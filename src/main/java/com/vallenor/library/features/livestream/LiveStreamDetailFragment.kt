/*
 * Shows a scheduled live stream as a small state machine: view-model observers deliver the stream
 * and the network status, currentState maps the stream's start and end times onto a
 * LIVESTREAM_STATE, and setState runs the matching on* handler, which lays out the video, message
 * and chat/notes panels. Each handler first stops the one shared Timer and may start a new one.
 * That timer's task runs on the UI thread and recomputes the state, so the screen moves from
 * countdown to live to ended without further input. applyChurch creates the view model and
 * registers the observers; onStart restarts the timer and onStop cancels it.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentLivestreamVideoChatPlayerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.HTML5VideoFragment
import com.vallenor.library.media.Media
import com.vallenor.library.media.YoutubeFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class LiveStreamDetailFragment() : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {

    /**
     * INITIAL is held only until the first setState, which onCreateView makes with LOADING, so
     * that first call always counts as a change.
     */
    private enum class LIVESTREAM_STATE {
        INITIAL,
        LOADING,
        NO_LIVESTREAM,
        COUNTDOWN_DATE,
        COUNTDOWN_SECONDS,
        COUNTDOWN_CHAT,
        LIVE,
        ENDED_CHAT,
        ENDED,
    }

    /**
     * Supplies the pages of the chat/notes pager from the current liveStream; it is rebuilt each
     * time a new stream value arrives.
     */
    inner class LiveStreamChatNotesTabsAdapter(private val fragment: LiveStreamDetailFragment) :
        FragmentStateAdapter(fragment) {

        /**
         * The chat tab is counted first so that position 0 is chat whenever chat exists. The notes
         * tab is counted whenever the stream has a sermon-notes URL. This dereferences liveStream,
         * so the adapter must not be queried before a stream arrives.
         */
        override fun getItemCount(): Int = (if (liveStream!!.hasChat) 1 else 0) +
                (if (fragment.hasSermonNotes()) 1 else 0)

        /**
         * With chat, position 0 is the chat page and any other position is notes; without chat,
         * every position is notes.
         */
        override fun createFragment(position: Int): Fragment {
            val action = if (liveStream!!.hasChat) {
                if (position == 0) {
                    if (liveStream!!.appsChatId != null) {
                        // A new Bundle is built from the fragment's arguments, so adding the entry
                        // id does not alter the arguments this fragment holds.
                        Bundle(fragment.arguments).also {
                            it.putString("com.vallenor.XTRA_ENTRY_ID", liveStream!!.appsChatId)
                        }.let {
                            AppsChatRoomFragment.newInstance(it)
                        }
                    } else {
                        // Without an apps chat id, the other chat fragment receives the fragment's
                        // arguments unchanged; requireArguments throws if there are none.
                        val bundle = fragment.requireArguments()
                        TalkJSChatFragment.newInstance(bundle)
                    }
                } else {
                    LiveStreamNoteDetailFragment.newInstance(fragment.arguments)
                }
            } else {
                LiveStreamNoteDetailFragment.newInstance(fragment.arguments)
            }
            return action
        }
    }

    companion object {
        private val TAG = LiveStreamDetailFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?): LiveStreamDetailFragment =
            LiveStreamDetailFragment().also {
                it.arguments = args
            }
    }

    private var _binding: FragmentLivestreamVideoChatPlayerBinding? = null
    private val binding get() = _binding!!

    private var tabsAdapter: LiveStreamChatNotesTabsAdapter? = null

    private var liveStreamViewModel: LiveStreamViewModel? = null
    /**
     * Latest stream from the view model; null means nothing has been loaded yet, or the last load
     * failed.
     */
    private var liveStream: LiveStream? = null
    private var player: Fragment? = null
    /**
     * Only one Timer exists at a time; every start* method is a no-op while this is non-null, so
     * stopTimer must run before switching timers.
     */
    private var timer: Timer? = null
    private var state: LIVESTREAM_STATE = LIVESTREAM_STATE.INITIAL

    /**
     * With a start of 19:00 on today's date: at 18:10 the start is 50 minutes away, giving
     * COUNTDOWN_SECONDS; at 18:45 it is 15 minutes away, giving COUNTDOWN_CHAT; after 19:00 isLive
     * decides LIVE. A stream with a missing start or end gives NO_LIVESTREAM, and a null stream
     * gives LOADING.
     */
    private fun currentState(): LIVESTREAM_STATE  {
        var result: LIVESTREAM_STATE? = null
        liveStream?.let {
            val sessionStartTime = it.sessionStartTime?.time ?: -1L
            val sessionEndTime = it.sessionEndTime?.time ?: -1L
            if (sessionStartTime == -1L || sessionEndTime == -1L) {
                result = LIVESTREAM_STATE.NO_LIVESTREAM
            } else {
                val currentTime = System.currentTimeMillis()
                val startRemainMillis = sessionStartTime - currentTime // ms.
                // Time since the session ended: negative before the end, so a stream that has
                // started but is not live and has chat also lands in ENDED_CHAT. With an end of
                // 20:00, at 20:10 this is 10 minutes, which is still ENDED_CHAT.
                val endRemainMillis = currentTime - sessionEndTime // ms.
                val sessionStartDateTimeInSeconds = DateUtils.getDatePartInSeconds(it.sessionStartTime)
                val currentDateTimeInSeconds = DateUtils.getDatePartInSeconds(Date())
                // Compares the values DateUtils.getDatePartInSeconds returns for the session start
                // and for now; a negative difference selects COUNTDOWN_DATE before any of the
                // millisecond checks are made.
                if (currentDateTimeInSeconds - sessionStartDateTimeInSeconds < 0) {
                    // Current date < session start date.
                    result = LIVESTREAM_STATE.COUNTDOWN_DATE
                } else if (startRemainMillis > 30 * 60 * 1000) { // > 30 min
                    result = LIVESTREAM_STATE.COUNTDOWN_SECONDS
                } else if (startRemainMillis > 0 && startRemainMillis < 30 * 60 * 1000) { // < 30 min
                    result = LIVESTREAM_STATE.COUNTDOWN_CHAT
                } else if (it.isLive) {
                    result = LIVESTREAM_STATE.LIVE
                } else if (endRemainMillis < 30 * 60 * 1000 && it.hasChat) {
                    result = LIVESTREAM_STATE.ENDED_CHAT
                } else {
                    result = LIVESTREAM_STATE.ENDED
                }
            }
        }
        return result ?: LIVESTREAM_STATE.LOADING
    }

    /**
     * RUNNING shows the loading message. FAILED drops the stream, so later state checks see no
     * stream. Every other status is left to the stream observer to settle.
     */
    private val onNetworkStateChange: Observer<NetworkState.Status?> = Observer { status ->
        when (status) {
            NetworkState.Status.RUNNING -> {
                setState(LIVESTREAM_STATE.LOADING)
            }
            NetworkState.Status.FAILED -> {
                liveStream = null
                setState(LIVESTREAM_STATE.NO_LIVESTREAM)
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Null values are ignored. Each new stream rebuilds the adapter, attaches a fresh
     * TabLayoutMediator and only then recomputes the state, so the handlers that read tabsAdapter
     * see the new one.
     */
    private val onLiveStreamChange: Observer<LiveStream?> = Observer { value ->
        if (value != null) {
            liveStream = value
            owner!!.setTitle(value.title)
            tabsAdapter = LiveStreamChatNotesTabsAdapter(this)
            binding.pager.adapter = tabsAdapter
            TabLayoutMediator(binding.tabLayout, binding.pager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = getString(when (position) {
                    // The label for position 0 follows enableChat, while the adapter decides what
                    // that page holds from hasChat.
                    0 -> if (value.enableChat) R.string.activity_videochat_tab_chat else R.string.activity_videochat_tab_sermon_notes
                    1 -> R.string.activity_videochat_tab_sermon_notes
                    else -> R.string.activity_videochat_tab_sermon_notes
                })
            }).attach()
            setState(currentState())
        }
    }

    private fun hasSermonNotes(): Boolean = liveStream?.sermonNotesUrl != null

    private fun hideChatPanel() {
        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE
    }

    /**
     * Removes the player fragment from the child fragment manager as well as hiding its container,
     * so playback does not continue off screen.
     */
    private fun hideVideoPanel() {
        binding.videoPanel.visibility = View.GONE
        if (player != null) {
            childFragmentManager.beginTransaction().remove((player)!!).commit()
            player = null
        }
    }

    /**
     * Reuses the seconds countdown, which starts the one-second timer and hides the chat, then
     * shows the chat panel again so chat is open during the last 30 minutes.
     */
    private fun onCountDownChat() {
        stopTimer()

        hideVideoPanel()
        onCountDownSeconds() // Do countdown.

        showChatPanel()
    }

    private fun onCountDownDate() {
        stopTimer()

        hideVideoPanel()
        startCountDownDayTimer() // Do countdown.

        hideChatPanel()

        // Without chat the message text is cleared and the pager is shown; with chat a "too early"
        // message replaces the pager.
        binding.messagesPanel.visibility = View.VISIBLE
        if (!liveStream!!.hasChat) { // No Chat.
            binding.message.text = null
            binding.pager.visibility = View.VISIBLE
        }
        else {
            binding.message.setText(R.string.activity_videochat_message_too_early)
            binding.pager.visibility = View.GONE
        }
    }

    private fun onCountDownSeconds() {
        stopTimer()

        hideVideoPanel()
        startCountDownSecondsTimer() // Do countdown.

        hideChatPanel()
        LibApplication.getInstance()
        // Only identified users see the messages panel during this countdown; for everyone else it
        // stays hidden.
        if (THubManager.isIdentified) {
            binding.messagesPanel.visibility = View.VISIBLE
            if (!liveStream!!.hasChat) { // No Chat.
                binding.message.text = null
                binding.pager.visibility = View.VISIBLE
                // Returns early so that, with no chat, the pager stays visible and no video
                // message is set.
                return
            }
            showVideoMessage(getString(R.string.activity_videochat_message_too_early), 24f)
            binding.pager.visibility = View.GONE
        }
        else {
            binding.messagesPanel.visibility = View.GONE
        }
    }

    private fun onEnded() {
        stopTimer()

        onNoLivestream()
    }

    private fun onEndedChat() {
        stopTimer()

        hideVideoPanel()

        if (liveStream!!.hasChat) {
            // Keep chat information during this period.
            showVideoMessage(getString(R.string.activity_videochat_message_chat_kept_few_minutes, 30), 24f)
            binding.videoCountDownMessage.visibility = View.GONE // Hide Youtube image / message.

            refreshSermonNotes()
            // Schedules one more state check at the end of that grace period.
            startEndChatExtraTimeTimer()
        }
    }

    private fun onLive() {
        stopTimer()

        // Builds and attaches the player before the chat panel is shown; the live timer then fires
        // once at the session end.
        showVideoPanel()

        showChatPanel()

        refreshSermonNotes()

        startLiveTimer()
    }

    private fun onNoLivestream() {
        stopTimer()

        hideVideoPanel()
        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE
        binding.messagesPanel.visibility = View.VISIBLE

        binding.message.text = null
        showVideoMessage(getString(R.string.activity_videochat_message_no_scheduled_livestream), 24f)
        binding.videoCountDownMessage.visibility = View.VISIBLE // Show Youtube image / message.
    }

    /**
     * notifyDataSetChanged makes the adapter recount its pages, so a notes URL that arrived with
     * the stream shows up; this does nothing until a stream and an adapter exist.
     */
    private fun refreshSermonNotes() {
        if (liveStream != null) {
            if (tabsAdapter != null) {
                tabsAdapter!!.notifyDataSetChanged()
                updateTabsVisibility()
            }
        }
    }

    /**
     * Handlers run only on a real change, so a timer tick that recomputes the same state leaves
     * the panels and the running timer alone.
     */
    private fun setState(value: LIVESTREAM_STATE) {
        if (state != value) {
            state = value
            when (state) {
                LIVESTREAM_STATE.COUNTDOWN_DATE -> onCountDownDate()
                LIVESTREAM_STATE.COUNTDOWN_SECONDS -> onCountDownSeconds()
                LIVESTREAM_STATE.COUNTDOWN_CHAT -> onCountDownChat()
                LIVESTREAM_STATE.LIVE -> onLive()
                LIVESTREAM_STATE.ENDED_CHAT -> onEndedChat()
                LIVESTREAM_STATE.ENDED -> onEnded()
                LIVESTREAM_STATE.NO_LIVESTREAM -> onNoLivestream()
                LIVESTREAM_STATE.LOADING -> {
                    // LOADING only sets the message and starts no timer.
                    showVideoMessage(getString(R.string.loading), 24f)
                }
                else -> {
                }
            }
        }
    }

    private fun showChatPanel() {
        binding.messagesPanel.visibility = View.GONE
        if (liveStream!!.hasChat) {
            binding.tabLayout.visibility = View.VISIBLE
            binding.pager.visibility = View.VISIBLE
        }
        // The tab strip stays visible only when there are two tabs, so a single chat or notes page
        // is shown without a strip.
        updateTabsVisibility()
    }

    private fun showVideoMessage(txt: String, textSize: Float) {
        binding.videoMessagesPanel.visibility = View.VISIBLE
        binding.videoCountDown.text = txt
        binding.videoCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    @UnstableApi
    private fun showVideoPanel() {
        binding.videoMessagesPanel.visibility = View.GONE
        binding.videoPanel.visibility = View.VISIBLE
        // If the stream has no video URL, the panel is shown empty and no player is attached.
        if (liveStream!!.hasVideoURL()) {
            // Adjust time position on replay.
            val startSeconds = if (liveStream!!.isSimulated) {
                val currentTime = System.currentTimeMillis()
                val sessionStartTime = liveStream!!.sessionStartTime!!.time
                (currentTime - sessionStartTime).toInt() / 1000
            } else {
                0
            }
            player = if (Media.isYoutubeVideo(liveStream!!.videoURL)) { // Youtube Support.
                val videoId: String = Media.getYoutubeId(liveStream!!.videoURL)
                YoutubeFragment.newInstance(videoId, startSeconds)
            }
            else if (Media.isHTML5Video(liveStream!!.videoURL)) {
                val url = Media.getHTML5PlayerUrl(liveStream!!.videoURL)
                // An HTML5 link with no player URL hides the panel and leaves player null, so
                // nothing is committed.
                if (url == null) {
                    hideVideoPanel()
                    null
                }
                else {
                    HTML5VideoFragment.newInstance(url, startSeconds)
                }
            }
            else { // Other Video links.
                // Links that are neither YouTube nor HTML5 go to ExoPlayer, which receives no
                // start offset.
                ExoPlayerFragment.newInstance(liveStream!!.videoURL, false)
            }
            // replace swaps out any player already in videoPanel rather than stacking a second
            // one.
            player?.let { childFragmentManager.beginTransaction().replace(R.id.videoPanel, it).commit() }
        }
    }

    /**
     * Fires once, at the time built from the session start's date part, and shows the date
     * countdown right away. When that time comes it recomputes the state: it either refreshes the
     * date text or stops itself and lets setState move on.
     */
    private fun startCountDownDayTimer() {
        if (timer == null) {
            val startTime = liveStream!!.sessionStartTime!!.time
            val endTime = liveStream!!.sessionEndTime!!.time
            val startSessionDateTimeInSeconds = DateUtils.getDatePartInSeconds(liveStream!!.sessionStartTime)
            // The value here is in seconds, and Date(...) expects milliseconds.
            val startSessionDate = Date(startSessionDateTimeInSeconds * 1000L)
            updateVideoCountDown()
            timer = Timer()
            // TimerTask runs on the Timer's background thread, so all view work is posted to the
            // UI thread through owner.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread {
                        val current = System.currentTimeMillis()
                        val nextState = currentState()
                        when (nextState) {
                            LIVESTREAM_STATE.COUNTDOWN_DATE -> updateVideoCountDown()
                            else -> stopTimer()
                        }
                        setState(nextState)
                    }
                }
            }, startSessionDate)
        }
    }

    /**
     * Ticks every second starting immediately; it keeps refreshing the hh:mm:ss text through both
     * countdown states and stops itself once the state leaves them.
     */
    private fun startCountDownSecondsTimer() {
        if (timer == null) {
            val startTime = liveStream!!.sessionStartTime!!.time - 60 * 60 * 1000
            val endTime = liveStream!!.sessionEndTime!!.time
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread {
                        val current = System.currentTimeMillis()
                        val nextState = currentState()
                        when (nextState) {
                            LIVESTREAM_STATE.COUNTDOWN_SECONDS,
                                LIVESTREAM_STATE.COUNTDOWN_CHAT -> {
                                updateVideoCountDown()
                            }

                            else -> stopTimer()
                        }
                        // A change to LIVE or another state runs the next handler, which starts
                        // its own timer; the stopTimer above has already cleared the slot for it.
                        setState(nextState)
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * One-shot check 30 minutes after the session end; an end of 20:00 fires at 20:30, when
     * currentState normally yields ENDED.
     */
    private fun startEndChatExtraTimeTimer() {
        if (timer == null) {
            val endTime = liveStream!!.sessionEndTime!!.time + 30 * 60 * 1000
            val endSessionDate = Date(endTime)
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread {
                        val nextState = currentState()
                        setState(nextState)
                    }
                }
            }, endSessionDate)
        }
    }

    /**
     * One-shot check at the session end time, where currentState picks ENDED_CHAT or ENDED.
     */
    private fun startLiveTimer() {
        if (timer == null) {
            val endTime = liveStream!!.sessionEndTime
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread {
                        val nextState = currentState()
                        setState(nextState)
                    }
                }
            }, endTime)
        }
    }

    private fun stopTimer() {
        if (timer != null) {
            // cancel drops any scheduled tasks and purge removes them from the queue; clearing the
            // field lets the next start* method create a new Timer.
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    private fun updateTabsVisibility() {
        binding.tabLayout.visibility = (if (liveStream!!.hasChat && hasSermonNotes()) {
            View.VISIBLE
        } else {
            View.GONE
        })
    }

    /**
     * Returns true when it shows the session date (or when there is no stream) and false when it
     * shows the hh:mm:ss countdown.
     */
    private fun updateVideoCountDown(): Boolean {
        if (liveStream != null) {
            val startSessionDateTimeInSeconds = DateUtils.getDatePartInSeconds(liveStream!!.sessionStartTime)
            val currentDateTimeInSeconds = DateUtils.getDatePartInSeconds(Date())
            if (currentDateTimeInSeconds - startSessionDateTimeInSeconds < 0) {
                // Current date < session start date.
                showVideoMessage(DateUtils.formatShortDateTime(owner, liveStream!!.sessionStartTime), 24f)
                return true
            }

            // For example, 3,907,000 ms left gives hour 1, minute (3,907,000 − 3,600,000) / 60,000
            // = 5 and second 7,000 / 1000 = 7, displayed as "01:05:07".
            val startSessionTime: Long = liveStream!!.sessionStartTime!!.time - System.currentTimeMillis()

            val hour = startSessionTime / (1000 * 60 * 60)
            val minute = (startSessionTime - hour * (1000 * 60 * 60)) / (1000 * 60)
            val second = (
                    startSessionTime -
                    hour * (1000 * 60 * 60) -
                    minute * (1000 * 60)
            ) / 1000

            val txt = String.format("%02d:%02d:%02d", hour, minute, second)
            showVideoMessage(txt, 36f)
            return false
        }
        return true
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (newChurch != null) {
            // The area id from the arguments must be present; the !! throws otherwise.
            val factory: UserGroupViewModelFactory = UserGroupViewModelFactory(application!!, newChurch, requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!)
            // The view model is scoped to the activity and keyed by the area id, so fragments for
            // the same area share one instance and its loaded data.
            liveStreamViewModel = ViewModelProvider(owner!!, factory).get(requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!, LiveStreamViewModel::class.java)
            Glide
                .with(this)
                .load(newChurch.logoURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.videoCountDownChurchLogo)

            binding.churchName.text = newChurch.name
            binding.videoMessagesPanel.setBackgroundColor(newChurch.themeColor)
            ThemeHelper.setTabLayoutChurchTheme(newChurch, resources, binding.tabLayout)
            try {
                // The observers are bound to the view lifecycle, so they stop delivering when the
                // view is destroyed; any exception while registering is only printed.
                liveStreamViewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
                liveStreamViewModel!!.liveStream.observe(viewLifecycleOwner, onLiveStreamChange)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override val title: String?
        get() = if (liveStreamViewModel != null) {
            liveStream!!.title
        } else {
            super.title
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLivestreamVideoChatPlayerBinding.inflate(inflater, container, false)

        // Restore (and keep) the video player fragment.
        player = if (savedInstanceState == null) {
            null
        } else {
            childFragmentManager.findFragmentById(R.id.videoPanel)
        }

        binding.videoPanel.visibility = View.GONE
        binding.videoMessagesPanel.visibility = View.GONE

        // Because state starts as INITIAL, this always takes effect and shows the loading message
        // until the observers report.
        setState(LIVESTREAM_STATE.LOADING)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released here, and any later access through binding throws.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Pick up the attached player again and restart the timer for the current state.
        player = childFragmentManager.findFragmentById(R.id.videoPanel)
        if (liveStream != null) {
            // If the state changed while stopped, setState runs the handler and starts its timer,
            // so the start calls below find a timer and do nothing. If the state is unchanged,
            // setState does nothing and the start calls restart the timer that onStop cancelled.
            setState(currentState())
            when (state) {
                LIVESTREAM_STATE.COUNTDOWN_DATE -> startCountDownDayTimer()
                LIVESTREAM_STATE.COUNTDOWN_SECONDS,
                    LIVESTREAM_STATE.COUNTDOWN_CHAT -> startCountDownSecondsTimer()
                LIVESTREAM_STATE.LIVE -> startLiveTimer()
                LIVESTREAM_STATE.ENDED_CHAT -> if (liveStream!!.hasChat) startEndChatExtraTimeTimer()
                else -> {
                }
            }
        }
    }

    override fun onStop() {
        // Cancelling here keeps timer tasks from posting view updates while the fragment is not
        // visible.
        stopTimer()

        // Only the reference is dropped; the player fragment itself stays in the child fragment
        // manager, and onStart finds it again.
        player = null
        super.onStop()
    }

}
