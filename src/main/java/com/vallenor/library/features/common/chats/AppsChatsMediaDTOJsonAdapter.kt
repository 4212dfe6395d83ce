/*
 * Converts AppsChatsMediaDTO to and from a JSON object with five keys, matched by their position
 * in the options table. While reading, it records in a bitmask which keys appeared. When all five
 * were seen it calls the primary constructor; otherwise it calls the Kotlin defaults constructor,
 * looked up by reflection once and cached, so absent properties take their declared defaults.
 * Writing always emits every key in a fixed order. Child adapters come from the Moshi instance at
 * construction, and one string adapter serves source, url and type alike.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for Moshi to serialize and deserialize a `AppsChatsMediaDTO` object.
 */
class AppsChatsMediaDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsMediaDTO>() {
    /**
     * The index order here must match the when branches and mask bits in fromJson: source is 0x1,
     * url 0x2, type 0x4, thumbnail 0x8 and meta 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "source",
            "url",
            "type",
            "thumbnail",
            "meta"
          )

    private val stringAdapter: JsonAdapter<String?> =
                moshi.adapter(String::class.java, emptySet(), "source")

    private val thumbnailAdapter: JsonAdapter<AppsChatsMediaThumbnailDTO?> =
                moshi.adapter(AppsChatsMediaThumbnailDTO::class.java, emptySet(), "thumbnail")

    private val metaAdapter: JsonAdapter<AppsChatsMediaMetaDTO?> =
                moshi.adapter(AppsChatsMediaMetaDTO::class.java, emptySet(), "meta")




    @Volatile
    private var constructorRef: Constructor<AppsChatsMediaDTO>? = null

    override fun fromJson(reader: JsonReader): AppsChatsMediaDTO {
        var sourceValue: String? = null

        var urlValue: String? = null

        var typeValue: String? = null

        var thumbnailValue: AppsChatsMediaThumbnailDTO? = null

        var metaValue: AppsChatsMediaMetaDTO? = null


        // The mask starts with all 32 bits set. Each key read clears its own bit, so a bit still
        // set marks a property left to its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
                        sourceValue = stringAdapter.fromJson(reader)
                        // An explicit JSON null still clears the bit, so null is passed as given
                        // rather than as a default.
                        mask0 = mask0 and 0x1.inv()
                    }
            1 -> {
                        urlValue = stringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x2.inv()
                    }
            2 -> {
                        typeValue = stringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x4.inv()
                    }
            3 -> {
                        thumbnailValue = thumbnailAdapter.fromJson(reader)
                        mask0 = mask0 and 0x8.inv()
                    }
            4 -> {
                        metaValue = metaAdapter.fromJson(reader)
                        mask0 = mask0 and 0x10.inv()
                    }
                    -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // This value is -1 with the low five bits cleared, meaning every key was present. For
        // example, input with only "url" gives 0xfffffffd, so the else branch runs.
        if (mask0 == 0xffffffe0.toInt()) {
                  return AppsChatsMediaDTO(
                    source = sourceValue,
                    url = urlValue,
                    type = typeValue,
                    thumbnail = thumbnailValue,
                    meta = metaValue
                  )
        } else {
          // Reflectively invoke the synthetic defaults constructor.
          val _constructor: Constructor<AppsChatsMediaDTO>? = constructorRef ?:
              AppsChatsMediaDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, AppsChatsMediaThumbnailDTO::class.java, AppsChatsMediaMetaDTO::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
          // The arguments follow the defaults constructor's signature: the five values, then the
          // mask telling which of them to replace with defaults, then null for the marker
          // parameter.
          return _constructor!!.newInstance(
              sourceValue,
              urlValue,
              typeValue,
              thumbnailValue,
              metaValue,
              mask0,
              null
          )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsMediaDTO?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
                stringAdapter.toJson(writer, value_.source)
        writer.name("url")
                stringAdapter.toJson(writer, value_.url)
        writer.name("type")
                stringAdapter.toJson(writer, value_.type)
        writer.name("thumbnail")
                thumbnailAdapter.toJson(writer, value_.thumbnail)
        writer.name("meta")
                metaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("AppsChatsMediaDTO").append(')')
  }


}
