/*
 * Shows one podcast and drives its playback through MediaPlayerHelper, whose listener callbacks
 * feed the service's state back into the screen. onCreate wires the views and buttons, onStart
 * connects to the service and starts a one-second ticker that moves the seek bar, and onStop
 * undoes both in reverse order. The podcast arrives through setArea, which may first load the feed
 * on the IO dispatcher. loadPodCast is called both from setArea and from onConnect, so the podcast
 * is handed to the player once both it and the connection exist, whichever comes second. The
 * fields podCast, loadedUrl and playbackState carry state between these callbacks.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.PodCast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The audio player of one podcast, found by the area and entry ids of the intent: it has
 * BackgroundAudioService load the podcast, unless it is already loaded, and controls its playing.
 */
class PodCastAudioPlayerActivity : LibAbstractActivity<LibApplication>(), MediaPlayerHelper.MediaPlayerListener {

    /**
     * Speeds the rate button cycles through in declaration order; playSpeed is both the value
     * saved in settings and the factor passed to the player.
     */
    enum class RATE(val playSpeed: Float) {
        RATE_1x(1f), RATE_1_25x(1.25f), RATE_1_5x(1.5f), RATE_2x(2f)
    }

    private lateinit var mediaPlayerHelper: MediaPlayerHelper
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var playButton: ImageButton
    private lateinit var rateButton: Button

    private var podCast: PodCast? = null
    private var loadedUrl: String? = null
    private var playbackState: PlaybackStateCompat? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Maps the saved speed back to a RATE by exact float equality; with no saved value, or one
     * matching none of the four such as 1.75, the rate is 1x.
     */
    private var rate: RATE
        get() = app.settings.getFloat(XTRA_SPEED, RATE.RATE_1x.playSpeed).let { speed -> RATE.values().firstOrNull { it.playSpeed == speed } ?: RATE.RATE_1x }
        set(value) {
            // Saves the choice, so the next player screen starts at the same speed.
            app.settings.edit().putFloat(XTRA_SPEED, value.playSpeed).apply()
        }

    /**
     * Extrapolates the position from the last PlaybackStateCompat instead of asking the player,
     * and reschedules itself every second until onStop removes it.
     */
    private val positionTicker = object : Runnable {
        override fun run() {
            playbackState?.let {
                // While playing, adds the time since the state's last update scaled by its speed:
                // position 30000 ms, updated 2000 ms ago at speed 1.5, gives 30000 + 3000 = 33000
                // ms. When not playing, the stored position is shown as is.
                val elapsed = if (it.state == PlaybackStateCompat.STATE_PLAYING) (SystemClock.elapsedRealtime() - it.lastPositionUpdateTime) * it.playbackSpeed else 0f
                seekBar.progress = (it.position + elapsed).toInt()
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * onCreate calls initActivity rather than super.onCreate directly, which the lint check would
     * otherwise flag.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.initActivity(savedInstanceState, true)
        setContentView(R.layout.activity_podcast_audio_player)
        titleView = findViewById<TextView>(R.id.title)!!
        subtitleView = findViewById<TextView>(R.id.subtitle)!!
        seekBar = findViewById<SeekBar>(R.id.seek_bar)!!
        playButton = findViewById<ImageButton>(R.id.play_button)!!
        rateButton = findViewById<Button>(R.id.rate_button)!!

        mediaPlayerHelper = MediaPlayerHelper(app, this)
        mediaPlayerHelper.setCurrentActivity(this)
        playButton.setOnClickListener {
            // A false result from pause() falls through to play(), so the same button both pauses
            // and starts playback.
            if (!mediaPlayerHelper.pause()) mediaPlayerHelper.play()
        }
        rateButton.text = "${rate.playSpeed}x"
        rateButton.setOnClickListener {
            // Steps to the next speed and wraps around: from 2x, ordinal 3, (3 + 1) % 4 gives 0,
            // back to 1x. The label and the player then take the value read back from settings.
            rate = RATE.values()[(rate.ordinal + 1) % RATE.values().size]
            rateButton.text = "${rate.playSpeed}x"
            mediaPlayerHelper.changePlayRate(rate.playSpeed)
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; the ticker also sets progress every second, and
                // forwarding those changes would make the player seek to its own position.
                if (fromUser) mediaPlayerHelper.seekTo(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    override fun onStart() {
        super.onStart()
        mediaPlayerHelper.connectToService()
        // The ticker draws nothing while playbackState is still null.
        handler.post(positionTicker)
    }

    override fun onStop() {
        // The ticker is removed before disconnecting, so the self-rescheduling runnable stops
        // moving the seek bar while the screen is stopped.
        handler.removeCallbacks(positionTicker)
        mediaPlayerHelper.disconnectFromSever()
        super.onStop()
    }

    override fun shouldDisplayHomeUp(): Boolean = true

    override fun setArea(newArea: AbstractArea) {
        super.setArea(newArea)
        // Only a feed area with an entry id extra shows a podcast; otherwise the views stay empty.
        val feedArea = newArea as? AbstractBasicFeedArea<*> ?: return
        val entryId = intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID") ?: return
        lifecycleScope.launch {
            // The feed is loaded off the main thread only when not yet loaded; the lookup and view
            // updates after it run on lifecycleScope's main dispatcher. An unknown id, or an entry
            // that is not a PodCast, leaves the screen unchanged.
            if (!feedArea.isLoaded) withContext(Dispatchers.IO) { feedArea.loadInitial() }
            (feedArea.getEntryById(entryId) as? PodCast)?.let {
                podCast = it
                titleView.text = it.title
                subtitleView.text = it.authorName
                title = it.title
                loadPodCast()
            }
        }
    }

    /**
     * Has the service load this podcast when it holds another one; the service resumes it where it
     * was left.
     */
    private fun loadPodCast() {
        val podCast = podCast ?: return
        // Nothing is sent before the connection exists, and onConnect retries then; comparing URLs
        // keeps a podcast the service already holds from being restarted.
        if (mediaPlayerHelper.isConnected && loadedUrl != podCast.audioURL) {
            loadedUrl = podCast.audioURL
            mediaPlayerHelper.playPodCast(podCast, rate.playSpeed, 0)
        }
    }

    override fun onConnect() {
        loadPodCast()
    }

    override fun updatePlaybackState(stateCompat: PlaybackStateCompat?) {
        stateCompat ?: return
        playbackState = stateCompat
        // Takes the media URI the service reports as the loaded URL, so loadPodCast skips a
        // podcast the service already has.
        stateCompat.extras?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.let { loadedUrl = it }
        playButton.setImageResource(if (mediaPlayerHelper.isPlaying) R.drawable.ic_baseline_pause_24 else R.drawable.ic_baseline_play_arrow_24)
    }

    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        metadata ?: return
        // The duration becomes the seek bar range, in the same milliseconds as the positions the
        // ticker sets, narrowed to Int.
        seekBar.max = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
    }

    companion object {
        /**
         * Settings key of the chosen speed, one value shared by every podcast.
         */
        const val XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED"
    }
}
