/*
 * Converts LiveStreamDTO to and from JSON with Moshi, and reads and writes churchId, appsChatId
 * and notesUrl under the keys orgId, uId and noteLink. fromJson reads each known key through the
 * delegate adapter for its type and skips unknown keys. It also records in a bit mask which
 * properties that have defaults were seen. When all of them were seen it calls the constructor
 * directly; otherwise it calls the Kotlin defaults constructor, which it finds by reflection and
 * caches in constructorRef. toJson writes the same nineteen keys in options order, and the
 * delegate adapters are resolved once, when the adapter is constructed.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.ISODateTimeAsDate
import com.vallenor.library.repository.moshi.ISOInstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime
import java.util.Date

class LiveStreamDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LiveStreamDTO>() {
    /**
     * A key's position is the index selectName returns, and the when branches in fromJson depend
     * on it. Index i also matches constructor parameter i and mask bit i, so inserting a key
     * shifts all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "source", "orgId", "id", "weekDay", "startTime", "endTime", "created", "updated", "repeatWeekly", "simulated", "title", "talkJsChatId", "externalSrcUrl", "videoUrl", "enableChat", "uId", "clearChatHistoryPerSession", "chatModeratorIds", "noteLink"
    )
    /**
     * The third argument is only a name used in error messages. moshi.adapter fails here, at
     * construction, if the Moshi instance cannot supply an adapter for the type and qualifiers.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "source"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "churchId"
    )
    /**
     * The ISODateTimeAsDate qualifier makes Moshi pick the adapter registered for that annotation,
     * so the Moshi passed in must have one. startTime and endTime share this instance.
     */
    private val nullableDateAtISODateTimeAsDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java, setOf(ISODateTimeAsDate()), "startTime"
    )
    /**
     * created and updated share this adapter, which is selected by the ISOInstantWithMicro
     * qualifier.
     */
    private val nullableZonedDateTimeAtISOInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(
            ZonedDateTime::class.java, setOf(ISOInstantWithMicro()), "created"
        )
    /**
     * This adapter is built for the primitive type. fromJson treats a null result as an error, so
     * JSON null for any of the four flags throws instead of falling back to false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "repeatWeekly"
    )
    /**
     * Builds the List<String> type at runtime, because a Kotlin class literal cannot carry its
     * type argument.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), setOf(),
        "chatModeratorIds"
    )

    @Volatile
    private var constructorRef: Constructor<LiveStreamDTO>? = null

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value. churchId, id
     * and title have no defaults: an explicit null throws inside the loop, and an absent key
     * throws after it, each naming the property and its JSON key.
     */
    override fun fromJson(reader: JsonReader): LiveStreamDTO {
        reader.beginObject()
        var _source: String? = null
        var _churchId: String? = null
        var _id: String? = null
        var _weekDay: String? = null
        var _startTime: Date? = null
        var _endTime: Date? = null
        var _created: ZonedDateTime? = null
        var _updated: ZonedDateTime? = null
        // Booleans start at false only as placeholders. When a key is absent its mask bit stays
        // set, and the defaults constructor substitutes the declared default for the false.
        var _repeatWeekly: Boolean = false
        var _simulated: Boolean = false
        var _title: String? = null
        var _talkJsChatId: String? = null
        var _externalSrcUrl: String? = null
        var _videoUrl: String? = null
        var _enableChat: Boolean = false
        var _appsChatId: String? = null
        var _clearChatHistoryPerSession: Boolean = false
        var _chatModeratorIds: List<String>? = null
        var _notesUrl: String? = null
        // A set bit means the matching constructor parameter keeps its default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _source = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks source as supplied. An explicit JSON null still counts
                    // as supplied, so the property keeps null instead of its default.
                    mask0 = mask0 and 0x1.inv()
                }
                // No mask bit is cleared for churchId, id or title, because they have no defaults
                // and their bits are already set in the constant tested after the loop.
                1 -> _churchId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "churchId", "orgId", reader
                )
                2 -> _id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                3 -> {
                    _weekDay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    _startTime = nullableDateAtISODateTimeAsDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    _endTime = nullableDateAtISODateTimeAsDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    _created = nullableZonedDateTimeAtISOInstantWithMicroAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    _updated = nullableZonedDateTimeAtISOInstantWithMicroAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    _repeatWeekly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "repeatWeekly", "repeatWeekly", reader
                    )
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    _simulated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "simulated", "simulated", reader
                    )
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> _title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader
                )
                11 -> {
                    _talkJsChatId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    _externalSrcUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    _videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    _enableChat = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enableChat", "enableChat", reader
                    )
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    _appsChatId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    _clearChatHistoryPerSession = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "clearChatHistoryPerSession", "clearChatHistoryPerSession", reader
                        )
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    _chatModeratorIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    _notesUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Within the low nineteen bits, the constant has only the bits for churchId (0x2), id
        // (0x4) and title (0x400) set; bits 19 to 31 stay set from -1 because no property uses
        // them. For example, JSON without weekDay leaves 0x8 set, which gives 0xfff8040e, so the
        // defaults path runs.
        if (mask0 == 0xfff80406.toInt()) {
            // Every property with a default was present, so the primary constructor suffices
            return LiveStreamDTO(
                source = _source,
                churchId = _churchId ?: throw Util.missingProperty(
                    "churchId", "orgId", reader
                ),
                id = _id ?: throw Util.missingProperty("id", "id", reader),
                weekDay = _weekDay,
                startTime = _startTime,
                endTime = _endTime,
                created = _created,
                updated = _updated,
                repeatWeekly = _repeatWeekly,
                simulated = _simulated,
                title = _title ?: throw Util.missingProperty(
                    "title", "title", reader
                ),
                talkJsChatId = _talkJsChatId,
                externalSrcUrl = _externalSrcUrl,
                videoUrl = _videoUrl,
                enableChat = _enableChat,
                appsChatId = _appsChatId,
                clearChatHistoryPerSession = _clearChatHistoryPerSession,
                chatModeratorIds = _chatModeratorIds,
                notesUrl = _notesUrl
            )
        }
        // Missing properties take their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<LiveStreamDTO> = this.constructorRef
            ?: LiveStreamDTO::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                Date::class.java, Date::class.java, ZonedDateTime::class.java,
                ZonedDateTime::class.java, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, Boolean::class.javaPrimitiveType, List::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments follow the getDeclaredConstructor list: the nineteen properties, then
        // mask0 telling the constructor which parameters to replace with defaults, then null for
        // the marker. That type list must match LiveStreamDTO's parameters exactly, or the lookup
        // throws on the first object that lacks a defaulted key. The checks for required
        // properties are repeated because this path bypasses the ones above.
        return localConstructor.newInstance(
            _source,
            _churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
            _id ?: throw Util.missingProperty("id", "id", reader),
            _weekDay,
            _startTime,
            _endTime,
            _created,
            _updated,
            _repeatWeekly,
            _simulated,
            _title ?: throw Util.missingProperty("title", "title", reader),
            _talkJsChatId,
            _externalSrcUrl,
            _videoUrl,
            _enableChat,
            _appsChatId,
            _clearChatHistoryPerSession,
            _chatModeratorIds,
            _notesUrl,
            mask0,
            null
        )
    }

    /**
     * Rejects a null value_. Whether null properties come out as JSON null or are left out is
     * decided by the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: LiveStreamDTO?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("orgId")
        stringAdapter.toJson(writer, value_.churchId)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("weekDay")
        nullableStringAdapter.toJson(writer, value_.weekDay)
        writer.name("startTime")
        nullableDateAtISODateTimeAsDateAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        nullableDateAtISODateTimeAsDateAdapter.toJson(writer, value_.endTime)
        writer.name("created")
        nullableZonedDateTimeAtISOInstantWithMicroAdapter.toJson(writer, value_.created)
        writer.name("updated")
        nullableZonedDateTimeAtISOInstantWithMicroAdapter.toJson(writer, value_.updated)
        writer.name("repeatWeekly")
        booleanAdapter.toJson(writer, value_.repeatWeekly)
        writer.name("simulated")
        booleanAdapter.toJson(writer, value_.simulated)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("talkJsChatId")
        nullableStringAdapter.toJson(writer, value_.talkJsChatId)
        writer.name("externalSrcUrl")
        nullableStringAdapter.toJson(writer, value_.externalSrcUrl)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("enableChat")
        booleanAdapter.toJson(writer, value_.enableChat)
        // Writes appsChatId under uId, the key fromJson reads into it.
        writer.name("uId")
        nullableStringAdapter.toJson(writer, value_.appsChatId)
        writer.name("clearChatHistoryPerSession")
        booleanAdapter.toJson(writer, value_.clearChatHistoryPerSession)
        writer.name("chatModeratorIds")
        nullableListOfStringAdapter.toJson(writer, value_.chatModeratorIds)
        // Writes notesUrl under noteLink, the last key in options.
        writer.name("noteLink")
        nullableStringAdapter.toJson(writer, value_.notesUrl)
        writer.endObject()
    }

    /**
     * Returns a fixed label for debugging; 35 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("LiveStreamDTO")
            .append(')').toString()
    }
}
