/*
 * Holds a join-group response: optional group data with result, error and message strings.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetJoinGroupResponseDTO(
        val data: GroupDTO?,
        val result: String?,
        val error: String?,
        val message: String?
)
