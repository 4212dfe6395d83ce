/*
 * Reads and writes UpdateGroupDataDTO as a JSON object, mapping group_access and avatar_image to
 * their Kotlin property names. While reading, each of the four defaulted properties that is found
 * clears one bit in mask0. avatarImage has no default, so it has no bit and stays null if absent.
 * After the object ends, the mask picks between two paths: calling the constructor directly, or
 * calling by reflection the constructor that takes the mask and applies Kotlin defaults for the
 * bits still set. That reflected constructor is looked up once and cached in constructorRef.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UpdateGroupDataDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateGroupDataDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "group_access", "meeting", "avatar_image")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "name")
    private val nullableGroupAccessAdapter: JsonAdapter<GroupAccess?> = moshi.adapter<GroupAccess?>(GroupAccess::class.java, emptySet<Annotation>(), "groupAccess")
    private val nullableGroupMeetingDTOAdapter: JsonAdapter<GroupMeetingDTO?> = moshi.adapter<GroupMeetingDTO?>(GroupMeetingDTO::class.java, emptySet<Annotation>(), "meeting")
    /**
     * Set after a lazy lookup in fromJson; two threads may both look it up, and the later write
     * just replaces the reference with an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateGroupDataDTO>? = null

    override fun fromJson(reader: JsonReader): UpdateGroupDataDTO {
        var name: String? = null
        var description: String? = null
        var groupAccess: GroupAccess? = null
        var meeting: GroupMeetingDTO? = null
        var avatarImage: String? = null
        // All bits start set; bit 1 is name, 2 is description, 4 is groupAccess and 8 is meeting,
        // and a cleared bit means the JSON supplied that key, even with a null value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    groupAccess = nullableGroupAccessAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    meeting = nullableGroupMeetingDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> avatarImage = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only name and avatar_image leaves mask0 at 0xfffffffe, which
        // differs from 0xfffffff0, so the reflective path runs and description, groupAccess and
        // meeting take their defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            UpdateGroupDataDTO(
                name = name,
                description = description,
                groupAccess = groupAccess,
                meeting = meeting,
                avatarImage = avatarImage
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<UpdateGroupDataDTO> =
                this.constructorRef ?: UpdateGroupDataDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, GroupAccess::class.java, GroupMeetingDTO::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }

            // The trailing null fills the marker parameter, and the argument order must match the
            // parameter types passed to getDeclaredConstructor.
            localConstructor.newInstance(name, description, groupAccess,
                meeting, avatarImage, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UpdateGroupDataDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("group_access")
        nullableGroupAccessAdapter.toJson(writer, value.groupAccess)
        writer.name("meeting")
        nullableGroupMeetingDTOAdapter.toJson(writer, value.meeting)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value.avatarImage)
        writer.endObject()
    }

    /**
     * Capacity 40 is the exact length of the appended text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UpdateGroupDataDTO").append(')')
    }
}
