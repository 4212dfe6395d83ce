/*
 * Moshi-generated envelope holding optional group data, error text and message.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetGroupDetailsResponseDTO(
    val data: GroupDTO?,
    val error: String?,
    val message: String?
)
