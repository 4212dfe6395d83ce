/*
 * Converts AppsChatsMessageReactionDTO to and from a JSON object with the keys emoji, user_ids and
 * created_at. Each value goes through an adapter taken from the Moshi instance when the adapter is
 * built. fromJson gathers the fields into locals and records in a bit mask which defaulted fields
 * appeared. It then builds the object directly, or through the defaults constructor, which it
 * finds by reflection and caches. toJson writes all three keys in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class AppsChatsMessageReactionDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppsChatsMessageReactionDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emoji", "user_ids", "created_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emoji")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "userIds")

  private val nullableZonedDateTimeAtInstantWithMicroAdapter:
      JsonAdapter<ZonedDateTime?> = moshi.adapter(ZonedDateTime::class.java,
      setOf(InstantWithMicro()), "createdAt")

  @Volatile
  private var constructorRef: Constructor<AppsChatsMessageReactionDTO>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessageReactionDTO").append(')') }

  override fun fromJson(reader: JsonReader): AppsChatsMessageReactionDTO {
    var emoji: String? = null
    var userIds: List<String>? = null
    var createdAt: ZonedDateTime? = null
    // All bits start set. Bit 1 clears when user_ids is seen and bit 2 when created_at is seen. A
    // bit still set means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null emoji fails at once, unlike the two nullable fields.
          emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
              reader)
        }
        1 -> {
          userIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          createdAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both defaulted keys were present. If only
    // user_ids came, the mask is 0xfffffffd and the reflective path runs with createdAt defaulted.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppsChatsMessageReactionDTO(
        emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
        userIds = userIds,
        createdAt = createdAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for default parameters
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppsChatsMessageReactionDTO> =
          this.constructorRef ?: AppsChatsMessageReactionDTO::class.java.getDeclaredConstructor(
          String::class.java, List::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing emoji throws here too. The trailing null fills the marker parameter of the
      // synthetic constructor.
      return localConstructor.newInstance(
          emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          userIds, 
          createdAt, 
          mask0
          , null)
    }

  }

  override fun toJson(writer: JsonWriter, value_: AppsChatsMessageReactionDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("emoji")
    stringAdapter.toJson(writer, value_.emoji)
    writer.name("user_ids")
    nullableListOfStringAdapter.toJson(writer, value_.userIds)
    writer.name("created_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
