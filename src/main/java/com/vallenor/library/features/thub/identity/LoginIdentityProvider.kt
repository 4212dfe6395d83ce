/*
 * Defines the base class that each login method extends, identified by the deepLinkHost that
 * IdentityRegistry uses as its key. Subclasses read LoginParameters from a Bundle or Intent, start
 * a login, handle returning deep-link intents, and implement the suspending doLogin that the
 * registry runs on an IO coroutine. The default fillErrorDialog fills in the failure dialog that
 * the registry shows for a NOT_LOGGED_IN result.
 */
package com.vallenor.library.features.thub.identity

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class LoginIdentityProvider(val deepLinkHost: String) {

    interface LoginFragment {
        fun stopWaitAnimation()
    }

    interface LoginParameters {
        fun toBundle(bundle: Bundle)
        fun removeFromBundle(bundle: Bundle)
    }

    open fun fillErrorDialog(
        activity: ChurchActivity,
        fragment: LoginFragment,
        alertBuilder: MaterialAlertDialogBuilder,
        errorMessage: String? = null) {

        // Puts this provider's deepLinkHost into the failure message; the OK button also stops the
        // fragment's wait animation before closing the sheet.
        alertBuilder.setMessage(activity.getString(R.string.activity_oauth_callback_authenticating_dialog_message_failure, deepLinkHost))
            .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { dialog, _ ->
                dialog?.dismiss()
                fragment.stopWaitAnimation()
                activity.closeUserBottomSheet()
            }
    }

    /**
     * doLogin returns Right with a login result or Left with an error whose message reaches
     * fillErrorDialog; null makes the registry throw and show no dialog.
     */
    abstract fun extractLoginParameters(args: Bundle?): LoginParameters?
    abstract fun extractLoginParameters(intent: Intent): LoginParameters?
    abstract suspend fun doLogin(activity: ChurchActivity, loginParameters: LoginParameters): Either<ErrorResult, THubManager.LOGIN_RESULT>?
    abstract fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent)
    abstract fun startLogin(activity: ChurchActivity, args: Bundle?)
}
