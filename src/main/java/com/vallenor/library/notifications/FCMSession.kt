package com.vallenor.library.notifications

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.vallenor.library.LibApplication
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

object FCMSession {

    private val TAG = FCMSession::class.java.simpleName
    private const val DEBUG = false

    /**
     * The preference file and key names are persisted on devices; renaming them would lose saved
     * registration state.
     */
    private const val FIREBASE_PREFS_NAME = "GCMSession"
    private const val SENT_TOKEN_TO_SERVER = "GCM_SENT_TOKEN_TO_SERVER"
    private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"

    /**
     * Returns the FCM registration token. The token saved after the last successful
     * registration is reused; otherwise a new one is requested (blocking) and, when
     * not blank, passed to onRegisterComplete.
     */
    @JvmStatic
    fun getRegistrationToken(context: LibApplication): String {
        val lastFirebaseToken: String
        val pref = prefs(context)
        // A cached token is only trusted while the sent flag is set; otherwise an empty string
        // forces a fresh request.
        lastFirebaseToken = if (pref.getBoolean(SENT_TOKEN_TO_SERVER, false)) {
            pref.getString(FIREBASE_TOKEN, "")!!
        } else {
            ""
        }

        var  retval  =  lastFirebaseToken

        // Tasks.await blocks the calling thread, so this path must not run on the main thread.
        // Without Firebase set up for the app (its google-services configuration) there is no token.
        if (lastFirebaseToken.isEmpty() && FirebaseApp.getApps(context).isNotEmpty()) {
            val firebaseMessaging = FirebaseMessaging.getInstance()
            val task = firebaseMessaging.token
            try {
                retval = Tasks.await(task)
                if (retval.isNotBlank()) {
                    onRegisterComplete(context, retval)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, "getRegistrationToken() Exception ${e.localizedMessage}")
            }
        }
        return retval
    }

    @JvmStatic
    fun onRegisterComplete(context: Context, token: String?) {
        // Register the token with the server
        LibApplication.getInstance().gcmServerUtilities.register(token!!);

        // The flag and token are written together only after register is called, so a stored token
        // always pairs with a sent flag.
        prefs(context)
            .edit()
            .putBoolean(SENT_TOKEN_TO_SERVER, true)
            .putString(FIREBASE_TOKEN, token)
            .apply()
    }

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(FCMSession.FIREBASE_PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Clearing the flag makes the next getRegistrationToken call request and register a new token.
     */
    fun onRegisterError(context: Context) {
        prefs(context)
            .edit()
            .putBoolean(SENT_TOKEN_TO_SERVER, false)
            .remove(FIREBASE_TOKEN)
            .apply()
    }
}
