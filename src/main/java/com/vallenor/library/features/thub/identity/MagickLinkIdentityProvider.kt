/*
 * Builds and carries login parameters for the "magic" deep-link provider: a token and a code, read
 * either from the link's query string or from two bundle extras. handleIntentFromCallbackActivity
 * re-sends a usable link to ChurchActivity with the church id and provider name, and
 * processIdentityIntent then opens a DeepLinkLoginFragment bottom sheet with the parsed
 * parameters. doLogin later passes the same pair to THubManager.loginWithMagicLink. startLogin
 * opens the email-sending sheet.
 */
package com.vallenor.library.features.thub.identity

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult

class MagickLinkIdentityProvider : DeepLinkLoginIdentityProvider(
    deepLinkHost = "magic"
) {
    companion object {
        private const val DEBUG = false
        private val TAG = MagickLinkIdentityProvider::class.java.simpleName

        private const val XTRA_TOKEN = "com.vallenor.library.features.thub.identity.MagickLinkIdentityProvider.XTRA_TOKEN"
        private const val XTRA_CODE = "com.vallenor.library.features.thub.identity.MagickLinkIdentityProvider.XTRA_CODE"
    }

    /**
     * The cast throws ClassCastException for any other parameter type, and nothing here catches
     * it.
     */
    override suspend fun doLogin(activity: ChurchActivity, loginParameters: LoginParameters): Either<ErrorResult, THubManager.LOGIN_RESULT> {
        loginParameters as MagickLinkLoginParameters

        return THubManager.loginWithMagicLink(activity, loginParameters.token, loginParameters.code)
    }

    /**
     * Query parameters win when the intent has data; a link missing "token" or "code" hits !! and
     * returns null rather than falling back to extras. Only a null data URI reaches the extras
     * branch, where null extras also yield null.
     */
    override fun extractLoginParameters(intent: Intent): LoginParameters? {
        return try {
            intent.data?.let {
                val token = it.getQueryParameter("token")!!
                val code = it.getQueryParameter("code")!!

                MagickLinkLoginParameters(token, code)

            } ?: intent.extras!!.let {
                extractLoginParameters(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Both extras are required; a null bundle or either missing key returns null after printing
     * the stack trace.
     */
    override fun extractLoginParameters(args: Bundle?): LoginParameters? {
        return try {
            args!!
            val token = args.getString(XTRA_TOKEN)!!
            val code = args.getString(XTRA_CODE)!!

            MagickLinkLoginParameters(token, code)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * When no parameters can be extracted, nothing is started.
     */
    override fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent) {

        extractLoginParameters(intent)?.let { loginParameters ->

            val churchIntent = Intent(activity, ChurchActivity::class.java).apply {

                // With both flags, an existing ChurchActivity in the task has the activities above
                // it cleared and receives this intent instead of a new instance being created.
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // Forwarding the original URI lets extractLoginParameters(intent) read the query
                // parameters again on the ChurchActivity side.
                setData(intent.data)
                putExtra("ARGS_PROVIDER_NAME", deepLinkHost)
                putExtra("com.vallenor.XTRA_CHURCH_ID", LibApplication.instance.getHomeChurchId())

                loginParameters.toBundle(extras!!)
            }
            activity.startActivity(churchIntent)
        }
    }

    /**
     * Only intents with extras are handled, and the church id extra must be present or !! throws.
     */
    override fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        if (intent.extras != null) {

            extractLoginParameters(intent)?.let { loginParameters ->

                val churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID")!!

                loginParameters.removeFromBundle(intent.extras!!)
                // Clearing the URI before storing the intent back means a later extraction from
                // the activity's intent takes the extras path instead of the link.
                intent.data = null
                churchActivity.intent = intent
                churchActivity.openUserBottomSheet(
                    DeepLinkLoginFragment.newInstance(churchId, deepLinkHost, loginParameters),
                    ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN, false, false
                )
            }
        }
    }

    override fun startLogin(activity: ChurchActivity, args: Bundle?) {
        activity.openUserBottomSheet(
            MagicLinkSendEmailFragment.newInstance(args),
            ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN, false, false
        )
    }

    /**
     * The same two keys are used by toBundle, removeFromBundle and extractLoginParameters(Bundle),
     * so a pair written with toBundle reads back as an equal data object.
     */
    data class MagickLinkLoginParameters(
        val token: String,
        val code: String
    ): LoginParameters {
        override fun removeFromBundle(bundle: Bundle) {
            bundle.remove(XTRA_TOKEN)
            bundle.remove(XTRA_CODE)
        }

        override fun toBundle(bundle: Bundle) {
            bundle.putString(XTRA_TOKEN, token)
            bundle.putString(XTRA_CODE, code)
        }
    }
}
