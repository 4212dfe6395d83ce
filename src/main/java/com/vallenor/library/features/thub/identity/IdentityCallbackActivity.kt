/*
 * Receives OAuth callback intents and hands each one to the provider that IdentityRegistry picks
 * from that intent. This happens both when the activity is first created and when it is reused
 * with a new intent.
 */
package com.vallenor.library.features.thub.identity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication

/**
 * Acts as a generic endpoint for the Oauth login procedures.
 */
class IdentityCallbackActivity : LibAbstractActivity<LibApplication>() {
    private fun handleIntent(intent: Intent) {
        // A null provider skips handling silently, but a non-null provider that is not a
        // DeepLinkLoginIdentityProvider makes the cast throw.
        val provider = IdentityRegistry.getProviderFromIntent(intent) as DeepLinkLoginIdentityProvider?
        provider?.handleIntentFromCallbackActivity(this, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(this.intent)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the activity's intent the newest callback, so later reads no longer see
        // the launch intent.
        super.setIntent(intent)
        handleIntent(intent)
    }

    companion object {
        private val TAG = IdentityCallbackActivity::class.java.simpleName
        private const val DEBUG = false
    }
}
