package com.vallenor.library.media

import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSession

/**
 * The system's routing of a media controller's commands to its session, which Robolectric leaves out: the
 * transport controls reach the callback of the app's session (the session's state reaches the app's controllers
 * in process already).
 */
@Implements(MediaSession::class)
class ShadowRoutedMediaSession : ShadowMediaSession() {
    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        ShadowRoutedTransportControls.session = callback
    }
}

@Implements(MediaController.TransportControls::class)
class ShadowRoutedTransportControls {
    @Implementation
    protected fun play() {
        session?.onPlay()
    }

    @Implementation
    protected fun pause() {
        session?.onPause()
    }

    @Implementation
    protected fun seekTo(pos: Long) {
        session?.onSeekTo(pos)
    }

    @Implementation
    protected fun sendCustomAction(action: String, args: Bundle?) {
        session?.onCustomAction(action, args)
    }

    companion object {
        var session: MediaSession.Callback? = null
    }
}
