/*
 * Reads and writes a group join request as a JSON object, mapping snake_case keys to the fields of
 * GroupJoinRequestDTO. The adapters for each field type are looked up from the Moshi instance
 * once, when the adapter is constructed. Reading collects each field in a local, then builds the
 * DTO after the object ends. Any required field that is absent or null makes reading fail. Writing
 * emits all eight keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class GroupJoinRequestDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GroupJoinRequestDTO>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson rely on it, so reordering these names without renumbering the branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "group_id", "people_user_id", "thub_user_id", "status", "details",
            "created_at", "updated_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Used only for thub_user_id, which maps to userId, so a JSON null there is accepted rather
     * than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "userId")

    private val groupJoinRequestDetailDTOAdapter: JsonAdapter<GroupJoinRequestDetailDTO> =
            moshi.adapter(GroupJoinRequestDetailDTO::class.java, emptySet(), "details")

    /**
     * Both Date adapters are resolved with the ZonedDate qualifier, so the Moshi instance must
     * have an adapter registered for that qualifier or construction of this adapter fails.
     */
    private val dateAtZonedDateAdapter: JsonAdapter<Date> =
            moshi.adapter(Date::class.java, setOf(ZonedDate()), "createdAt")

    private val nullableDateAtZonedDateAdapter: JsonAdapter<Date?> =
            moshi.adapter(Date::class.java, setOf(ZonedDate()), "updatedAt")

    override fun fromJson(reader: JsonReader): GroupJoinRequestDTO {
        // Every local starts as null so that, after the loop, a key that never appeared can be
        // told apart from one that was read.
        var id: String? = null
        var groupId: String? = null
        var peopleUserId: String? = null
        var userId: String? = null
        var status: String? = null
        var details: GroupJoinRequestDetailDTO? = null
        var createdAt: Date? = null
        var updatedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull, while an absent key is only reported after the object ends.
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
                    peopleUserId = stringAdapter.fromJson(reader)
                    if (peopleUserId == null) {
                        throw Util.unexpectedNull("peopleUserId", "people_user_id", reader)
                    }
                }
                // If a key appears twice, the later value overwrites the earlier one, because each
                // branch simply reassigns its local.
                3 -> userId = nullableStringAdapter.fromJson(reader)
                4 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                5 -> {
                    details = groupJoinRequestDetailDTOAdapter.fromJson(reader)
                    if (details == null) {
                        throw Util.unexpectedNull("details", "details", reader)
                    }
                }
                6 -> {
                    createdAt = dateAtZonedDateAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                }
                // updatedAt, like userId, stays null when the key is absent or null.
                7 -> updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so for the input {"id":"a"} the error
        // names group_id first. userId and updatedAt simply stay null.
        return GroupJoinRequestDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId",
                        "people_user_id", reader),
                userId = userId,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                details = details ?: throw Util.missingProperty("details", "details", reader),
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
                        reader),
                updatedAt = updatedAt
        )
    }

    override fun toJson(writer: JsonWriter, value_: GroupJoinRequestDTO?) {
        // This adapter rejects a null root value. Wrapping it with nullSafe() lets null be written
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list. Null values for userId and
        // updatedAt go through their nullable adapters.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("group_id")
        stringAdapter.toJson(writer, value_.groupId)
        writer.name("people_user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("thub_user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("details")
        groupJoinRequestDetailDTOAdapter.toJson(writer, value_.details)
        writer.name("created_at")
        dateAtZonedDateAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableDateAtZonedDateAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GroupJoinRequestDTO").append(')')
    }
}
