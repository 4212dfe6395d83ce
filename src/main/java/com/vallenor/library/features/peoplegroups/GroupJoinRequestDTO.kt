/*
 * Holds one request to join a group as read from JSON, with both timestamps read through the
 * ZonedDate qualifier. The avatar values that PeopleAvatar requires come from the nested details
 * object, not from fields of their own.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.repository.moshi.ZonedDate
import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class GroupJoinRequestDTO(
    @Json(name = "id")
    val id: String,
    @Json(name = "group_id")
    val groupId: String,
    @Json(name = "people_user_id")
    override val peopleUserId: String,
    @Json(name = "thub_user_id")
    val userId: String?,
    @Json(name = "status")
    val status: String,
    @Json(name = "details")
    val details: GroupJoinRequestDetailDTO,
    @ZonedDate
    @Json(name = "created_at")
    val createdAt: Date,
    @ZonedDate
    @Json(name = "updated_at")
    val updatedAt: Date?,
) : PeopleAvatar {
    override val avatar: String?
        get() = details.avatar

    override val avatarColor: Int
        get() = details.avatarColor

    /**
     * Takes the first character of each name, so "Ana" and "Lee" give "A L"; an empty first or
     * last name makes first() throw.
     */
    override val nameInitials
        get() = "${details.firstName.first()} ${details.lastName.first()}"

    override val complementatyAvatarColor: Int
        get() {
            // Gives a text color that contrasts with the avatar: white on colors that ColorUtil
            // reports as dark, black on all others.
            val color = avatarColor
            return if (ColorUtil.isDarkColor(color))
                Color.WHITE
            else
                Color.BLACK
        }

    /**
     * Joins the two names with one space, so "Ana" and "Lee" give "Ana Lee".
     */
    val fullName
        get() = details.firstName + " " + details.lastName
}
