/*
 * Reads and writes a GroupDTO as a single JSON object, handing each value to a child adapter
 * fetched from Moshi once when the adapter is built. fromJson streams the object into locals and
 * records in a bitmask which keys with default values were seen. It then calls the constructor
 * directly, or calls a cached reflective constructor that fills in Kotlin defaults. toJson writes
 * every property back under the same keys. Missing or null required values raise Moshi errors that
 * name both the property and the JSON key.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JSON parser for group metadata.
 * Only supports JSON object.
 */
public class GroupDTOJsonAdapter(moshi: Moshi) : JsonAdapter<GroupDTO>() {
    /**
     * The order of the keys sets the indexes that selectName returns: "id" is 0 and "members" is
     * 11, matching the when branches in fromJson. Reordering these keys without renumbering those
     * branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "description", "show_in_app", "group_access", "status", "group_chat", "meeting",
            "member_count", "avatar_image", "avatar_color", "members")

    /**
     * Shared by id, name and description, which are all required. fromJson rejects a null result
     * instead of storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by show_in_app and group_chat. It uses the boxed Boolean class, so JSON null comes
     * back as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showInApp")

    private val nullableGroupAccessAdapter: JsonAdapter<GroupAccess?> =
            moshi.adapter(GroupAccess::class.java, emptySet(), "groupAccess")

    private val nullableGroupStatusAdapter: JsonAdapter<GroupStatus?> =
            moshi.adapter(GroupStatus::class.java, emptySet(), "status")

    private val nullableGroupMeetingDTOAdapter: JsonAdapter<GroupMeetingDTO?> =
            moshi.adapter(GroupMeetingDTO::class.java, emptySet(), "meeting")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "memberCount")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "avatarImage")

    /**
     * Requested with the HexColor qualifier, so Moshi picks the adapter registered for that
     * annotation instead of the plain Int adapter.
     */
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            setOf(HexColor()), "avatarColor")

    private val listOfGroupsMemberDTOAdapter: JsonAdapter<List<GroupsMemberDTO>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, GroupsMemberDTO::class.java), emptySet(),
            "members")

    @Volatile
    private var constructorRef: Constructor<GroupDTO>? = null

    override fun fromJson(reader: JsonReader): GroupDTO {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var showInApp: Boolean? = null
        var groupAccess: GroupAccess? = null
        var status: GroupStatus? = null
        var groupChat: Boolean? = null
        var meeting: GroupMeetingDTO? = null
        var avatarImage: String? = null
        var members: List<GroupsMemberDTO>? = null
        // Every bit starts set. Bits 4, 5 and 10 (group_access, status and avatar_color) are
        // cleared when their key is read. A bit that is still set tells the defaults constructor
        // to use that parameter's default.
        var mask0 = -1
        var memberCount: Int? = null
        // Only a placeholder: if avatar_color is absent, bit 10 stays set and the constructor's
        // default replaces this 0.
        var avatarColor = 0
        reader.beginObject()

        // Duplicate keys are accepted, and a later occurrence overwrites the earlier value.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }

                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "description", "description", reader)
                }

                3 -> {
                    showInApp = nullableBooleanAdapter.fromJson(reader)
                }

                4 -> {
                    groupAccess = nullableGroupAccessAdapter.fromJson(reader)
                    // Clearing bit 4 records that group_access was present even when its value was
                    // null, so the null is passed on instead of the default.
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    status = nullableGroupStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    groupChat = nullableBooleanAdapter.fromJson(reader)
                }

                7 -> {
                    meeting = nullableGroupMeetingDTOAdapter.fromJson(reader)
                }

                8 -> {
                    memberCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "memberCount", "member_count", reader)
                }

                9 -> {
                    avatarImage = nullableStringAdapter.fromJson(reader)
                }

                10 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "avatarColor", "avatar_color", reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    members = listOfGroupsMemberDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "members", "members", reader)
                }

            }
        }
        reader.endObject()
        // -1073 is -1 minus 16, 32 and 1024, so the mask equals it only when group_access, status
        // and avatar_color all appeared. For example, without avatar_color the mask is -49 and the
        // reflective branch runs.
        if (mask0 == -1073) {
            // A required key that never appeared leaves its local null. These checks report the
            // first one missing, in the order id, name, description, member_count, members.
            id ?: throw Util.missingProperty("id", "id", reader)
            name ?: throw Util.missingProperty("name", "name", reader)
            description
                    ?: throw Util.missingProperty("description", "description", reader)
            memberCount ?: throw Util.missingProperty("memberCount", "member_count",
                    reader)
            members ?: throw Util.missingProperty("members", "members", reader)

            return GroupDTO(id, name, description, showInApp, groupAccess, status, groupChat,
                    meeting, memberCount, avatarImage, avatarColor, members)
        } else {
            // The parameters are GroupDTO's twelve properties, then the Int mask and the marker
            // type that Kotlin's defaults constructor takes.
            val localConstructor: Constructor<GroupDTO> = this.constructorRef
                    ?: GroupDTO::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Boolean::class.javaObjectType,
                            GroupAccess::class.java, GroupStatus::class.java,
                            Boolean::class.javaObjectType, GroupMeetingDTO::class.java, Int::class.javaPrimitiveType,
                            String::class.java, Int::class.javaPrimitiveType,
                            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }

            // The mask chooses which parameters take their defaults. The trailing null fills the
            // marker slot.
            val result: GroupDTO = localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    description ?: throw Util.missingProperty("description", "description",
                            reader), showInApp, 
                    groupAccess, status, groupChat, meeting, memberCount
                        ?: throw Util.missingProperty("memberCount", "member_count", reader),
                    avatarImage, avatarColor, members ?: throw Util.missingProperty("members",
                            "members", reader), mask0, null)
            return result
        }
    }

    /**
     * Writes all twelve keys in a fixed order. Whether null properties appear as JSON null depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: GroupDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("show_in_app")
        nullableBooleanAdapter.toJson(writer, value_.showInApp)
        writer.name("group_access")
        nullableGroupAccessAdapter.toJson(writer, value_.groupAccess)
        writer.name("status")
        nullableGroupStatusAdapter.toJson(writer, value_.status)
        writer.name("group_chat")
        nullableBooleanAdapter.toJson(writer, value_.groupChat)
        writer.name("meeting")
        nullableGroupMeetingDTOAdapter.toJson(writer, value_.meeting)
        writer.name("member_count")
        intAdapter.toJson(writer, value_.memberCount)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatarImage)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.name("members")
        listOfGroupsMemberDTOAdapter.toJson(writer, value_.members)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(GroupDTO)"
    }
}
