/*
 * Base for OAuth-style providers that receive an access token through a deep link. The flow starts
 * with startLogin, which calls makeAuthRequest: it stores the calling activity, arguments and
 * intention, plus a fresh hashed random value. The redirect then reaches IdentityCallbackActivity,
 * which hands the intent to handleIntentFromCallbackActivity; that method forwards it to
 * ChurchActivity only when the URI's sync parameter equals the stored value. processIdentityIntent
 * checks the same match on the ChurchActivity side, strips the token and provider extras and opens
 * a DeepLinkLoginFragment bottom sheet. Token extraction reads the intent's URI query first and
 * the extras otherwise.
 */
package com.vallenor.library.features.thub.identity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils
import java.security.SecureRandom
import kotlin.text.Charsets

abstract class AbstractOAuthIdentityProvider(
    val name: String,
    deepLinkHost: String,
    val enabled: Boolean = false,
    val stateCode: String,

    val discoveryEndpoint: Uri?,
    val authEndpoint: Uri?,
    val tokenEndpoint: Uri?,

    val clientId: String,
    val clientSecret: String?,

    val redirectUri: Uri,
    val scope: String,
    val responseType: String,

    @DrawableRes val buttonImageRes: Int,
    @StringRes val buttonContentDescriptionRes: Int,
) : DeepLinkLoginIdentityProvider(deepLinkHost) {

    /**
     * Set only by makeAuthRequest, together with random; forwarded to ChurchActivity as
     * XTRA_INTENTION.
     */
    var intention: INTENTION? = null
        private set

    /**
     * Null until the first makeAuthRequest and replaced on each call, so only the latest request's
     * callback can match a URI's sync parameter.
     */
    var random: String? = null
        private set

    /**
     * Carries only the access token, stored under XTRA_ACCESS_TOKEN; removeFromBundle undoes
     * toBundle.
     */
    data class OauthLoginParameters(val accessToken: String) : LoginParameters {

        override fun removeFromBundle(bundle: android.os.Bundle) {
            bundle.remove(XTRA_ACCESS_TOKEN)
        }

        override fun toBundle(bundle: android.os.Bundle) {
            bundle.putString(XTRA_ACCESS_TOKEN, accessToken)
        }
    }

    /**
     * Construction throws IllegalArgumentException when this fails, e.g. discovery null,
     * authEndpoint set and tokenEndpoint null.
     */
    init {
        require(discoveryEndpoint != null || (authEndpoint != null && tokenEndpoint != null)) {
            "the discovery endpoint or the auth and token endpoints must be specified"
        }
    }


    /**
     * A data URI takes priority: if it has no access_token, the !! throws and the result is null,
     * with no fallback to the extras. Without a URI, missing extras also give null.
     */
    override fun extractLoginParameters(intent: Intent): LoginParameters? {
        try {
            val dataUri = intent.data

            if (dataUri != null) {
                return OauthLoginParameters(
                    dataUri.getQueryParameter("access_token")!!,
                )
            }

            return extractLoginParameters(intent.extras!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }


    /**
     * A null bundle and a missing token both end in the caught exception and return null.
     */
    override fun extractLoginParameters(args: android.os.Bundle?): LoginParameters? {
        try {
            return OauthLoginParameters(
                args!!.getString(XTRA_ACCESS_TOKEN)!!,
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }

    /**
     * Joins the package name and random with a hyphen, e.g. package pkg and random r give "pkg-r".
     */
    fun getState(context: Context, random: String): String {
        return StringBuilder()
            .append(context.packageName).append("-")
            .append(random)
            .toString()
    }

    /**
     * Does nothing unless a token is found, the intent has a URI with a sync parameter and that
     * parameter equals random; errors while starting the activity are only printed.
     */
    override fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent) {
        val loginParameters = extractLoginParameters(intent)

        loginParameters?.let { loginParameters ->
            val dataUri = intent.data

            if (dataUri != null) {
                val sync = dataUri.getQueryParameter("sync")

                if (sync != null) {
                    if (random == sync) {
                        try {
                            // CLEAR_TOP with SINGLE_TOP lets an existing ChurchActivity in the
                            // task receive the intent instead of a new instance being stacked.
                            val intent = Intent(activity, ChurchActivity::class.java)
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
                            )
                            intent.data = dataUri
                            intent.putExtra(DeepLinkLoginFragment.ARGS_PROVIDER_NAME, deepLinkHost)
                            // processIdentityIntent reads this church id with !!, so it has to be
                            // attached here.
                            intent.putExtra(
                                "com.vallenor.XTRA_CHURCH_ID",
                                LibApplication.getInstance().homeChurchId,
                            )
                            loginParameters.toBundle(intent.extras!!)
                            // Because random and intention are assigned together, a matching sync
                            // means intention is non-null here.
                            intent.putExtra(XTRA_INTENTION, intention)
                            activity.startActivity(intent)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }


    /**
     * Remembered from the latest makeAuthRequest call.
     */
    private var arguments: android.os.Bundle? = null
    private var churchActivity: ChurchActivity? = null

    /**
     * Hashes the decimal string of a SecureRandom long with Utils.toSHA1 and keeps the hash as
     * random; subclasses override this to extend the request.
     */
    open fun makeAuthRequest(activity: ChurchActivity, args: android.os.Bundle?, intention: INTENTION) {
        churchActivity = activity
        arguments = args
        this.intention = intention
        val random = SecureRandom().nextLong().toString()
        this.random = Utils.toSHA1(random.toByteArray(Charsets.UTF_8))
    }

    /**
     * Proceeds only when extras exist, parameters parse and sync equals random; the intention
     * defaults to LOGIN when the extra is absent.
     */
    override fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        val args = intent.extras

        if (args != null) {
            val parameters = extractLoginParameters(intent)
            val sync = intent.data?.getQueryParameter("sync")

            if (parameters != null && random != null && random == sync) {
                val intention =
                    if (args.containsKey(XTRA_INTENTION)) args[XTRA_INTENTION] as INTENTION else INTENTION.LOGIN

                val churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID")!!
                parameters.removeFromBundle(intent.extras!!)
                intent.removeExtra(DeepLinkLoginFragment.ARGS_PROVIDER_NAME)
                // After the token, provider name and URI are cleared and set back on the activity,
                // a later pass over the same intent finds no sync and does nothing.
                intent.setData(null)
                churchActivity.setIntent(intent)

                churchActivity.openUserBottomSheet(
                    DeepLinkLoginFragment.newInstance(
                        churchId,
                        deepLinkHost,
                        parameters,
                        intention,
                    ),
                    ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN,
                    false,
                    false,
                )
            }
        }
    }


    /**
     * A plain login always uses the LOGIN intention.
     */
    override fun startLogin(activity: ChurchActivity, args: android.os.Bundle?) {
        makeAuthRequest(activity, args, INTENTION.LOGIN)
    }


    companion object {
        private val TAG = AbstractOAuthIdentityProvider::class.java.simpleName
        private const val DEBUG = false

        const val XTRA_ACCESS_TOKEN = "com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider.XTRA_ACCESS_TOKEN"
        const val XTRA_INTENTION = "com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider.XTRA_INTENTION"

        enum class INTENTION {
            LOGIN,
            SIGN_UP,
        }
    }
}
