package com.vallenor.library.notifications

import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMessagesListenerService : FirebaseMessagingService() {

    companion object {
        private val TAG = FCMessagesListenerService::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Returns true when the handler consumed the message, which stops the remaining handlers from
     * seeing it.
     */
    interface IncomingMessagesHandler {
        fun onMessageReceived(data: Map<String, String>): Boolean
    }

    /**
     * Called when message is received.
     * Topic messages are ignored; other messages are offered to the application's
     * incoming message handlers in turn until one of them handles it.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from: String? = remoteMessage.from
        val data: Map<String, String> = remoteMessage.data
        // A null sender is treated as a direct message; only senders starting with "/topics/" are
        // skipped.
        if (from?.startsWith("/topics/") != true) {
            val handlers = (application as LibApplication).firebaseIncomingMessagesHandler
            var handled = false
            // Handler order matters because the first one returning true wins.
            for (handler in handlers) {
                if(handler.onMessageReceived(data)) {
                    handled = true
                    break
                }
            }
            // Unhandled messages are only logged and dumped, never retried.
            if(!handled) {
                Log.w(FCMessagesListenerService.TAG, "onMessageReceived() Unrecognized incoming message type!!")
                Utils.dumpMap(FCMessagesListenerService.TAG,"onMessageReceived() data ", data)
            }
        }
    }

    /**
     * Called when a new token is generated; registers it with the server.
     */
    override fun onNewToken(refreshedToken: String) {
        // The refreshed token is registered and stored immediately, replacing any earlier cached
        // token.
        super.onNewToken(refreshedToken)
        FCMSession.onRegisterComplete(this, refreshedToken);
    }

}
