/*
 * Builds a single lazily created OkHttp client shared across the process, with a 10 MiB disk
 * cache, 90-second timeouts, HTTP/1.1 only, and an authenticator that retries 401 responses with a
 * bearer token from THubManager. The same Cache instance backs both the client and
 * invalidateCachedFile. Reading either lazy value first triggers construction. mContext is fetched
 * from LibApplication.getInstance() when the object itself is initialized, which happens before
 * either lazy value is built.
 */
package com.vallenor.library.repository

import android.os.Build
import android.util.Log
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.cyvaro.kmm.thub.UserNotAuthenticatedException
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

object HttpClientFactory {

    private val TAG = HttpClientFactory::class.java.simpleName
    /**
     * A compile-time false, so every Log.d branch guarded by it is skipped.
     */
    private const val DEBUG = false

    private const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 90L
    private const val DEFAULT_READ_TIMEOUT_SECONDS = 90L

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound OkHttp's Cache evicts down to.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024 // 10 Megas in Bytes

    internal val mContext: LibApplication = LibApplication.getInstance()

    /**
     * Lives in the "http" subdirectory of the app cache dir; the client and invalidateCachedFile
     * share this one instance.
     */
    internal val cache: Cache by lazy {
        val cacheDir = File(mContext.cacheDir, "http")
        if (DEBUG) {
            Log.d(TAG, "Writing cache into $cacheDir")
        }
        Cache(cacheDir, CACHE_SIZE)
    }

    @JvmStatic
    val FAKE_DESKTOP_USER_AGENT = "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36"

    @JvmStatic
    val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .authenticator(AccessTokenAuthenticator())
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectionSpecs(listOf(ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS))
        builder
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)

        builder.cache(cache)

        builder.build()
    }

    fun invalidateCachedFile(vararg urlStrings: String?) {
        urlStrings.forEach { urlString ->
            if (!urlString.isNullOrBlank()) {
                try {
                    cache.urls().run {
                        val matchUrl = urlString
                        while (hasNext()) {
                            if (matchUrl == next()) {
                                // Removing through the iterator evicts that cache entry, and break
                                // stops the scan at the first match.
                                remove()
                                if (DEBUG) {
                                    Log.d(TAG, "Invalidating cache file $urlString")
                                }
                                break
                            }
                        }
                    }
                } catch (e: IOException) {
                    Log.w(TAG, "Error invalidating cache file $urlString")
                }
            }
        }
    }

    fun preloadCachedFile(vararg urlStrings: String?) {
        urlStrings.forEach { urlString ->
            // No request is made here
            if (!urlString.isNullOrBlank()) {
            }
        }
    }

    /**
     * OkHttp calls this on a 401 response. A returned request is sent as a retry, while null gives
     * up and hands the 401 to the caller. Nothing is retried unless the failed request carried a
     * "Bearer" Authorization header and the hub reports a logged-in session.
     */
    class AccessTokenAuthenticator : Authenticator {

        /*
         * Check if a request has a Bearer header
         */
        private fun isRequestWithAccessToken(response: Response): Boolean {
            val header = response.request.header("Authorization")
            return header != null && header.startsWith("Bearer")
        }

        /*
         * Returns a new Request instance with the provided Bearer header
         */
        private fun newRequestWithAccessToken(request: Request, accessToken: String): Request {
            return request.newBuilder()
                .header("Authorization", accessToken)
                .build()
        }

        /*
         * Request a new Bearer token in case of an authentication error (HTTP 401)
         */
        override fun authenticate(route: Route?, response: Response): Request? {
            var request: Request? = null

            val hub = THubManager
            // Read before taking the lock, so a token refreshed by another thread in the meantime
            // can be detected inside the block.
            val accessToken = hub.bearerToken

            if (isRequestWithAccessToken(response) && hub.isLoggedIn) {
                // Serialises concurrent 401s on this authenticator instance. Example: threads A
                // and B both fail with token T1, and A refreshes it to T2. B then enters, sees T2
                // differs from T1, and retries with T2 without calling refreshBearerToken again.
                synchronized(this) {
                    val newAccessToken = hub.bearerToken
                    // Access token is refreshed in another thread.
                    if (accessToken != newAccessToken) {
                        request = newRequestWithAccessToken(response.request, newAccessToken)
                    } else {
                        // Need to refresh an access token; a session that gets none (its account deleted) gives up
                        val updatedAccessToken = try { hub.refreshBearerToken() } catch (e: UserNotAuthenticatedException) { return null }
                        request = newRequestWithAccessToken(response.request, updatedAccessToken)
                    }
                }
            }
            return request
        }
    }
}
