/*
 * Base for providers finished through a deep link; subclasses handle IdentityCallbackActivity's
 * incoming intent.
 */
package com.vallenor.library.features.thub.identity

import android.content.Intent

abstract class DeepLinkLoginIdentityProvider(deepLinkHost: String) : LoginIdentityProvider(deepLinkHost) {

    abstract fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent)
}
