/*
 * Sends HTTP requests through Ktor and hands back each reply's status code and body text. The
 * public methods each issue one request method: they join host and endpoint into one URL, then add
 * the caller's headers, query parameters, optional basic credentials and optional body to the
 * request. Every method fetches its client through getClient, so a subclass override applies to
 * all of them. Content.JSON supplies the default content type for the methods that send a body.
 */
package com.cyvaro.kmm.core.net

import com.cyvaro.kmm.core.sys.httpClient

import io.ktor.client.HttpClient
import io.ktor.client.request.basicAuth
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.instanceOf

open class TCMCoreBaseClient {

	/**
	 * Holds the default content type for body-sending calls; JSON is its only entry.
	 */
	enum class Content(val type: ContentType) {
		JSON(ContentType.Application.Json)
	}

	private fun buildUrl(host: String, endpoint: String): String {
		val hst = host.removeSuffix("/")
		val ept = endpoint.removePrefix("/")

		return "$hst/$ept"
	}

	private suspend inline fun <reified T> request(
		_url: String,
		_method: HttpMethod,
		_query: Map<String, String>?,
		_body: T?,
		_contentType: ContentType?,
		_headers: Map<String, String>?,
		_basicAuth: TCMCoreAPIBasicAuth?
	): TCMCoreAPIResponse {

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = _url) {

			method = _method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			_basicAuth?.let {
				basicAuth (
					username = _basicAuth.username,
					password = _basicAuth.password
				)
			}

			_body?.let {
				_contentType?.let {
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Kotlin's lazy is synchronized by default, so the client is built once even under concurrent
	 * first calls; it is an instance property, so each TCMCoreBaseClient object builds its own
	 * client.
	 */
	private val sharedClient: HttpClient by lazy {
		httpClient {
			expectSuccess = true // => Throws on 300, 400 or 500
		}
	}

	/**
	 * One client is built on first use and shared by every call; open so a subclass can supply a differently
	 * configured or mock engine.
	 */
	open fun getClient(): HttpClient {

		return sharedClient

	}

	/**
	 * Posts a form body and may add basic credentials; the form carries its own content type.
	 */
	suspend fun postForm(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_body: FormDataContent? = null,
		_headers: Map<String, String>? = null,
		_basicAuth: TCMCoreAPIBasicAuth? = null
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Post
		// Because _body is always a FormDataContent, the check further down is never passed, so
		// this JSON type is never applied to the request.
		val _contentType: ContentType? = Content.JSON.type

		val client = getClient()

		// The builder adds caller headers first, then query parameters, then credentials, then the
		// body.
		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			// Adds an Authorization header using the Basic scheme, carrying username and password
			// joined by a colon and Base64-encoded.
			_basicAuth?.let {
				basicAuth (
					username = _basicAuth.username,
					password = _basicAuth.password
				)
			}

			// With a null body the request goes out with no body and no content type set here.
			_body?.let {
				_contentType?.let {
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		// With the shared client, a status of 300 or above throws before this point, so the code
		// returned here is below 300; bodyAsText reads the whole reply into one string.
		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Sends a string body; pass null for _contentType to send the body without setting a content
	 * type here.
	 */
	suspend fun post(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_body: String? = null,
		_headers: Map<String, String>? = null,
		_contentType: ContentType? = Content.JSON.type,
		_basicAuth: TCMCoreAPIBasicAuth? = null
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Post

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			_basicAuth?.let {
				basicAuth (
					username = _basicAuth.username,
					password = _basicAuth.password
				)
			}

			_body?.let {
				_contentType?.let {
					// A String body is never a FormDataContent, so the type is set whenever both
					// body and type are non-null.
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Same flow as post but with PUT, and with no credential parameter, so any Authorization
	 * header must come through _headers.
	 */
	suspend fun put(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_body: String? = null,
		_headers: Map<String, String>? = null,
		_contentType: ContentType? = Content.JSON.type
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Put

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			_body?.let {
				_contentType?.let {
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Same flow as put, sent as PATCH.
	 */
	suspend fun patch(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_body: String? = null,
		_headers: Map<String, String>? = null,
		_contentType: ContentType? = Content.JSON.type
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Patch

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			_body?.let {
				_contentType?.let {
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Sends only headers and query parameters: no body, content type or credentials are attached.
	 */
	suspend fun get(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_headers: Map<String, String>? = null,
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Get
		val contentType: ContentType = Content.JSON.type

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			// Each pair is added to any query already in the URL, for example mapOf("page" to "2")
			// on ".../items" yields ".../items?page=2".
			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

	/**
	 * Unlike get, a delete can carry a body, which gets the given content type when both are
	 * non-null.
	 */
	suspend fun delete(
		host: String,
		endpoint: String,
		_query: Map<String, String>? = null,
		_body: String? = null,
		_headers: Map<String, String>? = null,
		_contentType: ContentType? = Content.JSON.type
	) : TCMCoreAPIResponse {

		val url = buildUrl(host = host, endpoint = endpoint)
		val method = HttpMethod.Delete

		val client = getClient()

		val resp: HttpResponse = client.request(urlString = url) {

			this.method = method

			_headers?.let {
				headers {
					for ((key, value) in _headers) {
						append(key, value)
					}
				}
			}

			_query?.let {
				for ((key, value) in _query) {
					parameter(key, value)
				}
			}

			_body?.let {
				_contentType?.let {
					if (!_body.instanceOf(FormDataContent::class)) {
						contentType(_contentType)
					}
				}
				setBody(_body)
			}

		}

		return TCMCoreAPIResponse(
			code = resp.status.value,
			data = resp.bodyAsText()
		)

	}

}
