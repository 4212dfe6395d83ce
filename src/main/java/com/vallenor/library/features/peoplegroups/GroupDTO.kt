/*
 * Models one group decoded from JSON, mapping snake_case keys onto properties, with a nested
 * meeting and a list of members.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupDTO(
        val id: String,
        val name: String,
        val description: String,
        @Json(name = "show_in_app") val showInApp: Boolean?,
        @Json(name = "group_access") val groupAccess: GroupAccess? = GroupAccess.PUBLIC,
        @Json(name = "status") val status: GroupStatus? = GroupStatus.CLOSED,
        @Json(name = "group_chat") val groupChat: Boolean?,
        @Json(name = "meeting") val meeting: GroupMeetingDTO?,
        @Json(name = "member_count") val memberCount: Int,
        @Json(name = "avatar_image") val avatarImage: String?,
        @HexColor @Json(name = "avatar_color") val avatarColor: Int = Color.WHITE,
        val members: List<GroupsMemberDTO>
)
