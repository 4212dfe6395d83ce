/*
 * Wraps the sign-in server's endpoints under environment.endpointUrl. body turns field pairs into
 * a flat JSON object. session posts that object through TCMCoreClient and decodes a
 * SessionResponse, which the login, token and magic-link calls all reuse. The other calls choose
 * their own verb and response type: me reads through TCMTHubManager.client, the QR image is a get
 * with the session token in a map, deleteAccount sends a body with a delete, and resetPassword
 * discards the reply. challengeEmail and verifyEmailChallenge return a single field of their
 * decoded reply.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromCallOrError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Calls of the sign-in server. Each posts a small JSON body; 4xx bodies decode into the same response
 * types, so a refused sign-in comes back as a response without a token.
 */
class TCMTHubService(val environment: ENV) {

    enum class ENV(val endpointUrl: String) {
        PRODUCTION("https://thub.platform.example/v1"),
        QA("https://thub.platformqa.example/v1")
    }

    /**
     * All fields have defaults, so a 4xx body holding just a message decodes with token and user
     * null.
     */
    @Serializable
    data class SessionResponse(val token: String? = null, val message: String? = null, val user: User? = null)

    /**
     * id, email, firstName and lastName have no default, so a user object missing any of them
     * fails decoding; organizations falls back to an empty list.
     */
    @Serializable
    data class User(
        val id: String,
        val email: String,
        val firstName: String,
        val lastName: String,
        val organizations: List<Organization> = emptyList(),
    )

    @Serializable
    data class Organization(val owner: Boolean = false)

    @Serializable
    data class AccessTokenResponse(val token: String? = null, val error: String? = null, val hint: String? = null)

    @Serializable
    data class MeResponse(val data: User? = null, val message: String? = null)

    @Serializable
    data class DeleteAccountResponseBody(val error: Error? = null)

    @Serializable
    data class Error(val message: String? = null)

    @Serializable
    data class QRImageResponse(val result: QRImage)

    @Serializable
    data class QRImage(val image: String)

    @Serializable
    data class EmailChallengeResponse(
        val success: Boolean = false,
        @SerialName("magic_link") val magicLink: String? = null,
    )

    /**
     * JsonPrimitive of a null String is JsonNull, so a null value is sent as null rather than left
     * out: body("token" to null) gives {"token":null}. When a key is repeated, associate keeps the
     * last pair.
     */
    private fun body(vararg fields: Pair<String, String?>) =
        JsonObject(fields.associate { it.first to JsonPrimitive(it.second) }).toString()

    private suspend fun session(path: String, vararg fields: Pair<String, String?>) =
        SessionResponse.serializer().fromCallOrError {
            TCMCoreClient.post(environment.endpointUrl, path, _body = body(*fields))
        }

    suspend fun login(username: String, password: String) =
        session("login", "username" to username, "password" to password)

    suspend fun loginWithFacebookToken(fbToken: String) = session("login/facebook", "token" to fbToken)

    suspend fun loginWithGoogleToken(googleToken: String?) = session("login/google", "token" to googleToken)

    suspend fun getDonorToken(token: String) = session("donor-token", "token" to token)

    suspend fun auth(sessionToken: String) = session("auth", "session_token" to sessionToken)

    suspend fun fetchMagicLinkToken(magicLink: String) = session("magic-link", "magic_link" to magicLink)

    suspend fun getAccessToken(sessionToken: String) = AccessTokenResponse.serializer().fromCallOrError {
        TCMCoreClient.post(environment.endpointUrl, "access-token", _body = body("session_token" to sessionToken))
    }

    suspend fun me() = MeResponse.serializer().fromCallOrError {
        TCMTHubManager.client.get(environment.endpointUrl, "me")
    }

    suspend fun getChurchPassQRImage(sessionToken: String) = QRImageResponse.serializer().fromCallOrError {
        TCMCoreClient.get(environment.endpointUrl, "church-pass/qr-image", mapOf("session_token" to sessionToken))
    }

    /**
     * Yields false when the reply, or a decoded 4xx error body, has no success key.
     */
    suspend fun challengeEmail(email: String, redirectURL: String) = EmailChallengeResponse.serializer().fromCallOrError {
        TCMCoreClient.post(environment.endpointUrl, "email-challenge", _body = body("email" to email, "redirect_url" to redirectURL))
    }.success

    /**
     * Yields null when the decoded reply carries no magic_link.
     */
    suspend fun verifyEmailChallenge(code: String, token: String) = EmailChallengeResponse.serializer().fromCallOrError {
        TCMCoreClient.post(environment.endpointUrl, "email-challenge/verify", _body = body("code" to code, "token" to token))
    }.magicLink

    suspend fun deleteAccount(sessionToken: String, password: String) = DeleteAccountResponseBody.serializer().fromCallOrError {
        TCMCoreClient.delete(environment.endpointUrl, "account", _body = body("session_token" to sessionToken, "password" to password))
    }

    /**
     * Not wrapped in fromCallOrError, so any exception from post goes to the caller, and the reply
     * is dropped.
     */
    suspend fun resetPassword(email: String, returnUrl: String) {
        TCMCoreClient.post(environment.endpointUrl, "password-reset", _body = body("email" to email, "return_url" to returnUrl))
    }
}
