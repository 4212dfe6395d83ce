/*
 * A session custom action, ACTION_PLAY_PODCAST, drives loading. playPodCast looks up the
 * DownloadItem on the io thread, then posts back to the main handler to set metadata and load
 * ExoPlayer. Player events and session commands end in updatePlaybackState, which publishes the
 * session state, sets the view model status and moves the service in or out of the foreground.
 * saveProgress reads the player where it is called and writes through io, so database work stays
 * off the main thread. While the service is in the foreground, saveProgressTask repeats that save
 * every ten seconds.
 */
package com.vallenor.library

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.vallenor.library.util.NotificationUtils
import com.tonyodev.fetch2.Status
import java.util.Date
import java.util.concurrent.Executors

/**
 * Plays podcasts in the background with ExoPlayer behind a media session that MediaPlayerHelper
 * connects to. The play position of the loaded podcast is kept in its DownloadItem while it plays,
 * and a downloaded podcast is played from its file.
 */
class BackgroundAudioService : MediaBrowserServiceCompat() {

    enum class MPSTATUS {
        IDLE, BUFFERING, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    private lateinit var player: ExoPlayer
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Results from io come back through this main-thread handler, so the player built in onCreate
     * is used from the thread it was created on.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread, so database reads and progress writes run one at a time in the order
     * submitted.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * The arguments of the podcast loaded in the player, as MediaPlayerHelper.playPodCast sends
     * them.
     */
    private var podCast: Bundle? = null
    /**
     * Latest bundle asked to play; it is set before the lookup, so a slower earlier lookup finds
     * it changed.
     */
    private var requested: Bundle? = null
    private var metadata: MediaMetadataCompat? = null
    /**
     * True between startForeground and stopForeground, so updateForeground acts only on changes.
     */
    private var foreground = false

    private val app: LibApplication
        get() = application as LibApplication

    /**
     * Saves, then schedules itself again after SAVE_INTERVAL_MS; updateForeground starts it on
     * entering the foreground and removes it on leaving.
     */
    private val saveProgressTask = object : Runnable {
        override fun run() {
            saveProgress()
            handler.postDelayed(this, SAVE_INTERVAL_MS)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The true after the audio attributes lets the player handle audio focus, and handling
        // audio becoming noisy pauses it when headphones are disconnected.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(), true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        player.addListener(playerListener)
        mediaSession = MediaSessionCompat(this, TAG)
        mediaSession.setCallback(sessionCallback)
        // Clients of the browser service connect through this token, so it is set in onCreate,
        // before any of them binds.
        sessionToken = mediaSession.sessionToken
        updatePlaybackState()
    }

    /**
     * Every client gets the same root, and onLoadChildren answers with an empty list, so there is
     * nothing to browse.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot = BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        // Saving comes before io.shutdown because the executor rejects tasks submitted after it;
        // shutdown still lets the queued writes finish.
        saveProgress()
        io.shutdown()
        // Drops any pending load post and the periodic save task.
        handler.removeCallbacksAndMessages(null)
        mediaSession.release()
        player.release()
        super.onDestroy()
    }

    /**
     * Loads the podcast from the file of its completed download, or else from its URL, at the
     * requested position or where it was left.
     */
    private fun playPodCast(extras: Bundle) {
        // A bundle without a media URI is ignored.
        val url = extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI) ?: return
        // Stores where the previous podcast stood before it is replaced.
        saveProgress()
        requested = extras
        val seekTo = extras.getLong(SEEK_TO_PARAM)
        io.execute {
            val item = app.database.downloadableItemDao().getByUrl(url)
            // The local file is used only when the download has COMPLETED status and the file
            // still exists; otherwise the URL is streamed.
            val file = item?.takeIf { it.downloadStatus == Status.COMPLETED.value }?.localFile?.takeIf { it.exists() }
            // A positive SEEK_TO_PARAM wins. Otherwise an in-progress item resumes from its saved
            // position, else from 0. With no seek and 125000 ms saved, playback starts at 125000;
            // with a seek of 30000, it starts at 30000.
            val start = if (seekTo > 0) seekTo else item?.takeIf { it.isPlayInProgress }?.playProgress ?: 0L
            handler.post {
                // A later request replaces this one before it is loaded.
                if (requested !== extras) return@post
                // podCast changes only here, so saveProgress keeps writing the old podcast until
                // the new one is loaded.
                podCast = extras
                metadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR))
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, extras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
                    .build()
                mediaSession.setMetadata(metadata)
                mediaSession.isActive = true
                player.setPlaybackSpeed(extras.getFloat(XTRA_SPEED, 1f))
                // With XTRA_DO_NOT_PLAY_AUTOMATICALY set, the item is prepared but stays paused.
                player.playWhenReady = !extras.getBoolean(XTRA_DO_NOT_PLAY_AUTOMATICALY)
                player.setMediaItem(MediaItem.fromUri(if (file != null) Uri.fromFile(file) else Uri.parse(url)), start)
                player.prepare()
                saveProgress()
            }
        }
    }

    /**
     * Stores the loaded podcast's position, duration and whether it plays, in milliseconds.
     */
    private fun saveProgress() {
        val extras = podCast ?: return
        // The snapshot is taken here, on the caller's thread, and only plain values reach the io
        // task.
        val ended = player.playbackState == Player.STATE_ENDED
        val duration = if (player.duration == C.TIME_UNSET) 0L else player.duration
        // An ended item reports its full duration as position; an unknown duration, C.TIME_UNSET,
        // is stored as 0.
        val position = if (ended) duration else player.currentPosition
        // Counts as playing only when set to play and neither ended nor idle, so a stopped or
        // finished item is saved as not playing.
        val playing = player.playWhenReady && !ended && player.playbackState != Player.STATE_IDLE
        io.execute {
            val item = app.downloadManager.restoreDownloadStatus(null,
                extras.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI),
                extras.getString("com.vallenor.XTRA_CHURCH_ID"),
                extras.getString("com.vallenor.XTRA_AREA_ID"),
                extras.getString("com.vallenor.XTRA_ENTRY_ID"),
                extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: "",
                playing, duration, position, Date())
            app.playingPodcastViewModel.playingItem.postValue(item)
        }
    }

    private fun updatePlaybackState() {
        // Checked in order. An error wins; then no podcast, idle or ended means stopped. Buffering
        // counts only when set to play, so buffering while paused shows as paused.
        val state = when {
            player.playerError != null -> PlaybackStateCompat.STATE_ERROR
            podCast == null || player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            player.playbackState == Player.STATE_BUFFERING && player.playWhenReady -> PlaybackStateCompat.STATE_BUFFERING
            player.playWhenReady -> PlaybackStateCompat.STATE_PLAYING
            else -> PlaybackStateCompat.STATE_PAUSED
        }
        // Extras carry podCast, so after onStop the state carries none.
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
                    or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND
                    or PlaybackStateCompat.ACTION_SET_PLAYBACK_SPEED)
            .setState(state, player.currentPosition, player.playbackParameters.speed)
            .setExtras(podCast)
            .build())
        // LiveData value is set directly, which must happen on the main thread. A stopped state is
        // reported as COMPLETED when the player ended, IDLE when nothing is loaded, and STOPPED
        // otherwise.
        app.playingPodcastViewModel.playingStatus.value = when (state) {
            PlaybackStateCompat.STATE_ERROR -> MPSTATUS.ERROR
            PlaybackStateCompat.STATE_BUFFERING -> MPSTATUS.BUFFERING
            PlaybackStateCompat.STATE_PLAYING -> MPSTATUS.STARTED
            PlaybackStateCompat.STATE_PAUSED -> MPSTATUS.PAUSED
            else -> if (player.playbackState == Player.STATE_ENDED) MPSTATUS.COMPLETED else if (podCast == null) MPSTATUS.IDLE else MPSTATUS.STOPPED
        }
        updateForeground(state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING)
    }

    /**
     * While playing, the service runs in the foreground with a media notification, so that playing
     * goes on when no activity is bound.
     */
    private fun updateForeground(playing: Boolean) {
        if (playing && !foreground) {
            foreground = true
            // Starting itself puts the service in the started state, so it keeps running after
            // clients unbind; startForeground follows right away with the notification.
            ContextCompat.startForegroundService(this, Intent(this, BackgroundAudioService::class.java))
            // Title and author are taken from podCast once, on entering the foreground.
            startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, NotificationUtils.MEDIA_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(podCast?.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(podCast?.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR))
                .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.sessionToken))
                .build())
            handler.postDelayed(saveProgressTask, SAVE_INTERVAL_MS)
        } else if (!playing && foreground) {
            foreground = false
            handler.removeCallbacks(saveProgressTask)
            // DETACH leaves the notification up but no longer tied to the service, and stopSelf
            // ends the started state; the service lives on while a client stays bound.
            stopForeground(STOP_FOREGROUND_DETACH)
            stopSelf()
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Saving on end records the full duration as the position.
            if (playbackState == Player.STATE_ENDED) saveProgress()
            // The duration is known once the player is ready, and it is added to the session
            // metadata then.
            if (playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET) {
                metadata = MediaMetadataCompat.Builder(metadata).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration).build()
                mediaSession.setMetadata(metadata)
            }
            updatePlaybackState()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            updatePlaybackState()
        }

        override fun onPlayerError(error: PlaybackException) {
            updatePlaybackState()
        }
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onCustomAction(action: String, extras: Bundle?) {
            // Other custom actions, and this one without extras, are ignored.
            if (ACTION_PLAY_PODCAST == action && extras != null) playPodCast(extras)
        }

        override fun onPlay() {
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
            player.play()
        }

        override fun onPause() {
            player.pause()
            saveProgress()
        }

        // Pause and save come before stop and before podCast is cleared, since saveProgress
        // returns early without podCast.
        override fun onStop() {
            player.pause()
            saveProgress()
            player.stop()
            podCast = null
            mediaSession.isActive = false
            updatePlaybackState()
        }

        override fun onSeekTo(pos: Long) {
            player.seekTo(pos)
            saveProgress()
            updatePlaybackState()
        }

        override fun onFastForward() {
            onSeekTo(player.currentPosition + SKIP_MS)
        }

        override fun onRewind() {
            // Clamped at zero: from 12000 ms a rewind lands on 0, and from 45000 ms on 15000.
            onSeekTo(maxOf(0L, player.currentPosition - SKIP_MS))
        }

        override fun onSetPlaybackSpeed(speed: Float) {
            player.setPlaybackSpeed(speed)
            updatePlaybackState()
        }
    }

    companion object {
        private val TAG = BackgroundAudioService::class.java.simpleName
        private const val ROOT_ID = "root"
        private const val NOTIFICATION_ID = 4711
        /**
         * 10 s between periodic saves; SKIP_MS is the 30 s jump of fast forward and rewind.
         */
        private const val SAVE_INTERVAL_MS = 10_000L
        private const val SKIP_MS = 30_000L
        const val ACTION_PLAY_PODCAST = "com.vallenor.BackgroundAudioService.ACTION_PLAY_PODCAST"
        const val SEEK_TO_PARAM = "com.vallenor.BackgroundAudioService.SEEK_TO_PARAM"
        const val XTRA_SPEED = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED"
        const val XTRA_DO_NOT_PLAY_AUTOMATICALY = "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_DO_NOT_PLAY_AUTOMATICALY"
    }
}
