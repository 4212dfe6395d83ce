/*
 * Wraps an UpdateGroupDataDTO under a required, non-null data key.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateGroupRequestDTO(
    @Json(name = "data")
    val data: UpdateGroupDataDTO,
)
