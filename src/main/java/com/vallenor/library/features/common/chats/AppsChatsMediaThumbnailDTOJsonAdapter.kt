/*
 * Converts AppsChatsMediaThumbnailDTO to and from a JSON object with url, type and meta keys.
 * fromJson tracks in a bit mask which keys appeared. It uses the primary constructor when all
 * three did, and otherwise Kotlin's defaults constructor, found once by reflection and cached.
 * Both strings share one adapter, and meta goes to the adapter Moshi supplies for
 * AppsChatsMediaMetaDTO.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppsChatsMediaThumbnailDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppsChatsMediaThumbnailDTO>() {
  /**
   * The order of these names sets the indices that selectName returns, and the cases in fromJson
   * rely on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "type", "meta")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  private val nullableAppsChatsMediaMetaDTOAdapter: JsonAdapter<AppsChatsMediaMetaDTO?> =
      moshi.adapter(AppsChatsMediaMetaDTO::class.java, emptySet(), "meta")

  @Volatile
  private var constructorRef: Constructor<AppsChatsMediaThumbnailDTO>? = null

  /**
   * The capacity 48 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(48) { append("GeneratedJsonAdapter(").append("AppsChatsMediaThumbnailDTO").append(')') }

  override fun fromJson(reader: JsonReader): AppsChatsMediaThumbnailDTO {
    var url: String? = null
    var type: String? = null
    var meta: AppsChatsMediaMetaDTO? = null
    // Each key that is read clears its own bit (url is bit 0, type is bit 1, meta is bit 2),
    // whether or not its value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            url = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            meta = nullableAppsChatsMediaMetaDTOAdapter.fromJson(reader)
            mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with the low three bits cleared. For example, {"url":"a","meta":{}} leaves
    // 0xfffffffa, so type's bit stays set and type defaults to null.
    if (mask0 == 0xfffffff8.toInt()) {
      // Every property was present, so the primary constructor can be used.
      return AppsChatsMediaThumbnailDTO(
        url = url,
        type = type,
        meta = meta
      )
    }
    val localConstructor: Constructor<AppsChatsMediaThumbnailDTO> = this.constructorRef ?:
        AppsChatsMediaThumbnailDTO::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, AppsChatsMediaMetaDTO::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Nulls from explicit JSON nulls and nulls from missing keys are both passed here, and only
    // the mask decides which ones the constructor replaces with defaults.
    return localConstructor.newInstance(
      url,
      type,
      meta,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  /**
   * All three names are written every time, and whether null values show up in the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: AppsChatsMediaThumbnailDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("meta")
    nullableAppsChatsMediaMetaDTOAdapter.toJson(writer, value.meta)
    writer.endObject()
  }
}
