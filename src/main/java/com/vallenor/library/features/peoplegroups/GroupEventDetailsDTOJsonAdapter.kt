/*
 * Converts GroupEventDetailsDTO to and from JSON with Moshi, using the keys action, values,
 * action_by and action_to. The constructor builds one child adapter for each field type from the
 * given Moshi. fromJson collects the fields into local variables while it reads, and builds the
 * DTO only after the object ends. toJson writes the four keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupEventDetailsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GroupEventDetailsDTO>() {

    /**
     * The order of these strings sets the indices that selectName returns in fromJson, so 0 is
     * action and 3 is action_to; reordering them means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "action",
        "values",
        "action_by",
        "action_to"
    )

    private val groupEventActionAdapter: JsonAdapter<GroupEventAction> =
        moshi.adapter(GroupEventAction::class.java, emptySet(), "action")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ),
            emptySet(),
            "values"
        )

    /**
     * One adapter serves both action_by and action_to because both fields have the same type.
     */
    private val nullableGroupEventActionByDTOAdapter: JsonAdapter<GroupEventActionByDTO?> =
        moshi.adapter(
            GroupEventActionByDTO::class.java,
            emptySet(),
            "actionBy"
        )

    /**
     * Each local starts as null, so after the loop a null action or values means that key never
     * appeared.
     */
    override fun fromJson(reader: JsonReader): GroupEventDetailsDTO {
        var action: GroupEventAction? = null
        var values: Map<String, String>? = null
        var actionBy: GroupEventActionByDTO? = null
        var actionTo: GroupEventActionByDTO? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A name that is not in options gives -1 and is not consumed, which is why that branch
            // skips the name before the value. For example, {"action":…, "values":{"k":"v"},
            // "extra":1} reads two fields, drops extra, and leaves actionBy and actionTo null.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws here, while reading; an absent
                // key is caught after the loop instead.
                0 -> action = groupEventActionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "action",
                        "action",
                        reader
                    )

                1 -> values = mapOfStringStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "values",
                        "values",
                        reader
                    )

                // Optional fields keep the adapter result as it is, so a JSON null and an absent
                // key both leave null.
                2 -> actionBy = nullableGroupEventActionByDTOAdapter.fromJson(reader)
                3 -> actionTo = nullableGroupEventActionByDTOAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked only at this point, so a missing action or values key throws
        // missingProperty with the reader's path.
        return GroupEventDetailsDTO(
            action = action ?: throw Util.missingProperty(
                "action",
                "action",
                reader
            ),
            values = values ?: throw Util.missingProperty(
                "values",
                "values",
                reader
            ),
            actionBy = actionBy,
            actionTo = actionTo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: GroupEventDetailsDTO?
    ) {
        // A null value is refused; the message tells callers to wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every call writes all four keys, including the two nullable entries, in the same order
        // as options.
        writer.beginObject()
        writer.name("action")
        groupEventActionAdapter.toJson(writer, value.action)
        writer.name("values")
        mapOfStringStringAdapter.toJson(writer, value.values)
        writer.name("action_by")
        nullableGroupEventActionByDTOAdapter.toJson(writer, value.actionBy)
        writer.name("action_to")
        nullableGroupEventActionByDTOAdapter.toJson(writer, value.actionTo)
        writer.endObject()
    }

    /**
     * The capacity 42 is the exact length of "GeneratedJsonAdapter(GroupEventDetailsDTO)": 21 + 20
     * + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GroupEventDetailsDTO")
        append(')')
    }
}
