/*
 * Looks up login providers by deep-link host and runs a login with one of them, then reports the
 * outcome in a dialog. doLogin starts the provider's suspending login on an IO coroutine, turns
 * its Either into a result and an error message, and then switches to the main thread so alertUser
 * can build the dialog. The only shared state is loginJob, which holds the login started last.
 * Incoming intents go through processIntentFromChurchActivity: a match is checked with the
 * provider-name extra and the scheme, and the work is handed to the provider found by the URI
 * host.
 */
package com.vallenor.library.features.thub.identity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IdentityRegistry {

    private val TAG = this::class.java.simpleName
    private const val DEBUG = false

    /**
     * Each provider's deepLinkHost becomes its key in byHost, so the lookups below can only return
     * these four instances.
     */
    val THUB = THubUserPasswordIdentityProvider()
    val FACEBOOK_OAUTH2 = FacebookOAuthIdentityProvider()
    val GOOGLE_OAUTH2 = GoogleOAuthIdentityProvider()
    val MAGICK_LINK = MagickLinkIdentityProvider()

    /**
     * Built with mapOf, so if two providers shared a deepLinkHost the later entry would replace
     * the earlier one.
     */
    private val byHost = mapOf(
        THUB.deepLinkHost to THUB,
        FACEBOOK_OAUTH2.deepLinkHost to FACEBOOK_OAUTH2,
        GOOGLE_OAUTH2.deepLinkHost to GOOGLE_OAUTH2,
        MAGICK_LINK.deepLinkHost to MAGICK_LINK,
    )

    /**
     * Holds the coroutine from the latest doLogin call; it is cancelled before each new launch, so
     * a new login takes over from the previous one.
     */
    private var loginJob: Job? = null

    private fun alertUser(
        activity: ChurchActivity,
        fragment: LoginIdentityProvider.LoginFragment,
        identityProvider: LoginIdentityProvider,
        result: THubManager.LOGIN_RESULT?,
        errorMessage: String?) {

        // Used by both logged-in branches: pressing OK closes the user bottom sheet.
        val ok = DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
            activity.closeUserBottomSheet()
        }

        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.activity_magic_link_callback_authenticating_dialog_title_success)
            .setCancelable(false)


        // On NOT_LOGGED_IN the provider fills in the message and button; both logged-in results
        // show the same success text and OK button.
        when(result) {
            THubManager.LOGIN_RESULT.NOT_LOGGED_IN -> {
                identityProvider.fillErrorDialog(activity, fragment, builder, errorMessage)
            }
            THubManager.LOGIN_RESULT.LOGGED_IN -> {
                builder.setMessage(activity.getString(R.string.activity_magic_link_callback_authenticating_dialog_message_success))
                builder.setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button, ok)
            }
            THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> {
                builder.setMessage(activity.getString(R.string.activity_magic_link_callback_authenticating_dialog_message_success))
                builder.setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button, ok)
            }
            else -> {

            }
        }

        // Reached only from doLogin inside Dispatchers.Main, because it builds and shows UI.
        activity.showDialog(builder)
    }


    /**
     * Matches when the scheme equals "exampleapp-" plus the package name and the
     * "ARGS_PROVIDER_NAME" extra names a registered host; the URI's own host is not consulted
     * here.
     */
    private fun isIdentityIntent(intent: Intent): Boolean {
        return intent.data?.let {
            val identity = intent.getStringExtra("ARGS_PROVIDER_NAME")
            val provider = getProviderForHost(identity)
            "exampleapp-${LibApplication.getInstance().packageName}" == it.scheme && provider != null
        } ?: false
    }

    private fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        intent.data?.let {
            // Unlike isIdentityIntent, this picks the provider by the URI's host rather than by
            // the extra.
            getProviderForHost(it.host)?.processIdentityIntent(churchActivity, intent)
        }
    }

    fun doLogin(
        activity: ChurchActivity,
        fragment: LoginIdentityProvider.LoginFragment,
        loginProvider: LoginIdentityProvider,
        loginParameters: LoginIdentityProvider.LoginParameters) {
        loginJob?.cancel()
        // A fresh IO scope is created on each call; the job is kept only so that the next call can
        // cancel it.
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            var weakActivity = WeakReference(activity)

            // Starts as NOT_LOGGED_IN, so an Either.Left leaves it unchanged and alertUser sends
            // the Left's message to the provider's error dialog.
            var result: THubManager.LOGIN_RESULT? = THubManager.LOGIN_RESULT.NOT_LOGGED_IN
            var errorMessage: String? = null

            try {
                val activity = weakActivity.get()!!
                // A null return from the provider becomes an exception that the catch below only
                // prints, so no dialog is shown in that case.
                loginProvider.doLogin(activity, loginParameters)?.let {
                    when (it) {
                        is Either.Right -> {
                            result = it.value
                        }

                        is Either.Left -> {
                            errorMessage = it.value.message
                        }
                    }
                } ?: throw Exception("Unknown Identity Provider")

                // Switches to the main thread for the dialog; if a newer doLogin has cancelled
                // this job, the switch throws CancellationException, which the catch below
                // handles.
                withContext(Dispatchers.Main) {
                    alertUser(activity, fragment, loginProvider, result, errorMessage)
                }
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    fun getProviderForHost(host: String?): LoginIdentityProvider? {
        return host?.let {
            byHost[host]
        }
    }

    fun getProviderFromBundle(args: Bundle?): LoginIdentityProvider? {
        val identity = args?.getString("ARGS_PROVIDER_NAME")
        return getProviderForHost(identity)
    }

    fun getProviderFromIntent(intent: Intent): LoginIdentityProvider? {
        val data = intent.data
        // A data URI's host takes precedence; the extras are read only when the intent carries no
        // data URI.
        return if (data != null) {
            getProviderForHost(data.host)
        } else {
            getProviderFromBundle(intent.extras)
        }
    }

    fun processIntentFromChurchActivity(churchActivity: ChurchActivity, intent: Intent) {
        if (isIdentityIntent(intent)) {
            processIdentityIntent(churchActivity, intent)
        }
    }
}
