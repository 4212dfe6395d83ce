/*
 * Loads JSON or XML either from http(s) URLs through the shared cached OkHttp client or from
 * bundled assets, and posts JSON bodies. Each getter adds an Accept header, and
 * getCachedInputStream routes by URL prefix. For HTTP, getHttpResponse turns the chosen SOURCE
 * into a Cache-Control directive. The resulting stream is read to a string or parsed as a DOM, and
 * is closed by use. Non-2xx responses are closed and raised as IOException, while a server 304 in
 * NEW_CONTENT_ONLY mode is raised as NoNewContentException.
 */
package com.vallenor.library.repository

import android.util.Log
import android.webkit.URLUtil
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.util.DeviceUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.xml.sax.SAXException

class IOUtils(private val mContext: LibApplication) {

    /**
     * Shares the factory's client, so its disk cache, timeouts and bearer-token authenticator
     * apply to every call here.
     */
    private val httpClient: OkHttpClient = HttpClientFactory.okHttpClient

    /**
     * Each value selects one branch of the when in getHttpResponse.
     */
    enum class SOURCE {
        LATEST_CONTENT,                         // Default request, no cache control set
        NEW_CONTENT_ONLY,                       // Check if there is new content on the server, never return from cache. It accepts a 304
        NETWORK_CONTENT_FALLSBACK_TO_CACHE,     // Only return network response or fall back to cache only if a network error.
        VALID_CACHED_THEN_NETWORK_CONTENT,      // Return cache if available, only valid cached
        ANY_CACHED_THEN_NETWORK_CONTENT,        // Return cache if available, including outdated cached
        CACHED_CONTENT_ONLY                     // Only from cache. It accepts a 504 Unsatisfiable Request (only-if-cached).
    }

    companion object {
        private val TAG = IOUtils::class.java.simpleName
        /**
         * 3600 seconds is one hour. Under VALID_CACHED_THEN_NETWORK_CONTENT, a cached response up
         * to an hour old is served without contacting the server.
         */
        private const val HTTP_MAX_AGE_IN_SECOND = 3600
        private const val DEBUG = false

        private const val CONTENT_TYPE_XML = "text/xml"
        private const val CONTENT_TYPE_JSON = "application/json"

        private val MEDIA_TYPE_HTML = "application/x-www-form-urlencoded;charset=UTF-8".toMediaType()
        private val MEDIA_TYPE_XML = CONTENT_TYPE_XML.toMediaType()
        private val MEDIA_TYPE_JSON = CONTENT_TYPE_JSON.toMediaType()

        /**
         * Merged into caller headers by the JSON getters and sent as is by getXMLContent.
         */
        private val XML_CONTENT_HEADERS = mapOf("Accept" to CONTENT_TYPE_XML)
        private val JSON_CONTENT_HEADERS = mapOf("Accept" to CONTENT_TYPE_JSON)
    }

    /**
     * Signals that the server answered 304 to a NEW_CONTENT_ONLY request.
     */
    class NoNewContentException : RuntimeException()

    private fun getCachedInputStream(
        urlString: String,
        headers: Map<String, String>?,
        source: SOURCE
    ): InputStream {
        return when {
            urlString.startsWith("http") -> {
                getHttpResponse(urlString, headers, source).body!!.byteStream()
            }
            urlString.startsWith("file:///android_asset/") -> {
                val filePath = urlString.substring("file:///android_asset/".length)
                mContext.assets.open(filePath)
            }
            else ->
                throw IOException("Unknown resource to load. Url: $urlString")
        }
    }

    private fun getHttpResponse(
        urlString: String,
        headers: Map<String, String>?,
        source: SOURCE
    ): Response {
        // By default call the full Http Client
        var httpClient = httpClient
        // Set by the network interceptor during call.execute() and read after it returns, on the
        // same thread. It stays false when the response comes from cache without reaching the
        // network.
        var checkingContent = false // Server 304 check

        /*
         * Check if there is new content available on the server
         */
        if (source == SOURCE.NEW_CONTENT_ONLY) {
            // newBuilder() derives a per-call client that still shares the base client's
            // connection pool, cache and authenticator.
            val builder = httpClient.newBuilder()
            builder.addNetworkInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalResponse = chain.proceed(chain.request())
                    // A network interceptor sees the raw server 304 before OkHttp's cache layer
                    // merges it with the stored entry into a 200. The later isSuccessful check
                    // passes, so this flag is the only trace of the 304.
                    checkingContent = originalResponse.code == 304
                    return originalResponse
                }
            })
            httpClient = builder.build()
        }

        /*
         * Mount request
         */
        val builder = okhttp3.Request.Builder().url(urlString)
        setHeaders(builder, headers)
        when (source) {

            /*
             * Check if there is some NEW content on the server..
             */
            SOURCE.NEW_CONTENT_ONLY -> {
                // max-age=0 makes any cached entry stale, so OkHttp revalidates with the server,
                // sending a conditional request when the entry has validators.
                builder.cacheControl(CacheControl.Builder().run {
                    maxAge(0, TimeUnit.SECONDS)
                    build()
                })
            }

            /*
             * Try to reach the server, only if fails (connection error), then return a cached version
             */
            SOURCE.NETWORK_CONTENT_FALLSBACK_TO_CACHE -> {
                // Do we still have network?
                if (!DeviceUtil.isOnline(mContext)) {
                    // Connectivity is checked once, before the request. When offline, only a
                    // cached entry is accepted, and a cache miss comes back as 504, which ends in
                    // the IOException branch below. When online, default caching applies.
                    builder.cacheControl(CacheControl.FORCE_CACHE)
                }
            }

            /*
             * If it's a cached version but outdated, then request it to the server
             */
            SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT -> {
                builder.cacheControl(CacheControl.Builder().run {
                    // Accepts a cached response aged up to 3600 seconds and goes to the network
                    // otherwise.
                    maxAge(HTTP_MAX_AGE_IN_SECOND, TimeUnit.SECONDS)
                    build()
                })
            }

            /*
             * Even if it's a cached version but outdated, then returned cache version and make the server request
             */
            SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT ->
                builder.cacheControl(CacheControl.Builder().run {
                    // Accepts a stale entry of any age. Unlike FORCE_CACHE there is no
                    // only-if-cached, so a cache miss still goes to the network.
                    maxStale(CacheControl.FORCE_CACHE.maxStaleSeconds, TimeUnit.SECONDS)
                    build()
                })

            /*
             * Force requesting cached version
             */
            SOURCE.CACHED_CONTENT_ONLY -> {
                // A cache miss yields 504 from OkHttp, surfacing below as IOException.
                builder.cacheControl(CacheControl.FORCE_CACHE)
            }

            /*
             * Default cache behaviour
             */
            SOURCE.LATEST_CONTENT -> {
            }
        }
        val request = builder.build()

        /*
         * Make the request to the server
         */
        val call = httpClient.newCall(request)
        if (DEBUG) {
            Log.d(TAG, "XML request: '${request.url}'")
        }
        // Synchronous, so the calling thread blocks for up to the client's 90-second timeouts.
        val response = call.execute()
        if (response.isSuccessful) {
            if (source == SOURCE.NEW_CONTENT_ONLY && checkingContent) {
                response.close()
                throw NoNewContentException()
            }
        } else {
            // Closed before throwing so the connection is released, since the caller never
            // receives this response.
            response.close()
            throw IOException("Unexpected HTTP code ${response.code}. Url: $urlString")
        }
        return response
    }

    /**
     * Joins lines with "\n", normalising terminators: "a\r\nb\n" becomes "a\nb", and an empty
     * stream gives "". InputStreamReader uses the platform default charset, which is UTF-8 on
     * Android.
     */
    private fun inputStreamToString(inputS: InputStream): String {
        val bufferReader = BufferedReader(InputStreamReader(inputS))
        val stringBuilder = StringBuilder()
        var line = bufferReader.readLine()
        while (line != null) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(line)
            line = bufferReader.readLine()
        }
        return stringBuilder.toString()
    }

    /**
     * Returns the response whatever its status code; the caller must close it.
     */
    private fun postHttpBase(
        endpoint: String,
        headers: Map<String, String>?,
        requestBody: RequestBody
    ): Response {
        val httpClient = httpClient
        val builder = Request.Builder().url(endpoint).post(requestBody)
        setHeaders(builder, headers)
        val request = builder.build()
        return httpClient.newCall(request).execute()
    }

    private fun postHttpResponse(
        endpoint: String,
        headers: Map<String, String>?,
        bodyParam: String?,
        mediaType: MediaType
    ): Response {
        // A null body becomes an empty body of the given media type.
        val body = bodyParam ?: ""
        return postHttpBase(endpoint, headers, body.toRequestBody(mediaType))
    }

    private fun requestToInputStream(response: Response): InputStream {
        try {
            return response.body!!.byteStream()
        } catch (e: Exception) {
            Log.w(TAG, "Error POSTing ${e.localizedMessage}")
            throw e
        }
    }

    /**
     * addHeader appends rather than replaces, so a name already on the builder gets sent twice. A
     * null map leaves the builder unchanged.
     */
    private fun setHeaders(
        builder: Request.Builder,
        headers: Map<String, String>?
    ): okhttp3.Request.Builder {
        headers?.let {
            for ((headerName, headerValue) in headers) {
                if (DEBUG) {
                    Log.d(TAG, "HEADER: '$headerName': '$headerValue'")
                }
                builder.addHeader(headerName, headerValue)
            }
        }
        return builder
    }

    /**
     * A valid URL is returned unchanged. Otherwise churchId and urlParam are the two format
     * arguments of the default_church_image_url string resource.
     */
    fun getImageURL(churchId: String, urlParam: String): String {
        return if (URLUtil.isValidUrl(urlParam)) {
            urlParam
        } else {
            mContext.getString(
                R.string.default_church_image_url,
                churchId,
                urlParam
            )
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun getJSONArrayContent(
        url: String,
        source: SOURCE,
        extraHeaders: Map<String, String>? = null
    ): JSONArray {
        // Caller headers are copied and the JSON Accept then overwrites theirs. For example,
        // {"Accept":"text/plain","X":"1"} becomes {"Accept":"application/json","X":"1"}, and null
        // uses the shared constant map.
        val map = extraHeaders?.toMutableMap()?.also { it.putAll(JSON_CONTENT_HEADERS) } ?: JSON_CONTENT_HEADERS
        val inputS = getCachedInputStream(url, map, source)
        // use closes the stream once read, and JSONArray throws JSONException if the text is not
        // an array.
        return JSONArray(inputS.use { inputStreamToString(it) })
    }

    @Throws(IOException::class, JSONException::class)
    fun getJSONContent(
        url: String,
        source: SOURCE,
        extraHeaders: Map<String, String>? = null
    ): JSONObject {
        val headers = extraHeaders?.toMutableMap()?.also { it.putAll(JSON_CONTENT_HEADERS) } ?: JSON_CONTENT_HEADERS
        val inputS = getCachedInputStream(url, headers, source)
        return JSONObject(inputS.use { inputStreamToString(it) })
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun getXMLContent(url: String, source: SOURCE): Element {
        val inputStream = getCachedInputStream(url, XML_CONTENT_HEADERS, source)

        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        // Do not expand entity references from the document
        documentBuilderFactory.isExpandEntityReferences = false
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document = inputStream.use { documentBuilder.parse(it) }
        // Merges adjacent text nodes and drops empty ones, so each element's text sits in one
        // node.
        document.documentElement.normalize()

        return document.documentElement
    }

    @Throws(IOException::class)
    fun postJSON(endpoint: String, body: String): String {
        // The response is closed by use after reading. The status code is not checked here, so any
        // response body is returned as text.
        return postHttpResponse(endpoint, null, body, MEDIA_TYPE_JSON).use { inputStreamToString(requestToInputStream(it)) }
    }
}
