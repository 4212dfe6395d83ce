/*
 * Provides email-and-password login under the name "thubemailpassword". startLogin opens
 * UserPasswordFragment. Parameters come only from bundle extras stored under two private keys, and
 * doLogin passes them to THubManager.loginWithEmailPassword. processIdentityIntent opens a
 * DeepLinkLoginFragment with the parsed parameters and the church id from the intent.
 * fillErrorDialog turns two exact server messages into dedicated dialogs and sends every other
 * message to the base class.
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

class THubUserPasswordIdentityProvider : LoginIdentityProvider("thubemailpassword")  {
    companion object {
        private const val DEBUG = false
        private val TAG = THubUserPasswordIdentityProvider::class.java.simpleName

        private const val XTRA_EMAIL = "com.vallenor.library.features.thub.identity.THubUserPasswordIdentityProvider.XTRA_EMAIL"
        private const val XTRA_PASSSORD = "com.vallenor.library.features.thub.identity.THubUserPasswordIdentityProvider.XTRA_PASSSORD"
    }

    /**
     * A non-EmailPasswordLoginParameters argument throws ClassCastException here.
     */
    override suspend fun doLogin(activity: ChurchActivity, loginParameters: LoginParameters): Either<ErrorResult, THubManager.LOGIN_RESULT> {
        return loginParameters.let {
            it as EmailPasswordLoginParameters

            THubManager.loginWithEmailPassword(activity, it.email, it.password)
        }
    }

    /**
     * Unlike a deep-link provider, the intent's URI is ignored; null extras throw inside try and
     * give null.
     */
    override fun extractLoginParameters(intent: Intent): LoginParameters? {
        return try {
            intent. extras!!.let {
                extractLoginParameters(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * A null bundle or a missing email or password key gives null after the stack trace is
     * printed.
     */
    override fun extractLoginParameters(args: Bundle?): LoginParameters? {
        return try {
            args!!
            val email = args.getString(XTRA_EMAIL)!!
            val passord = args.getString(XTRA_PASSSORD)!!

            EmailPasswordLoginParameters(email, passord)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Matching uses exact string equality, so "Too many attempts" without the trailing period, or
     * any different casing, falls through to the base dialog.
     */
    override fun fillErrorDialog(
        activity: ChurchActivity,
        fragment: LoginFragment,
        alertBuilder: MaterialAlertDialogBuilder,
        errorMessage: String?
    ) {

        // The single neutral button stops the wait animation and then closes the whole login
        // sheet, so the user cannot retry from here.
        if (errorMessage == "Too many attempts.")
            alertBuilder
                .setMessage(R.string.activity_thub_userpassword_authenticating_error_dialog_message_too_many_attempts)
                .setNeutralButton(R.string.ok) { dialog, which ->
                    dialog.dismiss()
                    fragment.stopWaitAnimation()
                    activity.closeUserBottomSheet()
                }
        else if (errorMessage == "Invalid credentials.")
            // The server message is shown as is; "try again" only stops the animation and leaves
            // the sheet open for new input, while "skip" closes the sheet.
            alertBuilder
                .setMessage(errorMessage)
                .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button) { dialog, which ->
                    dialog.dismiss()
                    fragment.stopWaitAnimation()
                }
                .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button) { dialog, which ->
                    dialog.dismiss()
                    activity.closeUserBottomSheet()
                }
        else super.fillErrorDialog(activity, fragment, alertBuilder, errorMessage)
    }

    /**
     * Runs only when extras exist; a missing church id extra makes !! throw before the sheet
     * opens.
     */
    override fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        if (intent.extras != null) {

            extractLoginParameters(intent)?.let { loginParameters ->

                val churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID")!!

                loginParameters.removeFromBundle(intent.extras!!)
                // With the URI cleared and the intent stored back, the activity keeps an intent
                // without a link.
                intent.data = null
                churchActivity.intent = intent
                churchActivity.openUserBottomSheet(
                    DeepLinkLoginFragment.newInstance(churchId, deepLinkHost, loginParameters),
                    ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN, false, false
                )
            }
        }
    }

    /**
     * This call passes true as the third flag, while the magic-link provider passes false there.
     */
    override fun startLogin(activity: ChurchActivity, args: Bundle?) {
        activity.openUserBottomSheet(
            UserPasswordFragment.newInstance(args),
            ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN, true, false
        )
    }

    /**
     * Email and password are stored as plain strings under the two keys that
     * extractLoginParameters(Bundle) reads back.
     */
    data class EmailPasswordLoginParameters(
        val email: String,
        val password: String
    ): LoginParameters {
        override fun removeFromBundle(bundle: Bundle) {
            bundle.remove(XTRA_EMAIL)
            bundle.remove(XTRA_PASSSORD)

        }

        override fun toBundle(bundle: Bundle) {
            bundle.putString(XTRA_EMAIL, email)
            bundle.putString(XTRA_PASSSORD, password)
        }
    }
}
