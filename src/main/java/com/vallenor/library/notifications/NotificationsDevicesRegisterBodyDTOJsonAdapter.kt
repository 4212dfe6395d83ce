/*
 * Converts NotificationsDevicesRegisterBodyDTO to and from JSON with Moshi. fromJson reads the
 * four keys in any order through one String adapter and records in a bit mask which of the
 * defaulted parameters were present. It then calls the primary constructor directly, or, when a
 * default is needed, a reflective constructor that takes the mask and fills in the defaults. The
 * reflective constructor is looked up once and cached in constructorRef. toJson writes all four
 * keys every time.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationsDevicesRegisterBodyDTOJsonAdapter(moshi: Moshi
) : JsonAdapter<NotificationsDevicesRegisterBodyDTO>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so this
     * order must match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("application_uid", "device_token", "platform", "version")

    /**
     * This one adapter reads and writes all four properties, and each read result is checked for
     * null at its call site.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "applicationId")

    /**
     * Set on the first use of the defaulting path and reused after that; volatile so a value
     * cached by one thread is visible to others.
     */
    @Volatile
    private var constructorRef:
            Constructor<NotificationsDevicesRegisterBodyDTO>? = null

    override fun toString(): String {
        return StringBuilder(57)
            .append("GeneratedJsonAdapter(").append("NotificationsDevicesRegisterBodyDTO")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): NotificationsDevicesRegisterBodyDTO {
        var applicationId: String? = null
        var deviceId: String? = null
        var platform: String? = null
        var version: String? = null
        // Bits still set mark parameters that take their default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // A JSON null for any property throws unexpectedNull rather than being stored,
                // because all four constructor parameters are non-null.
                0 -> {
                    applicationId = this.stringAdapter.fromJson(reader)
                            ?:
                        throw Util.unexpectedNull(
                            "applicationId",
                            "application_uid",
                            reader
                        )

                }

                1 -> {
                    deviceId = this.stringAdapter.fromJson(reader)
                            ?:
                        throw Util.unexpectedNull("deviceId", "device_token", reader)

                }

                2 -> {
                    platform = this.stringAdapter.fromJson(reader)
                            ?:
                        throw Util.unexpectedNull("platform", "platform", reader)

                    // Clearing bit 2 (value 4) marks platform, the third constructor parameter, as
                    // supplied. Bits 0 and 1 are never cleared because applicationId and deviceId
                    // have no default.
                    mask = mask and (0x00000004.inv())
                }

                3 -> {
                    version = this.stringAdapter.fromJson(reader)
                            ?:
                        throw Util.unexpectedNull("version", "version", reader)

                    mask = mask and (0x00000008.inv())
                }

                -1 -> {
                    // Unknown name, skip!
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }

        reader.endObject()
        // -1 with bits 4 and 8 cleared is -13, so this branch runs only when both platform and
        // version were read. If only platform was read, mask is -5 and the else branch runs.
        if (mask == -13) {
            // We've got all our properties, so return the instance directly
            if (applicationId == null) {
                // The mask does not track the required keys, so their absence is caught here.
                throw Util.missingProperty("applicationId", "application_uid", reader)
            }

            if (deviceId == null) {
                throw Util.missingProperty("deviceId", "device_token", reader)
            }

            // These casts hold because a mask of -13 proves both values were assigned non-null.
            @Suppress("UNCHECKED_CAST")
            return NotificationsDevicesRegisterBodyDTO(
                applicationId = applicationId,
                deviceId = deviceId,
                platform = platform as String,
                version = version as String,
            )
        } else {
            // We don't have all of the constructor parameters, so we need to get the constructor and
            // call it with masks

            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    NotificationsDevicesRegisterBodyDTO::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Bits still set in mask tell the constructor which parameters to replace with
            // defaults. For example, mask -5 keeps platform as read and takes version from
            // DeviceUtil.getAppVersion. An empty object leaves mask at -1 and fails on the missing
            // applicationId.
            return localConstructor.newInstance(
                applicationId ?: throw Util.missingProperty("applicationId", "application_uid", reader),
                deviceId ?: throw Util.missingProperty("deviceId", "device_token", reader),
                platform,
                version,
                mask,
                /* DefaultConstructorMarker */ null)
        }

    }

    override fun toJson(writer: JsonWriter, value: NotificationsDevicesRegisterBodyDTO?) {
        // Null values are rejected here, so callers that need null output must wrap the adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Defaulted properties are written too, so the output always contains all four keys.
        writer.beginObject()
        writer.name("application_uid")
        this.stringAdapter.toJson(writer, value.applicationId)
        writer.name("device_token")
        this.stringAdapter.toJson(writer, value.deviceId)
        writer.name("platform")
        this.stringAdapter.toJson(writer, value.platform)
        writer.name("version")
        this.stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
