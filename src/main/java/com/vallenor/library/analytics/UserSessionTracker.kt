/*
 * Measures app-use sessions from the application's foreground changes and reports those longer
 * than a minute to a server along with the FCM registration token. Going to the foreground cancels
 * any pending timeout and stamps a start time if none is set. Going to the background schedules a
 * 30-minute timer. When the timer fires, the session is closed at the moment the app went to the
 * background, and the start time is reset to 0. So returning within 30 minutes continues the same
 * session.
 */
package com.vallenor.library.analytics

import android.util.Log
import androidx.lifecycle.Observer
import com.vallenor.library.LibApplication
import com.vallenor.library.notifications.FCMSession
import com.vallenor.library.util.StringUtils
import java.util.Timer
import java.util.TimerTask

class UserSessionTracker(private val libApplication: LibApplication) : Observer<Boolean>{

    /**
     * A value of 0 means no session is open.
     */
    private var sessionStartedInMillis:Long = 0
    private var timer: Timer? = null

    companion object {
        private val TAG: String = UserSessionTracker::class.java.simpleName
        private const val ONE_SECOND_IN_MILLIS = 1000L
        private const val ONE_MINUTE_IN_SECONDS = 60L
        private const val ONE_MINUTE_IN_MILLIS = ONE_MINUTE_IN_SECONDS * ONE_SECOND_IN_MILLIS
        private const val SESSION_INACTIVITY_TIMEOUT_MILIS = 30 * ONE_MINUTE_IN_MILLIS
        private const val DEBUG = false
    }

    private fun clearTimeout() {
        val localTimer = timer

        localTimer?.let {
            it.cancel()
            it.purge()
            timer = null
        }
    }

    private fun startTimeout() {
        timer = Timer().apply {
            schedule(EndSessionTask(), SESSION_INACTIVITY_TIMEOUT_MILIS)
        }
    }

    override fun onChanged(value: Boolean) {
        if (value) {
            clearTimeout()

            if(sessionStartedInMillis == 0L){
                sessionStartedInMillis = System.currentTimeMillis()
            }
        } else {
            startTimeout()
        }
    }

    fun onSessionEnd(sessionStartedInMillis:Long, sessionEndedInMillis:Long) {

        // Only sessions strictly longer than 60000 ms are sent.
        if((sessionEndedInMillis - sessionStartedInMillis) > ONE_MINUTE_IN_MILLIS){

            try{
                val registrationId: String? = FCMSession.getRegistrationToken(libApplication)

                if (StringUtils.isNotBlank(registrationId)) {
                    // The server call runs on its own thread; only an exception thrown while
                    // reading the token is caught and logged here.
                    Thread {
                        libApplication.gcmServerUtilities
                                .sessionEnds(libApplication, registrationId!!, sessionStartedInMillis,
                                        sessionEndedInMillis)
                    }.start()
                }

            } catch (ex:Exception){
                Log.w(TAG, "Exception ending session!!", ex)
            }
        }
    }

    private inner class EndSessionTask : TimerTask() {

        /**
         * Runs on the Timer thread.
         */
        override fun run() {
            timer!!.cancel()
            timer = null
            val startedAt = sessionStartedInMillis
            // The timeout is subtracted so the idle wait isn't counted. For example, a start of
            // 1000000 and firing at 5000000 give an end of 3200000, which is 2200000 ms long and
            // so gets reported.
            val stoppedAt = System.currentTimeMillis() - SESSION_INACTIVITY_TIMEOUT_MILIS
            //Define a new session
            sessionStartedInMillis = 0L

            // A start of 0 means the app went to the background without an open session, so
            // nothing is reported.
            if (startedAt != 0L) {
                onSessionEnd(startedAt, stoppedAt)
            }
        }
    }
}
