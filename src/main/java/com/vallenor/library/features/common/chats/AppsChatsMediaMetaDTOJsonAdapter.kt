/*
 * Reads and writes AppsChatsMediaMetaDTO as a JSON object with optional numeric width and height.
 * fromJson notes in a bit mask which keys appeared. If both appeared, it builds the object through
 * the primary constructor. Otherwise it uses Kotlin's defaults constructor, found once by
 * reflection and then cached. toJson always writes both names.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppsChatsMediaMetaDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsMediaMetaDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "width")

  @Volatile
  private var constructorRef: Constructor<AppsChatsMediaMetaDTO>? = null

  /**
   * The capacity 43 is the exact length of the string built here.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AppsChatsMediaMetaDTO").append(')') }

  override fun fromJson(reader: JsonReader): AppsChatsMediaMetaDTO {
    var width: Double? = null
    var height: Double? = null
    // All bits start set. Reading width clears bit 0 and reading height clears bit 1, even when
    // the value is an explicit null, so a null value and a missing key stay distinct.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            width = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            height = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, {"width":1.5} leaves 0xfffffffe, so
    // the reflective path runs and height takes its declared default.
    if (mask0 == 0xfffffffc.toInt()) {
      // Every property was present, so the primary constructor can be used.
      return AppsChatsMediaMetaDTO(
        width = width,
        height = height
      )
    }
    // The trailing int parameter is the mask. Bits that are still set tell the defaults
    // constructor which parameters to fill with defaults.
    val localConstructor: Constructor<AppsChatsMediaMetaDTO> = this.constructorRef ?:
        AppsChatsMediaMetaDTO::class.java.getDeclaredConstructor(Double::class.javaObjectType,
        Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
      width,
      height,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value: AppsChatsMediaMetaDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    nullableDoubleAdapter.toJson(writer, value.width)
    writer.name("height")
    nullableDoubleAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
