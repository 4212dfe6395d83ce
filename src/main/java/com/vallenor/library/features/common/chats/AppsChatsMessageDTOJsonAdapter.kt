/*
 * Converts chat message JSON objects to and from AppsChatsMessageDTO. It maps snake_case keys such
 * as user_id, text_message and replay_to onto the class's properties. The per-field adapters are
 * fetched from the Moshi instance once, in the constructor, and shared by fromJson and toJson.
 * fromJson reads keys in any order into locals and records in a bit mask which defaultable fields
 * were present. It then calls the constructor directly, or, when some are missing, calls the
 * defaults constructor reflectively so the property defaults fill the gaps. toJson always writes
 * every key in one fixed order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class AppsChatsMessageDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsMessageDTO>() {
    /**
     * The key order here defines the indexes that selectName returns in fromJson, so cases 0 to 11
     * must stay aligned with this list. The replyTo property is read from and written to the key
     * "replay_to".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "organization_id",
        "chat_id", "user_id", "text_message", "event", "media", "replay_to", "reactions",
        "mentions", "created_at", "updated_at")

    /**
     * Used for the three non-null string keys id, chat_id and user_id; a JSON null for any of them
     * is rejected in fromJson rather than passed through.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "organizationId")

    private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
        moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "event")

    private val nullableListOfAppsChatsMediaDTOAdapter: JsonAdapter<List<AppsChatsMediaDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AppsChatsMediaDTO::class.java),
        emptySet(), "media")

    /**
     * A reply is itself an AppsChatsMessageDTO, so nested replies are handled by an adapter for
     * the same type, looked up from the same Moshi instance.
     */
    private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> =
        moshi.adapter(AppsChatsMessageDTO::class.java, emptySet(), "replyTo")

    private val nullableListOfAppsChatsMessageReactionDTOAdapter:
                JsonAdapter<List<AppsChatsMessageReactionDTO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        AppsChatsMessageReactionDTO::class.java), emptySet(), "reactions")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "mentions")

    /**
     * The InstantWithMicro qualifier makes Moshi return the ZonedDateTime adapter registered for
     * that annotation instead of a plain one; created_at uses this non-null variant.
     */
    private val zonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "createdAt")

    private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "updatedAt")

    /**
     * The defaults constructor is looked up on first use and cached here. The field is volatile so
     * other threads see the cached value, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppsChatsMessageDTO>? = null

    override fun toString(): String = buildString(capacity = 41) {
        append("GeneratedJsonAdapter(").append("AppsChatsMessageDTO").append(')')
    }

    /**
     * Throws when id, chat_id, user_id or created_at is missing or null. Unknown keys are skipped,
     * and a later duplicate key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): com.vallenor.library.features.common.chats.AppsChatsMessageDTO {
        var `id`: String? = null
        var `organizationId`: String? = null
        var `chatId`: String? = null
        var `peopleUserId`: String? = null
        var `text`: String? = null
        var `event`: GroupEventDetailsDTO? = null
        var `media`: List<AppsChatsMediaDTO>? = null
        var `replyTo`: AppsChatsMessageDTO? = null
        var `reactions`: List<AppsChatsMessageReactionDTO>? = null
        var `mentions`: List<String>? = null
        var `createdAt`: ZonedDateTime? = null
        var `updatedAt`: ZonedDateTime? = null
        // Every bit starts set, and reading a defaultable key clears its bit, so a bit still set
        // at the end means that parameter takes its default. Only bits 1 and 4 to 9 are ever
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) { 
                -1 -> { 
                reader.skipName()
                reader.skipValue()
                } 
                0 -> {
                `id` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                } 
                1 -> {
                // A key present with an explicit null still clears its bit, so the null replaces
                // the default rather than falling back to it.
                `organizationId` = nullableStringAdapter.fromJson(reader) 
                mask0 = mask0 and 0xfffffffd.toInt()
                } 
                2 -> {
                `chatId` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
                        "chat_id", reader)
                } 
                3 -> {
                `peopleUserId` = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("peopleUserId", "user_id", reader)
                } 
                4 -> {
                `text` = nullableStringAdapter.fromJson(reader) 
                mask0 = mask0 and 0xffffffef.toInt()
                } 
                5 -> {
                `event` = nullableGroupEventDetailsDTOAdapter.fromJson(reader) 
                mask0 = mask0 and 0xffffffdf.toInt()
                } 
                6 -> {
                `media` = nullableListOfAppsChatsMediaDTOAdapter.fromJson(reader) 
                mask0 = mask0 and 0xffffffbf.toInt()
                } 
                7 -> {
                `replyTo` = nullableAppsChatsMessageDTOAdapter.fromJson(reader) 
                mask0 = mask0 and 0xffffff7f.toInt()
                } 
                8 -> {
                `reactions` = nullableListOfAppsChatsMessageReactionDTOAdapter.fromJson(reader) 
                mask0 = mask0 and 0xfffffeff.toInt()
                } 
                9 -> {
                `mentions` = nullableListOfStringAdapter.fromJson(reader) 
                mask0 = mask0 and 0xfffffdff.toInt()
                } 
                10 -> {
                `createdAt` = zonedDateTimeAtInstantWithMicroAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                } 
                11 -> {
                // updated_at has no mask bit, so when the key is absent the value is simply passed
                // on as null.
                `updatedAt` = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader) 
                } 
                else -> { 
                }
            }
        }
        reader.endObject()
        // 0xfffffc0d is all ones with bits 1 and 4 to 9 cleared, so it matches only when all seven
        // defaultable keys were present. For example, JSON without "media" leaves bit 6 set, mask0
        // becomes 0xfffffc4d, and the reflective branch runs.
        return if (mask0 == 0xfffffc0d.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AppsChatsMessageDTO(
                id = `id` ?: throw Util.missingProperty("id", "id", reader),
                organizationId = `organizationId`,
                chatId = `chatId` ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId = `peopleUserId` ?:
                        throw Util.missingProperty("peopleUserId", "user_id", reader),
                text = `text`,
                event = `event`,
                media = `media`,
                replyTo = `replyTo`,
                reactions = `reactions`,
                mentions = `mentions`,
                createdAt = `createdAt` ?:
                        throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt = `updatedAt`
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (provides defaults for absent
            // parameters)
            val localConstructor: Constructor<AppsChatsMessageDTO> = this.constructorRef ?:
            AppsChatsMessageDTO::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    GroupEventDetailsDTO::class.java, List::class.java, AppsChatsMessageDTO::class.java,
                    List::class.java, List::class.java, ZonedDateTime::class.java,
                    ZonedDateTime::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask tells the defaults constructor which parameters to replace with
            // their defaults. The null fills the marker parameter, which only distinguishes this
            // constructor's signature.
            localConstructor.newInstance(
                `id` ?: throw Util.missingProperty("id", "id", reader),
                `organizationId`,
                `chatId` ?: throw Util.missingProperty("chatId", "chat_id", reader),
                `peopleUserId` ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
                `text`,
                `event`,
                `media`,
                `replyTo`,
                `reactions`,
                `mentions`,
                `createdAt` ?: throw Util.missingProperty("createdAt", "created_at", reader),
                `updatedAt`,
                mask0,
                null
            )
        }
    }

    /**
     * Null input throws rather than writing JSON null, so callers must wrap the adapter with
     * nullSafe() for nullable values. Whether null-valued fields are emitted depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: com.vallenor.library.features.common.chats.AppsChatsMessageDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("organization_id")
        nullableStringAdapter.toJson(writer, value_.organizationId)

        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.chatId)

        writer.name("user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)

        writer.name("text_message")
        nullableStringAdapter.toJson(writer, value_.text)

        writer.name("event")
        nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)

        writer.name("media")
        nullableListOfAppsChatsMediaDTOAdapter.toJson(writer, value_.media)

        // Written as "replay_to" to match the key that fromJson reads, so a round trip keeps the
        // reply.
        writer.name("replay_to")
        nullableAppsChatsMessageDTOAdapter.toJson(writer, value_.replyTo)

        writer.name("reactions")
        nullableListOfAppsChatsMessageReactionDTOAdapter.toJson(writer, value_.reactions)

        writer.name("mentions")
        nullableListOfStringAdapter.toJson(writer, value_.mentions)

        writer.name("created_at")
        zonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)

        writer.name("updated_at")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.updatedAt)

        writer.endObject()
    }
}
