/*
 * Converts between a JSON object with snake_case keys and GroupEventActionByDTO for Moshi.
 * fromJson accepts the keys in any order and skips unknown ones. It rejects an explicit JSON null
 * for the three required strings and for avatar_color. It records in mask0 whether avatar_color
 * was read, and that choice decides which constructor builds the result. If avatar_color was
 * absent, the synthetic defaults constructor is found by reflection once, cached in constructorRef
 * and reused on later calls. toJson always writes all six keys in the same fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupEventActionByDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupEventActionByDTO>() {
  /**
   * The position of each name is the index selectName returns, so the when branches in fromJson
   * must keep this order (first_name is 0, avatar_color is 5).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name",
      "people_user_id", "thub_user_id", "avatar_image", "avatar_color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tHubUserId")

  /**
   * The HexColor qualifier makes Moshi pick the Int adapter registered for that annotation, so
   * avatar_color goes through that adapter both ways rather than as a plain JSON number.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      setOf(HexColor()), "avatarColor")

  /**
   * Caches the reflective constructor so it is only looked up when first needed. Volatile makes a
   * stored value visible to other threads; if two threads race, both look up the same constructor,
   * so either result works.
   */
  @Volatile
  private var constructorRef: Constructor<GroupEventActionByDTO>? = null

  override fun fromJson(reader: JsonReader): GroupEventActionByDTO {
    var firstName: String? = null
    var lastName: String? = null
    var peopleUserId: String? = null
    var tHubUserId: String? = null
    var avatar: String? = null
    // The 0 is only a placeholder: when avatar_color is missing, bit 5 stays set in mask0 and the
    // defaults constructor ignores this argument.
    var avatarColor: Int? = 0
    // One bit per constructor parameter, and a set bit means "use the default". It starts as all
    // ones, and only bit 5 (avatarColor) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          firstName = stringAdapter.fromJson(reader)
          // An explicit null for a non-null property fails here, naming both the Kotlin property
          // and the JSON key; a key that is absent is caught later by missingProperty.
          if (firstName == null) {
            throw Util.unexpectedNull("firstName", "first_name", reader)
          }
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader)
          if (lastName == null) {
            throw Util.unexpectedNull("lastName", "last_name", reader)
          }
        }
        2 -> {
          peopleUserId = stringAdapter.fromJson(reader)
          if (peopleUserId == null) {
            throw Util.unexpectedNull("peopleUserId", "people_user_id", reader)
          }
        }
        3 -> {
          tHubUserId = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          avatar = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          avatarColor = intAtHexColorAdapter.fromJson(reader)
          if (avatarColor == null) {
            throw Util.unexpectedNull("avatarColor", "avatar_color", reader)
          }
          // Clearing bit 5 marks avatarColor as supplied: -1 (0xffffffff) and 0xffffffdf gives
          // 0xffffffdf.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 can only be 0xffffffdf (avatar_color read) or -1 (not read), so this test alone picks
    // the direct constructor.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GroupEventActionByDTO(
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId",
            "people_user_id", reader),
        tHubUserId = tHubUserId,
        avatar = avatar,
        avatarColor = avatarColor!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GroupEventActionByDTO> =
          this.constructorRef ?:
          GroupEventActionByDTO::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here mask0 is -1, so bit 5 is set and the constructor computes avatarColor's default.
      // Missing required strings still throw before the call. The trailing null fills the
      // DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
          peopleUserId ?: throw Util.missingProperty("peopleUserId", "people_user_id",
              reader),
          tHubUserId,
          avatar,
          avatarColor,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value is refused rather than written, so callers that need JSON null must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GroupEventActionByDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("people_user_id")
    stringAdapter.toJson(writer, value_.peopleUserId)
    writer.name("thub_user_id")
    nullableStringAdapter.toJson(writer, value_.tHubUserId)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_color")
    intAtHexColorAdapter.toJson(writer, value_.avatarColor)
    writer.endObject()
  }

  /**
   * 43 is the exact length of "GeneratedJsonAdapter(GroupEventActionByDTO)": 21 + 21 + 1.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GroupEventActionByDTO").append(')') }
}
