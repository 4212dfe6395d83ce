/*
 * Converts AppsChatsMessageContentDTO to and from a JSON object with Moshi, handing each of the
 * four fields to its own nullable adapter taken from the Moshi instance at construction. Reading
 * records in a bit mask which keys appeared and, when any are absent, calls the class's
 * default-arguments constructor through reflection, caching it for later reads. Writing always
 * names all four keys.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppsChatsMessageContentDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<AppsChatsMessageContentDTO>() {
  /**
   * The order of keys here fixes the indexes selectName returns: 0 text_message, 1 event, 2 media,
   * 3 mentions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text_message", "event", "media",
      "mentions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "text")

  private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
      moshi.adapter<GroupEventDetailsDTO?>(GroupEventDetailsDTO::class.java, emptySet(), "event")

  private val nullableListOfAppsChatsMediaDTOAdapter:
      JsonAdapter<List<AppsChatsMediaDTO>?> = moshi.adapter<List<AppsChatsMediaDTO>?>(Types.newParameterizedType(List::class.java, AppsChatsMediaDTO::class.java), emptySet(), "media")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "mentions")

  /**
   * Threads racing on first use may each look the constructor up and store an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<AppsChatsMessageContentDTO>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessageContentDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsChatsMessageContentDTO {
    var text: String? = null
    var event: GroupEventDetailsDTO? = null
    var media: List<AppsChatsMediaDTO>? = null
    var mentions: List<String>? = null
    // All bits start set; each key read clears its own bit, so a bit still set marks a field left
    // to its default.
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
          // An explicit JSON null still clears the bit and passes null, which equals the declared
          // default.
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          event = nullableGroupEventDetailsDTOAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          media = nullableListOfAppsChatsMediaDTOAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          mentions = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
      }
    }
    reader.endObject()
    // The low four bits are zero only when all four keys appeared; with only text_message present,
    // mask0 ends as 0xfffffffe, so bits 1 to 3 make the constructor default event, media and
    // mentions.
    if (mask0 == 0xfffffff0.toInt()) {
      return AppsChatsMessageContentDTO(
        text = text,
        event = event,
        media = media,
        mentions = mentions
      )
    } else {
      val localConstructor: Constructor<AppsChatsMessageContentDTO> =
          this.constructorRef ?:
          AppsChatsMessageContentDTO::class.java.getDeclaredConstructor(String::class.java,
          GroupEventDetailsDTO::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only sets this constructor's signature
      // apart.
      return localConstructor.newInstance(text, event, media, mentions, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppsChatsMessageContentDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null fields are still named; whether a null value reaches the output depends on the writer's
    // serializeNulls setting.
    writer.name("text_message")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("event")
    nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
    writer.name("media")
    nullableListOfAppsChatsMediaDTOAdapter.toJson(writer, value_.media)
    writer.name("mentions")
    nullableListOfStringAdapter.toJson(writer, value_.mentions)
    writer.endObject()
  }
}
