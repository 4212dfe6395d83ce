/*
 * Holds one meeting's day, time and frequency as required strings under JSON keys of the same
 * names.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupMeetingDTO(
    @Json(name = "day") val day: String,
    @Json(name = "time") val time: String,
    @Json(name = "frequency") val frequency: String
)
