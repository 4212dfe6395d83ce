/*
 * Holds a member's phone number under the JSON key phone_number.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberPhoneDTO(
  @Json(name = "phone_number")
  val number: String,
)
