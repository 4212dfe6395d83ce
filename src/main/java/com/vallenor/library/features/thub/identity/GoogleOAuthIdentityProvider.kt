/*
 * Starts a Google OpenID Connect login in a Custom Tab, asking for both an access token and an ID
 * token in one implicit response. doLogin passes the access token from OauthLoginParameters to
 * THubManager.loginWithGoogle. Each makeAuthRequest call draws a fresh nonce and keeps it in the
 * nonce field. It then sends that nonce and the state as top-level URL parameters.
 */
package com.vallenor.library.features.thub.identity

import android.net.Uri
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.CustomTabs
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider.Companion.INTENTION
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.Utils
import java.security.SecureRandom

/**
 * Identity provider that performs Google OAuth logins.
 */
class GoogleOAuthIdentityProvider : AbstractOAuthIdentityProvider(
    name = "Google",
    deepLinkHost = "google-oauth",
    stateCode = "google",
    discoveryEndpoint = Uri.parse("https://accounts.google.com/.well-known/openid-configuration"),
    authEndpoint = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
    tokenEndpoint = Uri.parse("https://googleapis.com/oauth2/v4/token"),
    clientId = "GOOGLE_CLIENT_ID",
    clientSecret = null,
    redirectUri = Uri.parse("${RetrofitServiceBuilder.appsBaseUrl}auth/redirect/social/google"),
    scope = "profile email",
    responseType = "token id_token",
    buttonImageRes = R.drawable.ic_more_google,
    buttonContentDescriptionRes = R.string.oauth_google
) {
    /**
     * Holds the latest nonce; each makeAuthRequest overwrites it, so only the most recent
     * request's value is kept.
     */
    private var nonce: String? = null

    override suspend fun doLogin(activity: ChurchActivity, loginParameters: LoginIdentityProvider.LoginParameters)
            : Either<ErrorResult, THubManager.LOGIN_RESULT> {
        // The cast throws ClassCastException if the parameters are any other LoginParameters type.
        return THubManager.loginWithGoogle(activity,
            (loginParameters as OauthLoginParameters).accessToken
        )
    }

    override fun makeAuthRequest(
        activity: ChurchActivity,
        args: Bundle?,
        intention: INTENTION
    ) {
        // The superclass step runs before random is read below; the !! throws if random is still
        // null then.
        super.makeAuthRequest(activity, args, intention)

        // Create a nonce that we will use with the Google OIDC response
        nonce = Utils.toSHA1(
            SecureRandom().nextLong().toString().toByteArray()
        )

        // The redirect URI is sent unchanged, with no state appended, unlike the Facebook flow;
        // buildUpon().build() yields an equal URI.
        val returnUri = redirectUri.buildUpon()
            .build()

        // OpenID Connect requires a nonce when the authorization endpoint returns an ID token.
        // Both state and nonce go through getState, so the nonce sent is getState's output rather
        // than the raw SHA-1 digest. access_type=online asks for no refresh token, and
        // include_granted_scopes=true lets earlier grants carry over.
        val uri = authEndpoint!!.buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", returnUri.toString())
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("prompt", "login")
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("access_type", "online")
            .appendQueryParameter("include_granted_scopes", "true")
            .appendQueryParameter("state", getState(activity, random!!))
            .appendQueryParameter("nonce", getState(activity, nonce!!))
            .build()

        // And launch a Custom Tab
        val customTabs = CustomTabs()

        // Opening the tab ends the request; nothing here waits for the reply.
        customTabs.openUri(activity, uri)
    }

    companion object {
        private val TAG = GoogleOAuthIdentityProvider::class.java.simpleName
        private const val DEBUG = false
    }
}
