/*
 * Request body for a new prayer wall post, where each Kotlin property is written under the JSON
 * key in its @Json name.
 */
package com.vallenor.library.features.prayerwall

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrayerWallNewPostBodyDTO(
    @Json(name = "orgId")
    val id:String,
    @Json(name = "title")
    val name:String,
    @Json(name = "author")
    val type:String?,
    @Json(name = "body")
    val body:String
)
