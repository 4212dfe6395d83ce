/*
 * Holds a member's email address under the JSON key email_address.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberEmailDTO(
  @Json(name = "email_address")
  val address: String,
)
