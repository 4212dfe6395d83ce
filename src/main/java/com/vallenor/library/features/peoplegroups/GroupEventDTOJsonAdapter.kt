/*
 * Converts between a JSON group-event object and GroupEventDTO for Moshi. fromJson reads the five
 * keys in any order and skips unknown ones. It hands details to the nested details adapter and
 * both timestamps to ZonedDate-qualified Date adapters. No property has a default, so it always
 * calls the constructor directly. toJson writes the keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class GroupEventDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupEventDTO>() {
  /**
   * The position of each name is the index selectName returns, and the when branches below depend
   * on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "group_id", "details",
      "created_at", "updated_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val groupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO> =
      moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "details")

  /**
   * The ZonedDate qualifier selects the Date adapter registered for that annotation, so the
   * timestamps are not read by any plain Date adapter.
   */
  private val dateAtZonedDateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
      setOf(ZonedDate()), "createdAt")

  /**
   * Same qualifier as createdAt, but this is the nullable form, so an explicit null for updated_at
   * is accepted.
   */
  private val nullableDateAtZonedDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
      setOf(ZonedDate()), "updatedAt")

  override fun fromJson(reader: JsonReader): GroupEventDTO {
    var id: String? = null
    var groupId: String? = null
    var details: GroupEventDetailsDTO? = null
    var createdAt: Date? = null
    var updatedAt: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          groupId = stringAdapter.fromJson(reader)
          if (groupId == null) {
            throw Util.unexpectedNull("groupId", "group_id", reader)
          }
        }
        2 -> {
          details = groupEventDetailsDTOAdapter.fromJson(reader)
          if (details == null) {
            throw Util.unexpectedNull("details", "details", reader)
          }
        }
        3 -> {
          // An explicit null created_at throws here; an absent one throws missingProperty once the
          // object ends.
          createdAt = dateAtZonedDateAdapter.fromJson(reader)
          if (createdAt == null) {
            throw Util.unexpectedNull("createdAt", "created_at", reader)
          }
        }
        4 -> {
          // Absent and explicit null both leave updatedAt null, so the two cases cannot be told
          // apart afterwards.
          updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked only after endObject, so a missing key fails after the whole
    // object has been read.
    return GroupEventDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
        details = details ?: throw Util.missingProperty("details", "details", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt
    )
  }

  /**
   * A null value is refused, so callers that need JSON null must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GroupEventDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("group_id")
    stringAdapter.toJson(writer, value_.groupId)
    writer.name("details")
    groupEventDetailsDTOAdapter.toJson(writer, value_.details)
    writer.name("created_at")
    dateAtZonedDateAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableDateAtZonedDateAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(GroupEventDTO)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GroupEventDTO").append(')') }
}
