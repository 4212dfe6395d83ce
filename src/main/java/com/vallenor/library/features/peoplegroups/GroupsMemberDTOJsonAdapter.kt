/*
 * Converts one group member's JSON object to and from GroupsMemberDTO, delegating each field to an
 * adapter fetched from Moshi once at construction. fromJson gathers keys in any order into
 * nullable locals and checks the required ones. It then builds the DTO directly or, when
 * avatar_color is absent, through a reflective constructor that lets avatarColor take its declared
 * default. toJson writes all eight keys in a fixed order, and the cached constructor is the only
 * state shared between calls.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupsMemberDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GroupsMemberDTO>() {
  /**
   * Position in this list is what selectName returns, so it must match the when branches in
   * fromJson: id is 0 and phone is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name",
      "last_name", "leader", "avatar_image", "avatar_color", "email", "phone")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLeader")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarImage")

  /**
   * The HexColor qualifier makes Moshi supply the adapter registered for that annotation on Int,
   * so avatar_color is not read or written as a plain Int.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, setOf(HexColor()), "avatarColor")

  private val nullableMemberEmailDTOAdapter: JsonAdapter<MemberEmailDTO?> =
      moshi.adapter(MemberEmailDTO::class.java, emptySet(), "email")

  private val nullableMemberPhoneDTOAdapter: JsonAdapter<MemberPhoneDTO?> =
      moshi.adapter(MemberPhoneDTO::class.java, emptySet(), "phoneNumber")

  /**
   * Filled on first need and reused afterwards; concurrent first calls just repeat the same
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GroupsMemberDTO>? = null

  override fun fromJson(reader: JsonReader): GroupsMemberDTO {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var isLeader: Boolean? = null
    var avatarImage: String? = null
    // Starts at 0, not null, so the assertion in the direct-constructor branch holds; if the key
    // is missing, this 0 is ignored in favour of the default.
    var avatarColor: Int? = 0
    var email: MemberEmailDTO? = null
    var phoneNumber: MemberPhoneDTO? = null
    // Bit 5 (0x20) tracks avatarColor, the sixth constructor parameter; a set bit means use its
    // default, and all bits start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key present with JSON null throws here, while an absent key fails later via
          // missingProperty; a repeated key keeps its last value.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "first_name", reader)
        }
        2 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "last_name", reader)
        }
        3 -> {
          isLeader = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLeader", "leader",
              reader)
        }
        4 -> {
          avatarImage = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarColor",
              "avatar_color", reader)
          // -1 and 0xffffffdf gives 0xffffffdf, the exact value tested after the loop.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          email = nullableMemberEmailDTOAdapter.fromJson(reader)
        }
        7 -> {
          phoneNumber = nullableMemberPhoneDTOAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Holds only when avatar_color was read, so the plain constructor receives every argument.
    if (mask0 == 0xffffffdf.toInt()) {
      return GroupsMemberDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
          isLeader = isLeader ?: throw Util.missingProperty("isLeader", "leader", reader),
          avatarImage = avatarImage,
          avatarColor = avatarColor!!,
          email = email,
          phoneNumber = phoneNumber
      )
    } else {
      val localConstructor: Constructor<GroupsMemberDTO> = this.constructorRef ?:
          GroupsMemberDTO::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, MemberEmailDTO::class.java,
          MemberPhoneDTO::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // mask0 is still -1 in this branch, so avatarColor gets its declared default; the trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
          isLeader ?: throw Util.missingProperty("isLeader", "leader", reader),
          avatarImage,
          avatarColor,
          email,
          phoneNumber,
          mask0,
          null
      )
    }
  }

  /**
   * The caller must pass a non-null value or wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: GroupsMemberDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("leader")
    booleanAdapter.toJson(writer, value_.isLeader)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value_.avatarImage)
    writer.name("avatar_color")
    intAtHexColorAdapter.toJson(writer, value_.avatarColor)
    writer.name("email")
    nullableMemberEmailDTOAdapter.toJson(writer, value_.email)
    // The key phone maps to phoneNumber, matching option index 7 in fromJson.
    writer.name("phone")
    nullableMemberPhoneDTOAdapter.toJson(writer, value_.phoneNumber)
    writer.endObject()
  }

  /**
   * 37 is the exact length: 21 for the prefix, 15 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GroupsMemberDTO").append(')')
  }
}
