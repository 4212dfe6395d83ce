/*
 * Converts GroupJoinRequestDetailDTO to and from a JSON object with keys group_name, first_name,
 * last_name, avatar_image and avatar_color, handing each value to a Moshi adapter built once in
 * the constructor. fromJson accepts keys in any order and skips unknown ones. It then builds the
 * DTO directly when avatar_color was present, or through a cached constructor that lets Kotlin
 * apply avatarColor's default when it was absent. toJson writes all five keys back in a fixed
 * order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupJoinRequestDetailDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GroupJoinRequestDetailDTO>() {
    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson (0 = group_name through 4 = avatar_color).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("group_name", "first_name",
        "last_name", "avatar_image", "avatar_color")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "groupName")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    /**
     * Looked up with the HexColor qualifier, so avatar_color goes through whatever adapter Moshi
     * has registered for Int with that annotation.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, setOf(HexColor()), "avatarColor")

    @Volatile
    private var constructorRef: Constructor<GroupJoinRequestDetailDTO>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GroupJoinRequestDetailDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): GroupJoinRequestDetailDTO {
        var groupName: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatar: String? = null
        var avatarColor: Int? = 0
        // Bit 4 (0x10) stands for the avatarColor parameter; every bit starts set, meaning use the
        // default, and that bit is cleared once the key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required name fails here at once; a key that never appears
                    // is only caught after the loop.
                    groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName",
                        "group_name", reader)
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
                        "first_name", reader)
                }
                2 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
                        "last_name", reader)
                }
                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarColor",
                        "avatar_color", reader)
                    // -1 with bit 4 cleared is 0xffffffef, the exact value the check after the
                    // loop looks for.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // With avatar_color present, mask0 is 0xffffffef and the constructor is called directly;
        // without it, mask0 stays -1 (0xffffffff) and the else branch runs.
        if (mask0 == 0xffffffef.toInt()) {
            return GroupJoinRequestDetailDTO(
                groupName = groupName ?: throw Util.missingProperty("groupName", "group_name", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar = avatar,
                avatarColor = avatarColor as Int
            )
        } else {
            // Takes the five properties, an int mask and the default marker; the set bit 4 in
            // mask0 tells Kotlin to compute avatarColor's default, so the placeholder 0 passed
            // below is ignored.
            val localConstructor: Constructor<GroupJoinRequestDetailDTO> = this.constructorRef ?:
            GroupJoinRequestDetailDTO::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                groupName ?: throw Util.missingProperty("groupName", "group_name", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar,
                avatarColor,
                mask0,
                null
            )
        }
    }

    /**
     * Fails on a null value; callers that may pass null need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: GroupJoinRequestDetailDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("group_name")
        stringAdapter.toJson(writer, value_.groupName)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.endObject()
    }
}
