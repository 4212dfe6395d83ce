/*
 * Starts a Facebook OAuth login in a Custom Tab using the implicit grant, where response type
 * token asks for the access token to come back directly rather than a code to exchange.
 * makeAuthRequest builds the dialog URL and opens it. doLogin later takes the access token from
 * OauthLoginParameters and passes it to THubManager.loginWithFacebook.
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

/**
 * Identity provider that performs Facebook OAuth logins.
 */
class FacebookOAuthIdentityProvider : AbstractOAuthIdentityProvider(
    name = "Facebook",
    deepLinkHost = "facebook-oauth",
    stateCode = "fb",
    discoveryEndpoint = null,
    authEndpoint = Uri.parse("https://www.facebook.com/v8.0/dialog/oauth"),
    tokenEndpoint = Uri.parse("https://graph.facebook.com/v2.5/oauth/access_token"),
    clientId = "FACEBOOK_APP_ID",
    clientSecret = null,
    redirectUri = Uri.parse("${RetrofitServiceBuilder.appsBaseUrl}auth/redirect/social/facebook"),
    scope = "email",
    responseType = "token",
    buttonImageRes = R.drawable.ic_more_facebook,
    buttonContentDescriptionRes = R.string.oauth_facebook,
) {

    override suspend fun doLogin(activity: ChurchActivity, loginParameters: LoginIdentityProvider.LoginParameters)
            : Either<ErrorResult, THubManager.LOGIN_RESULT> {
        // The cast throws ClassCastException for any other LoginParameters type, and the Either
        // from loginWithFacebook is returned unchanged, errors included.
        return THubManager.loginWithFacebook(
            activity,
            (loginParameters as OauthLoginParameters).accessToken
        )
    }

    override fun makeAuthRequest(
        activity: ChurchActivity,
        args: Bundle?,
        intention: INTENTION
    ) {
        // The superclass step runs before random is read below; if random is still null at that
        // point, the !! throws NullPointerException.
        super.makeAuthRequest(activity, args, intention)

        // The redirect URI carries the "state" back to this app.
        val returnUri = redirectUri.buildUpon()
            .appendQueryParameter("state", getState(activity, random!!))
            .build()

        // Here state rides inside redirect_uri as that URI's own query parameter, not as a
        // top-level OAuth parameter, so the whole string, e.g.
        // .../auth/redirect/social/facebook?state=..., is encoded as one value. prompt=login asks
        // for credentials even when a Facebook session already exists.
        val uri = authEndpoint!!.buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", returnUri.toString())
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("prompt", "login")
            .appendQueryParameter("scope", scope)
            .build()

        // And launch a Custom Tab
        val customTabs = CustomTabs()

        // Opening the tab is the last step, and nothing here waits for the reply.
        customTabs.openUri(activity, uri)
    }

    companion object {
        private val TAG = FacebookOAuthIdentityProvider::class.java.simpleName
        private const val DEBUG = false
    }
}
