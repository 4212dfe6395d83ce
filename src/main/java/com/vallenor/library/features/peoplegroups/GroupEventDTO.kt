/*
 * Data class for one group event in JSON. @JsonClass(generateAdapter = true) pairs it with
 * GroupEventDTOJsonAdapter, and @ZonedDate sends both timestamps through a qualified Date adapter;
 * updatedAt alone may be null.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class GroupEventDTO(
  @Json(name = "id")
  val id: String,
  @Json(name = "group_id")
  val groupId: String,
  @Json(name = "details")
  val details: GroupEventDetailsDTO,
  @ZonedDate
  @Json(name = "created_at")
  val createdAt: Date,
  @ZonedDate
  @Json(name = "updated_at")
  val updatedAt: Date?
)
