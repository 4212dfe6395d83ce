/*
 * Moshi-parsed response body with optional error, result and message strings.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlainResponseDTO(val error : String?, val result : String?, val message : String?)
