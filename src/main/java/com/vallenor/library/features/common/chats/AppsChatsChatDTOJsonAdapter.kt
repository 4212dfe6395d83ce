/*
 * Converts AppsChatsChatDTO to and from a JSON object with snake_case keys, using delegate
 * adapters fetched once from Moshi when the adapter is built. fromJson reads keys in any order
 * into locals and records in a bit mask which of four particular keys appeared. It then builds the
 * object through either the plain constructor or a cached reflected one that takes the mask.
 * toJson writes all seven keys in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class AppsChatsChatDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsChatDTO>() {
    /**
     * The position of each key here is the index selectName returns, and the when branches in
     * fromJson match those numbers, so the list and the branches must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("chat_id", "chat_name", "chat_type", "avatar_image",
            "last_message", "last_message_read_at", "unread_message_count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "type")

    private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> =
        moshi.adapter(AppsChatsMessageDTO::class.java, emptySet(), "lastMessage")

    private val nullableZonedDateTimeAtInstantWithMicroAdapter:
            JsonAdapter<ZonedDateTime?> =
        moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "lastMessageReadAt")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "unreadMessageCount")

    /**
     * Cached the first time the reflected path runs. It is volatile so other threads see the
     * stored value, and racing first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppsChatsChatDTO>? = null

    override fun fromJson(reader: JsonReader): AppsChatsChatDTO {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var avatarImage: String? = null
        var lastMessage: AppsChatsMessageDTO? = null
        var lastMessageReadAt: ZonedDateTime? = null
        var unreadMessageCount: Int? = 0
        // Starts with all bits set. Reading avatar_image, last_message, last_message_read_at or
        // unread_message_count clears 0x8, 0x10, 0x20 or 0x40 respectively, so a bit still set
        // marks that parameter as unread.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once, while a repeated key simply
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "chat_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "chat_name", reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> {
                    avatarImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    lastMessage = nullableAppsChatsMessageDTOAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    lastMessageReadAt =
                            nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    unreadMessageCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("unreadMessageCount", "unread_message_count",
                                reader)
                    mask = mask and 0x40.inv()
                }

                -1 -> {
                    // Unknown keys are dropped, and skipValue consumes nested objects or arrays
                    // whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing 0x78 from -1 gives 0xffffff87, which is reached only when all four masked keys
        // were read. For example, a body lacking last_message leaves 0x10 set, giving 0xffffff97
        // and sending parsing down the reflected path.
        if (mask == 0xffffff87.toInt()) {
            // unreadMessageCount cannot be null here, because bit 0x40 is cleared only after
            // intAdapter has returned a value.
            return AppsChatsChatDTO(
                id = id ?: throw Util.missingProperty("id", "chat_id", reader),
                name = name ?: throw Util.missingProperty("name", "chat_name", reader),
                type = type,
                avatarImage = avatarImage,
                lastMessage = lastMessage,
                lastMessageReadAt = lastMessageReadAt,
                unreadMessageCount = unreadMessageCount!!
            )
        } else {
            // The extra Int and DefaultConstructorMarker parameters follow Kotlin's
            // default-argument convention, in which a set mask bit makes the constructor use that
            // parameter's default instead of the passed value.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AppsChatsChatDTO> =
                this.constructorRef ?: AppsChatsChatDTO::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, AppsChatsMessageDTO::class.java,
                    ZonedDateTime::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // A missing chat_id or chat_name still fails before the call, and the final null fills
            // the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "chat_id", reader),
                name ?: throw Util.missingProperty("name", "chat_name", reader),
                type,
                avatarImage,
                lastMessage,
                lastMessageReadAt,
                unreadMessageCount,
                mask,
                null
            )
        }
    }

    /**
     * Writes every key even when its value is null, leaving the writer's serializeNulls setting to
     * decide whether null pairs appear. A null value_ itself throws.
     */
    override fun toJson(writer: JsonWriter, value_: AppsChatsChatDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("chat_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("chat_type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatarImage)
        writer.name("last_message")
        nullableAppsChatsMessageDTOAdapter.toJson(writer, value_.lastMessage)
        writer.name("last_message_read_at")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.lastMessageReadAt)
        writer.name("unread_message_count")
        intAdapter.toJson(writer, value_.unreadMessageCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AppsChatsChatDTO"})"
}
