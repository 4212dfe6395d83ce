/*
 * Keeps one process-wide login session for the hub service. Each login path (password, Facebook,
 * Google, email magic link or a stored token) turns a token into a TCMTHubClient kept in an atomic
 * slot, and isAuthorized, client, latestBearerToken and refreshToken read that slot. The service
 * is built lazily from the environment value at its first use, so setEnv must be called before any
 * method touches the service. logout clears both the client and the cached QR image.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import com.cyvaro.kmm.thub.TCMTHubService.ENV
import com.cyvaro.kmm.thub.TCMTHubService.ENV.PRODUCTION
import com.cyvaro.kmm.thub.TCMTHubService.ENV.QA

import io.ktor.client.plugins.auth.providers.BearerTokens

import kotlinx.atomicfu.atomic

object TCMTHubManager {
    internal
    /**
     * Read only once, when tHubService is first created; later changes do not rebuild the service.
     */
    val environment = atomic(ENV.PRODUCTION)
    private val tHubService: TCMTHubService by lazy {
        TCMTHubService(environment.value)

    }
    /**
     * Null means no session. A non-null client is what isAuthorized, client and latestBearerToken
     * report on.
     */
    private val tHubHttpClient = atomic<TCMTHubClient?>(null)
    /**
     * Holds the QR image from the first fetch; only logout empties it.
     */
    private val churchQRImageCache = atomic<String?>(null)

    fun isAuthorized(): Boolean {
        return tHubHttpClient.value != null
    }

    /**
     * A null token leaves any existing client in place. Otherwise the client is initialized before
     * it is stored, so readers of the slot only get an initialized client.
     */
    private suspend fun setupUserSession(sessionToken: String?) {
        sessionToken?.let {
            val client = TCMTHubClient(tHubService, sessionToken)
            client.initialize()
            tHubHttpClient.value = client
        }
    }

    // A successful login token is exchanged for a donor token, which opens the user session.
    // Without a token the login response is returned as is.
    @Throws(
        UserNotAuthenticatedException::class
    )
    suspend fun login(username: String, password: String): TCMTHubService.SessionResponse {
        val response = tHubService.login(username, password)
        return response.token?.let {
            return tHubService.getDonorToken(it).also { session ->
                setupUserSession(session.token)
            }
        } ?: response
    }

    suspend fun loginWithFacebook(fbToken: String): TCMTHubService.SessionResponse {
        val response = tHubService.loginWithFacebookToken(fbToken)
        return response.token?.let {
            return tHubService.getDonorToken(it).also { session ->
                setupUserSession(session.token)
            }
        } ?: response
    }

    suspend fun loginWithGoogle(googleToken: String?): TCMTHubService.SessionResponse {
        val response = tHubService.loginWithGoogleToken(googleToken)
        return response.token?.let {
            return tHubService.getDonorToken(it).also { session ->
                setupUserSession(session.token)
            }
        } ?: response
    }

    /**
     * Checks the token of the current client with the service's auth call and throws
     * UserNotAuthenticatedException when no client is stored.
     */
    suspend fun getCurrentUserSession(): TCMTHubService.SessionResponse {
        return tHubHttpClient.value?.sessionToken?.let {
            return tHubService.auth(it)
        } ?: throw UserNotAuthenticatedException("User not loged in")
    }

    /**
     * Returns null for a null token. Otherwise the client is installed before auth checks the
     * token.
     */
    suspend fun restoreSession(sessionToken: String?): TCMTHubService.SessionResponse? {
        return sessionToken?.let {
            tHubService.run {
                setupUserSession(it)
                return auth(it)
            }
        }
    }

    /**
     * The cache is cleared first, then the client is told to log out, then the slot is emptied.
     */
    fun logout() {
        churchQRImageCache.value = null
        tHubHttpClient.value?.logout()
        tHubHttpClient.value = null
    }


    suspend fun me(): TCMTHubService.MeResponse {
        return tHubService.me()
    }

    suspend fun refreshToken(): BearerTokens? {
        return tHubHttpClient.value?.refreshToken()
    }

    /**
     * The first call fetches with the current session token and stores the image; later calls
     * return the stored image without a request until logout.
     */
    suspend fun getChurchPassQRImage() : String {
        return if (churchQRImageCache.value == null) {
            tHubService.getChurchPassQRImage(
                tHubHttpClient.value?.sessionToken!!
            ).result.image.also {
                churchQRImageCache.value = it
            }
        } else churchQRImageCache.value!!
    }

    val client: TCMCoreBaseClient
        get() = tHubHttpClient.value ?: throw UserNotAuthenticatedException()

    val latestBearerToken: String?
        get() = tHubHttpClient.value?.latestBearerToken

    /**
     * Has no effect on a service that already exists (see environment).
     */
    fun setEnv(newEnv: ENV) {
        environment.value = newEnv
    }

    suspend fun requestEmailChallenge(
        email: String,
        urlScheme: String,
        route: String,
        tokenParameterName: String,
        codeParameterName: String,
    ): Boolean {
        // Only PRODUCTION and QA have a base URL; any other environment gets an empty prefix.
        val basePremagicURL = when (tHubService.environment) {
            PRODUCTION -> "https://apps.cyvaro.com//v1/auth/redirect/magic?redirect_url="
            QA -> "https://apps.tithelyqa.com//v1/auth/redirect/magic?redirect_url="
            else -> ""
        }
        val redirectURL = basePremagicURL + urlScheme + route +
                "%3F" + tokenParameterName + "={token}" +
                "%26" + codeParameterName + "={code}"
        return tHubService.challengeEmail(email, redirectURL)
    }

    suspend fun verifyEmailChallenge(
        token: String,
        code: String,
    ): TCMTHubService.SessionResponse {
        val magicLink = tHubService.verifyEmailChallenge(code, token)
        // The magic link from verification is exchanged for a session, which opens the user
        // session the same way the other logins do.
        return tHubService.fetchMagicLinkToken(magicLink!!).also { setupUserSession(it.token) }

    }

    suspend fun deleteAccount(password: String): TCMTHubService.DeleteAccountResponseBody {
        // Sends the stored client's session token together with the password.
        return tHubService.deleteAccount(tHubHttpClient.value?.sessionToken!!, password)
    }

    suspend fun resetPassword(email: String, returnUrl: String) {
        tHubService.resetPassword(email, returnUrl)
    }

}
