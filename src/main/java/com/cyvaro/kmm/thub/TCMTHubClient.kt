/*
 * Exchanges a session token for a bearer token and swaps the inherited HTTP client for one that
 * sends it. initialize must run first. After that, the Auth plugin loads tokens from the shared
 * list, and on a 401 it calls refreshToken, which appends a fresh token. logout closes the client
 * and empties the list.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer

class TCMTHubClient(val tHubService: TCMTHubService, val sessionToken: String) :
    TCMCoreBaseClient() {

    /**
     * Until initialize succeeds, getClient returns the unauthenticated client from the base class.
     */
    private var authorizedHttpClient: HttpClient = super.getClient()
    override fun getClient(): HttpClient = authorizedHttpClient

    /**
     * Each fetched token is appended, so the last entry is the newest; latestBearerToken is null
     * when the list is empty.
     */
    internal val bearerTokenStorage = mutableListOf<BearerTokens>()
    val latestBearerToken: String?
        get() = bearerTokenStorage.lastOrNull()?.accessToken

    @Throws(UserNotAuthenticatedException::class)
    suspend fun initialize() {
        val pairStatusResponse = tHubService.getAccessToken(sessionToken)

        if (pairStatusResponse.token != null) {
            bearerTokenStorage.add(BearerTokens(pairStatusResponse.token, pairStatusResponse.token))

            // Built from the base client, not from authorizedHttpClient, so repeated calls start
            // from the same base configuration.
            authorizedHttpClient = super.getClient().config {
                // Non-2xx responses now throw instead of returning normally.
                expectSuccess = true
                install(HttpTimeout) {
                    requestTimeoutMillis = 90_000
                    connectTimeoutMillis = 90_000
                }
                install(Auth) {
                    bearer {
                        loadTokens {
                            // Supplies the most recently stored token
                            bearerTokenStorage.last()
                        }

                        // Auth plugin refreshes the tokens when a 401 is returned
                        // It will refresh the tokens and retries the request with the new tokens
                        refreshTokens {
                            refreshToken()
                        }

                        // Attaches the token to every request up front instead of waiting for a
                        // 401 challenge.
                        sendWithoutRequest {
                            true
                        }
                    }
                }
            }

        } else {
            throw UserNotAuthenticatedException("Unable to retrieve token: ${pairStatusResponse.error}. Hint: ${pairStatusResponse.hint}")
        }
    }

    fun logout() {
        getClient().close()
        bearerTokenStorage.clear()
    }

    suspend fun refreshToken(): BearerTokens {
        val pairStatusResponse = tHubService.getAccessToken(sessionToken)

        if (pairStatusResponse.token != null) {
            // The refresh slot is never read, because renewal always reuses sessionToken.
            bearerTokenStorage.add(BearerTokens(pairStatusResponse.token, "NOT NEEDED"))
            return bearerTokenStorage.last()
        } else {
            throw UserNotAuthenticatedException("Unable to retrieve token: ${pairStatusResponse.error}. Hint: ${pairStatusResponse.hint}")
        }
    }

}
