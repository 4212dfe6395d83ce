/*
 * Holds one group member as read from JSON by a Moshi adapter that is generated at compile time,
 * with each field mapped from its snake_case key. avatar_color goes through the HexColor qualifier
 * and falls back to Color.WHITE when the key is missing. fullName builds the display name from the
 * two name fields.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.Color
import com.vallenor.library.repository.moshi.HexColor
import com.vallenor.library.util.listOfNotNullOrBlank
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupsMemberDTO(
    @Json(name = "id")
    val id: String,

    @Json(name = "first_name")
    val firstName: String,

    @Json(name = "last_name")
    val lastName: String,

    @Json(name = "leader")
    val isLeader: Boolean,

    @Json(name = "avatar_image")
    val avatarImage: String?,

    @Json(name = "avatar_color")
    @HexColor
    val avatarColor: Int = Color.WHITE,


    @Json(name = "email")
    val email: MemberEmailDTO?,

    @Json(name = "phone")
    val phoneNumber: MemberPhoneDTO?
) {
    val fullName: String
        get() {
            // Joins whatever listOfNotNullOrBlank returns with single spaces; if it yields "Ana"
            // and "Ruiz", the result is "Ana Ruiz".
            return listOfNotNullOrBlank(firstName, lastName).joinToString(" ")
        }
}
