/*
 * Lets an AppData field arrive as a string holding JSON. Decoding reads that string and parses it
 * with the generated AppData serializer. Encoding passes the value straight to the same generated
 * serializer.
 */
package com.cyvaro.kmm.apps.userdata.serializer

import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData
import com.cyvaro.kmm.core.net.fromJSON
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class AppDataDTOAsJSONStringSerializer : KSerializer<AppData> {

    private val delegateSerializer = AppData.serializer()

    /**
     * Declared as a string kind, so formats expect a plain string field under the name AppDataDTO.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AppDataDTO", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): AppData = fromJSON(delegateSerializer, decoder.decodeString())

    override fun serialize(encoder: Encoder, value: AppData) = encoder.encodeSerializableValue(delegateSerializer, value)
}
