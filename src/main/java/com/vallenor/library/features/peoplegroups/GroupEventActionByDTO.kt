/*
 * Holds the person who performed a group event, as read from JSON. It derives the initials, full
 * name and contrasting text color that the avatar display needs.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.repository.moshi.HexColor
import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * avatar_color is read through the HexColor-qualified adapter and falls back to Color.WHITE when
 * the key is absent.
 */
@JsonClass(generateAdapter = true)
public data class GroupEventActionByDTO(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,

    @Json(name = "people_user_id")
    override val peopleUserId: String,

    @Json(name = "thub_user_id")
    val tHubUserId: String?,

    @Json(name = "avatar_image") override val avatar: String?,
    @HexColor @Json(name = "avatar_color")
    override val avatarColor: Int = Color.WHITE,
) : PeopleAvatar {
    /**
     * Gives white on avatar colors that ColorUtil.isDarkColor judges dark, and black on all
     * others.
     */
    override val complementatyAvatarColor: Int
        get() = if (ColorUtil.isDarkColor(avatarColor)) {
            Color.WHITE
        } else {
            Color.BLACK
        }

    /**
     * Joins the first character of each name with a space, so "Ann" and "Kay" give "A K". first()
     * throws on an empty name.
     */
    public override val nameInitials: String
        get() = buildString {
            append(firstName.first())
            append(" ")
            append(lastName.first())
        }

    public val fullName: String
        get() = buildString {
            append(firstName)
            append(" ")
            append(lastName)
        }
}
