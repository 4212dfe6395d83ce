/*
 * JSON error payload: a required cause and a message with a default.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResult(
    val cause: String,
    val message: String? = "Undetermined Error"
)
