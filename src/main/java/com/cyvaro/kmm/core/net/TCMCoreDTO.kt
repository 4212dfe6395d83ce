package com.cyvaro.kmm.core.net

import com.cyvaro.kmm.core.Log
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

private val json: Json = Json {
    // Keys the target type does not declare are skipped instead of failing decoding.
    ignoreUnknownKeys = true
}

/**
 * Run a call and decode its response data with this serializer. If the call
 * fails with a client request error, the error body is read and, for any
 * HTTP 4xx status, decoded with the same serializer; other statuses are rethrown.
 */
internal suspend inline fun <T> KSerializer<T>.fromCallOrError(
    block: () -> TCMCoreAPIResponse
): T {
    return try {
        // Only the data string is decoded here; code is never checked.
        fromJSON(this, block().data)
    } catch (e: ClientRequestException) {
        val status = e.response.status
        val body = e.response.bodyAsText(Charsets.UTF_8)
        // Integer division keeps the hundreds digit, so 404 / 100 == 4 while 500 / 100 == 5
        // rethrows.
        if (status.value / 100 == 4) {
            fromJSON(this, body)
        } else {
            throw e
        }
    }
}

/**
 * Load any incoming JSON string into a concrete serializable entity, logging
 * the offending input as a warning before rethrowing on failure.
 */
internal fun <T> fromJSON(serializer: KSerializer<T>, data: String): T {
    return try {
        json.decodeFromString(serializer, data)
    } catch (e: SerializationException) {
        Log("TCMCodeDTO").withTag("fromJSON").w(data)
        throw e
    }

}

/**
 * Create a JSON string from any serializable object that is cast as just that.
 */
internal fun <T> toJSON(serializer: KSerializer<T>, data: T): String {
    return json.encodeToString(serializer, data)
}
