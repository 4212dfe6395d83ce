/*
 * Holds the group name and the requester's name and avatar that are nested under a join request's
 * details key. avatar_color is read through the HexColor-qualified adapter, and when that key is
 * absent the value defaults to white.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupJoinRequestDetailDTO(
        @Json(name = "group_name") val groupName: String,
        @Json(name = "first_name") val firstName: String,
        @Json(name = "last_name") val lastName: String,
        @Json(name = "avatar_image") val avatar: String?,
        @HexColor @Json(name = "avatar_color") val avatarColor: Int = Color.WHITE
)
