/*
 * Converts the livestream feed JSON object to and from LivestreamFeedResponseDTO with Moshi,
 * reading the JSON key orgId into churchId. fromJson matches each key by its position in options
 * and hands the value to a per-type adapter. It uses a bit mask to track whether livestreams
 * appeared, which decides how the object is built. Unknown keys are skipped, and a repeated key
 * keeps its last value; toJson writes all four keys in a fixed order.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.ISOInstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

internal class LivestreamFeedResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LivestreamFeedResponseDTO>() {
  /**
   * The index order here drives the when branches in fromJson: 0 is orgId, 1 is count, 2 is
   * updated and 3 is livestreams.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orgId", "count", "updated",
      "livestreams")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "churchId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  /**
   * The ISOInstantWithMicro qualifier makes Moshi pick the adapter registered for that annotation
   * for updated, rather than a plain ZonedDateTime adapter.
   */
  private val zonedDateTimeAtISOInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java,
      setOf(ISOInstantWithMicro()), "updated")

  /**
   * JSON null is accepted here, unlike the other three fields, whose null results fromJson
   * rejects.
   */
  private val nullableListOfLiveStreamDTOAdapter: JsonAdapter<List<LiveStreamDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LiveStreamDTO::class.java),
          emptySet(), "livestreams")

  /**
   * Holds the reflective constructor after its first lookup; volatile makes the stored reference
   * visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<LivestreamFeedResponseDTO>? = null

  override fun fromJson(reader: JsonReader): LivestreamFeedResponseDTO {
    var churchId: String? = null
    var count: Int? = null
    var updated: ZonedDateTime? = null
    var livestreams: List<LiveStreamDTO>? = null
    // All bits start set; bit 3 is cleared once livestreams is read, so a set bit marks that
    // property as absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          churchId = stringAdapter.fromJson(reader)
          if (churchId == null) {
            // An explicit null for a non-null field fails at once, naming both the property and
            // its JSON key.
            throw Util.unexpectedNull("churchId", "orgId", reader)
          }
        }
        1 -> {
          count = intAdapter.fromJson(reader)
          if (count == null) {
            throw Util.unexpectedNull("count", "count", reader)
          }
        }
        2 -> {
          updated = zonedDateTimeAtISOInstantWithMicroAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("updated", "updated", reader)
        }
        3 -> {
          livestreams = nullableListOfLiveStreamDTOAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null is passed through
          // to the constructor.
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // Example: with livestreams present, mask0 is -1 with bit 3 cleared, which equals ~8, so the
    // plain constructor is used. When livestreams is absent, mask0 stays -1 and the else branch
    // runs.
    if (mask0 == (1 shl 3).inv()) {
      // Required fields that never appeared throw missingProperty here rather than inside the
      // loop.
      return LivestreamFeedResponseDTO(
        churchId = churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader),
        updated = updated ?: throw Util.missingProperty("updated", "updated", reader),
        livestreams = livestreams
      )
    } else {
      // A defaulted property was absent: use the synthetic defaults constructor with the mask.
      val localConstructor: Constructor<LivestreamFeedResponseDTO> = this.constructorRef ?:
          LivestreamFeedResponseDTO::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, ZonedDateTime::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
          count ?: throw Util.missingProperty("count", "count", reader),
          updated ?: throw Util.missingProperty("updated", "updated", reader),
          livestreams,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LivestreamFeedResponseDTO?) {
    // Null is rejected here; wrapping the adapter with nullSafe() handles null values instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orgId")
    stringAdapter.toJson(writer, value_.churchId)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("updated")
    zonedDateTimeAtISOInstantWithMicroAdapter.toJson(writer, value_.updated)
    writer.name("livestreams")
    // The key is always written, even when livestreams is null.
    nullableListOfLiveStreamDTOAdapter.toJson(writer, value_.livestreams)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LivestreamFeedResponseDTO").append(')') }
}
