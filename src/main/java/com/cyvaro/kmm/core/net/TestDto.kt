/*
 * Serializable value with a single string field, decodable through fromJSON.
 */
package com.cyvaro.kmm.core.net

import kotlinx.serialization.Serializable

@Serializable
data class TestDto(
    val contents: String,
)
