/*
 * Keeps a mini player bar in each resumed ChurchActivity in step with playback from
 * MediaPlayerHelper, and is registered for activity lifecycle events. On resume it finds the bar,
 * and once the church LiveData emits, it themes the bar with the church's nav bar color and routes
 * the bar's clicks back to this object. MediaPlayerHelper then pushes metadata and playback state
 * through the listener methods, which cache the title, subtitle, art URL and extras and redraw the
 * bar. The view fields always point at the bar of the last ChurchActivity whose church emitted, so
 * every redraw targets that screen.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.ShowHideUtil
import com.vallenor.library.util.ThemeHelper

class AudioPlayerActivityCallback(private val libApplication: LibApplication):
  Application.ActivityLifecycleCallbacks , View.OnClickListener, MediaPlayerHelper.MediaPlayerListener{

  companion object {
    @Suppress("unused")
    private val TAG = AudioPlayerActivityCallback::class.java.simpleName
    @Suppress("unused", "KotlinConstantConditions")
    private const val DEBUG = false
  }

  /**
   * Built lazily from the application context and reused for the bar of every activity.
   */
  private val playToPause: AnimatedVectorDrawableCompat by lazy {
    AnimatedVectorDrawableCompat.create(libApplication, R.drawable.avd_play_to_pause_24dp)!!
  }
  private val pauseToPlay: AnimatedVectorDrawableCompat by lazy {
    AnimatedVectorDrawableCompat.create(libApplication, R.drawable.avd_pause_to_play_24dp)!!
  }

  /**
   * Record which animation last ran, so updatePlaybackState starts a transition once per change of
   * state rather than on every state update.
   */
  private var pauseIconSet = false
  private var playIconSet = false

  /**
   * Cached from the last non-null metadata, so a later call with null metadata still redraws the
   * bar with these values.
   */
  private var title: String? = null
  private var subtitle: String? = null
  private var imageUrl: String? = null
  /**
   * Extras of the latest non-null playback state, handed to PodCastAudioPlayerActivity when the
   * bar is tapped.
   */
  private var mediaExtras: Bundle? = null

  private val mediaPlayerHelper = MediaPlayerHelper(libApplication, this)

  private var currentActivity: ChurchActivity? = null
  private var mediaplayerBar: View? = null
  private var imageView: ImageView? = null
  private var titleView: TextView? = null
  private var subtitleView: TextView? = null
  private var playPauseButton: ImageButton? = null

  private val showHideUtil = ShowHideUtil()

  /**
   * Runs for every created activity, not only ChurchActivity.
   */
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    mediaPlayerHelper.connectToService()
  }

  override fun onActivityStarted(activity: Activity) {
  }

  override fun onActivityResumed(activity: Activity) {
    if (activity is ChurchActivity) {
      // Rebinds only for a different activity or when no bar is bound yet, so resuming the same
      // activity twice does not add a second observer.
      if (activity != currentActivity || mediaplayerBar == null) {
        currentActivity = activity
        val c = activity.findViewById<View>(R.id.mediaplayer_bar)
        if (c != null) {
          // Setup waits for the church so the bar can take its nav bar color; the observer lives
          // with the activity and redoes the setup on each emit.
          ChurchRepository.churchViewModel.church.observe(activity as LifecycleOwner) { church ->
            church?.let {
              mediaPlayerHelper.setCurrentActivity(currentActivity)
              mediaplayerBar = c
              // Starts hidden; updateMetadata or updatePlaybackState reveals it once media is
              // loaded.
              c.visibility = View.GONE
              val container = c.findViewById<View>(R.id.mediaplayer_container)!!
              showHideUtil.setView(c, container)
              imageView = container.findViewById(R.id.image)
              titleView = container.findViewById(R.id.title)
              subtitleView = container.findViewById(R.id.subtitle)
              playPauseButton = container.findViewById(R.id.play_button)
              val stopButton = container.findViewById<ImageButton>(R.id.stop_button)!!
              playPauseButton!!.setOnClickListener(this)
              stopButton.setOnClickListener(this)
              c.setOnClickListener(this)
              val navBarColor = it.navBarColor
              c.setBackgroundColor(navBarColor)
              currentActivity!!.themeHelper.setComplementaryTextColor(navBarColor, titleView, subtitleView)
              currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(stopButton, playPauseButton)
            }
            // Reset even when church is null, so the next playback state redraws the play/pause
            // icon on this bar; then connect again.
            playIconSet = false
            pauseIconSet = false
            mediaPlayerHelper.connectToService()
          }
        }
      }
    }
  }

  override fun onActivityPaused(activity: Activity) {
  }

  override fun onActivityStopped(activity: Activity) {
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }

  override fun onActivityDestroyed(activity: Activity) {
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.play_button -> {
        // When play() returns false the tap pauses instead, so the one button toggles.
        if (!mediaPlayerHelper.play()) {
          mediaPlayerHelper.pause()
        }
      }
      R.id.stop_button -> {
        mediaPlayerHelper.stop()
      }
      R.id.mediaplayer_bar -> {
        val extras = mediaExtras ?: return
        val intent = Intent(currentActivity, PodCastAudioPlayerActivity::class.java)
        // Needs updatePlaybackState to have delivered a state with extras first; with none yet
        // the tap is ignored.
        intent.putExtras(extras)
        currentActivity!!.startActivity(intent, extras)
      }
    }
  }

  override fun onConnect() {
  }

  override fun updateMetadata(metadata: MediaMetadataCompat?) {
    metadata?.let {
      title = it.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
      subtitle = it.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
      imageUrl = it.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
    }
    // Redraws only while a bar is bound, media is loaded and the activity is alive; otherwise the
    // values stay cached for the next call.
    if (mediaplayerBar != null && mediaPlayerHelper.isMediaLoaded && currentActivity != null) {
      if (!(currentActivity!!.isDestroyed || currentActivity!!.isFinishing)) {
        if (mediaplayerBar!!.visibility != View.VISIBLE) {
          showHideUtil.show()
        }
        titleView!!.text = title
        subtitleView!!.text = subtitle
        // Without an art URI the image view is hidden rather than left showing the placeholder.
        if (imageUrl != null) {
          imageView!!.visibility = View.VISIBLE
          Glide.with(currentActivity!!)
            .load(imageUrl)
            .placeholder(R.drawable.image_small_rounder_placeholder)
            .transform(ThemeHelper.getCenterCropTransformation(),
              ThemeHelper.getSmallRoundedCornersTransformation())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView!!)
        } else {
          imageView!!.visibility = View.GONE
        }
      }
    }
  }

  override fun updatePlaybackState(stateCompat: PlaybackStateCompat?) {
    // A null state keeps the previous extras.
    if(stateCompat != null) {
      mediaExtras = stateCompat.extras
    }
    if(mediaplayerBar != null) {
      // With no media loaded the bar slides out; otherwise it is forced visible before the icon is
      // checked.
      if (!mediaPlayerHelper.isMediaLoaded ) {
        showHideUtil.hideToLeft()
      } else {
        mediaplayerBar!!.visibility = View.VISIBLE
        // Example: a paused update with playIconSet false runs pauseToPlay and sets playIconSet,
        // so further paused updates do nothing until a playing update flips both flags.
        if (mediaPlayerHelper.isPaused && !playIconSet) {
          playIconSet = true
          pauseIconSet = false
          playPauseButton!!.setImageDrawable(pauseToPlay)
          pauseToPlay.start()
          playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_play)
          currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
        } else if (mediaPlayerHelper.isPlaying && !pauseIconSet) {
          playIconSet = false
          pauseIconSet = true
          playPauseButton!!.setImageDrawable(playToPause)
          playToPause.start()
          playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_pause)
          currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
        }
      }
    }
  }

}
