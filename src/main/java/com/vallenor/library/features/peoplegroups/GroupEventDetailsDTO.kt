/*
 * Holds one group event as read from JSON: a required action and a string map of values, plus an
 * optional actor and an optional target.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupEventDetailsDTO(
    @Json(name = "action")
    val action: GroupEventAction,
    @Json(name = "values")
    val values: Map<String, String>,
    @Json(name = "action_by")
    val actionBy: GroupEventActionByDTO?,
    @Json(name = "action_to")
    val actionTo: GroupEventActionByDTO?,
)
