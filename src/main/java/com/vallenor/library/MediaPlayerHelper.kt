/*
 * Connects to BackgroundAudioService through a MediaBrowserCompat and drives playback through the
 * MediaControllerCompat it yields, passing session callbacks on to a MediaPlayerListener.
 * connectToService creates the browser once and starts connecting. onConnected then builds the
 * controller, registers its callback, attaches the controller to the current activity, and replays
 * the session's present state and metadata. The cached state is written only by that callback and
 * gates play, pause, seek and the other commands, which do nothing until a controller exists.
 * setCurrentActivity has to be called before connecting and before playPodCast, since both use
 * that activity with a non-null assertion.
 */
package com.vallenor.library

import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils

class MediaPlayerHelper(private val mApplication: LibApplication, private val mMediaPlayerListener: MediaPlayerListener) {

    /**
     * Starts as STATE_STOPPED and afterwards holds the state code from the latest session update;
     * only this class can write it.
     */
    var state = PlaybackStateCompat.STATE_STOPPED
            private set

    private var mMediaBrowserCompat: MediaBrowserCompat? = null
    private var mMediaControllerCompat: MediaControllerCompat? = null
    private var currentActivity: LibAbstractActivity<*>? = null
    /**
     * Kept apart from MediaBrowserCompat.isConnected so that a connect still in progress
     * (CONNECTING) is not started a second time.
     */
    private var mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTED

    /**
     * Becomes true once onConnected creates a controller; nothing in this class sets the
     * controller back to null.
     */
    val isConnected: Boolean
        get() = mMediaControllerCompat != null

    val isStopped: Boolean
        get() = state == PlaybackStateCompat.STATE_STOPPED

    val isPlaying: Boolean
        get() = state == PlaybackStateCompat.STATE_PLAYING

    val isPaused: Boolean
        get() = state == PlaybackStateCompat.STATE_PAUSED

    val isError: Boolean
        get() = state == PlaybackStateCompat.STATE_ERROR

    /**
     * STATE_BUFFERING, STATE_REWINDING and STATE_FAST_FORWARDING count as loaded, so they give
     * true. STATE_STOPPED, STATE_ERROR and STATE_NONE give false.
     */
    val isMediaLoaded: Boolean
        get() = isPlaying || isPaused || state == PlaybackStateCompat.STATE_FAST_FORWARDING || state == PlaybackStateCompat.STATE_REWINDING || state == PlaybackStateCompat.STATE_BUFFERING

    fun setCurrentActivity(currentActivity: LibAbstractActivity<*>?) {
        this.currentActivity = currentActivity
    }

    fun connectToService() {
        if (mMediaBrowserCompat == null) {
            // The browser is built once, with an empty hints bundle, and reused on later calls.
            mMediaBrowserCompat = MediaBrowserCompat(mApplication, ComponentName(mApplication, BackgroundAudioService::class.java), mMediaBrowserCompatConnectionCallback, Bundle())
        }
        val mediaBrowserCompat = mMediaBrowserCompat
        // When the browser is already connected, the listener is sent null state and null metadata
        // instead of the session's current values.
        if (mediaBrowserCompat!!.isConnected) {
            mMediaPlayerListener.updatePlaybackState(null)
            mMediaPlayerListener.updateMetadata(null)
        } else {
            // A connect starts only from DISCONNECTED or DISCONNECTING. CONNECTING, CONNECTED and
            // SUSPENDED leave the call with no effect.
            if (mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTED || mpMediaBrowserConnectionStatus == MPSTATUS.DISCONNECTING) {
                mMediaBrowserCompat!!.connect()
                mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTING
            }
        }
    }

    fun disconnectFromSever() {
        val mediaBrowserCompat = mMediaBrowserCompat
        if (mediaBrowserCompat != null) {
            // Also disconnects a connect still in progress. The controller is kept, so isConnected
            // stays true afterwards.
            if (mediaBrowserCompat.isConnected || mpMediaBrowserConnectionStatus == MPSTATUS.CONNECTING) {
                mMediaBrowserCompat!!.disconnect()
                mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTING
            }
        }
    }

    fun changePlayRate(playSpeed: Float) {
        // Needs only a browser and a controller; the speed is passed on unchecked.
        if (mMediaBrowserCompat != null && mMediaControllerCompat != null) {
            val transportControls = mMediaControllerCompat!!.transportControls
            transportControls.setPlaybackSpeed(playSpeed)
        }
    }

    fun pause(): Boolean {
        // Returns whether the command was sent, not whether the session actually paused. It only
        // fires when the cached state is STATE_PLAYING.
        if (mMediaControllerCompat != null && state == PlaybackStateCompat.STATE_PLAYING) {
            mMediaControllerCompat!!.transportControls.pause()
            return true
        }
        return false
    }

    fun stop() {
        if (mMediaControllerCompat != null) {
            mMediaControllerCompat!!.transportControls.stop()
        }
    }

    fun play(): Boolean {
        // Resumes only from STATE_PAUSED, so a stopped session is not restarted here.
        if (mMediaControllerCompat != null && state == PlaybackStateCompat.STATE_PAUSED) {
            mMediaControllerCompat!!.transportControls.play()
            return true
        }
        return false
    }

    fun rewind() {
        // Only STATE_STOPPED blocks this call, so STATE_NONE or STATE_ERROR still send the
        // command. seekTo and fastForward below use the same test.
        if (mMediaControllerCompat != null && state != PlaybackStateCompat.STATE_STOPPED) {
            mMediaControllerCompat!!.transportControls.rewind()
        }
    }

    fun fastForward() {
        if (mMediaControllerCompat != null && state != PlaybackStateCompat.STATE_STOPPED) {
            mMediaControllerCompat!!.transportControls.fastForward()
        }
    }

    fun seekTo(position: Int) {
        if (mMediaControllerCompat != null && state != PlaybackStateCompat.STATE_STOPPED) {
            // The Int position is widened to the Long that transportControls.seekTo takes.
            mMediaControllerCompat!!.transportControls.seekTo(position.toLong())
        }
    }

    /**
     * Writes into the podcast's own arguments bundle, so the PodCast object is changed in place.
     * It then sends the bundle to the service as a custom action. Nothing is sent if there is no
     * controller or the activity's church is null.
     */
    fun playPodCast(mPodCast: PodCast, playSpeed: Float, initialSeekTo: Long) {
        if (mMediaControllerCompat != null) {
            try {
                val mChurch = currentActivity!!.church
                if (mChurch != null) {
                    val podCastTitle = mPodCast.title

                    var podCastAuthorTitle = mPodCast.authorName
                    // Replacing a null author with an empty string means the author key always
                    // holds a string.
                    if (podCastAuthorTitle == null) {
                        podCastAuthorTitle = ""
                    }
                    val podCastDate = DateUtils.formatDate(currentActivity!!, mPodCast.date)

                    val bundle = mPodCast.arguments
                    bundle!!.putString("com.vallenor.XTRA_CHURCH_ID", mChurch.id)
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mPodCast.audioURL)

                    bundle.putString(MediaMetadataCompat.METADATA_KEY_TITLE, podCastTitle)
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, podCastAuthorTitle)
                    bundle.putString(MediaMetadataCompat.METADATA_KEY_DATE, podCastDate)

                    //custom metadata
                    bundle.putBoolean("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY", true)
                    bundle.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED", playSpeed)
                    bundle.putLong("com.vallenor.BackgroundAudioService.SEEK_TO_PARAM", initialSeekTo)

                    bundle.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mChurch.logoURL)
                    // The church logo is always added, but the art URI only when the podcast has
                    // an image.
                    if (mPodCast.hasImageURL()) {
                        bundle.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, mPodCast.imageURL)
                    }

                    mMediaControllerCompat!!.transportControls.sendCustomAction("com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST", bundle)
                }
            } catch (e: Exception) {
                // Any failure, including a null activity or null arguments, is printed and no
                // action is sent.
                e.printStackTrace()
            }

        }
    }


    /**
     * This callback is the only writer of state. Every session update is cached first and then
     * forwarded, so the listener sees the same value through isPlaying and the other getters.
     */
    private val mMediaControllerCompatCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(stateCompat: PlaybackStateCompat) {
            super.onPlaybackStateChanged(stateCompat)
            state = stateCompat.state
            mMediaPlayerListener.updatePlaybackState(stateCompat)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            super.onMetadataChanged(metadata)
            mMediaPlayerListener.updateMetadata(metadata)
        }
    }

    //media browser compat callback
    private val mMediaBrowserCompatConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // The callback is registered before the current state is replayed, so no update is missed.
        // onConnect runs after the state replay but before the metadata replay. Any exception is
        // swallowed, and the status still reads CONNECTED.
        override fun onConnected() {
            mpMediaBrowserConnectionStatus = MPSTATUS.CONNECTED
            try {
                mMediaControllerCompat = MediaControllerCompat(mApplication, mMediaBrowserCompat!!.sessionToken)
                mMediaControllerCompat!!.registerCallback(mMediaControllerCompatCallback)
                MediaControllerCompat.setMediaController(currentActivity!!, mMediaControllerCompat)

                val state = mMediaControllerCompat!!.playbackState
                state?.let { mMediaControllerCompatCallback.onPlaybackStateChanged(it) }
                mMediaPlayerListener.onConnect()
                val metadata = mMediaControllerCompat!!.metadata
                metadata?.let { mMediaControllerCompatCallback.onMetadataChanged(it) }
            } catch (e: Exception) {
            }

        }

        override fun onConnectionFailed() {
            // Going back to DISCONNECTED lets a later connectToService call try again.
            mpMediaBrowserConnectionStatus = MPSTATUS.DISCONNECTED

        }

        override fun onConnectionSuspended() {
            // connectToService will not reconnect from SUSPENDED, because that status is not in
            // its list of states that allow a connect.
            mpMediaBrowserConnectionStatus = MPSTATUS.SUSPENDED
        }
    }

    private enum class MPSTATUS {
        DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING
    }

    interface MediaPlayerListener {
        /**
         * Both update methods can receive null, which connectToService sends when the browser is
         * already connected.
         */
        fun updatePlaybackState(stateCompat: PlaybackStateCompat?)

        fun updateMetadata(metadata: MediaMetadataCompat?)

        fun onConnect()
    }

    companion object {
        private val TAG = MediaPlayerHelper::class.java.simpleName
        private const val DEBUG = false

    }
}
