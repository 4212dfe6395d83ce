/*
 * Reads a CreateAccountResponseData field sent as a JSON string by parsing it with the generated
 * serializer. Encoding hands the value to that serializer directly.
 */
package com.cyvaro.kmm.apps.userdata.serializer

import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.CreateAccountResponseData
import com.cyvaro.kmm.core.net.fromJSON
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class AppUserDataCreateAccountResponseDataDTOAsJSONStringSerializer : KSerializer<CreateAccountResponseData> {

  private val delegateSerializer = CreateAccountResponseData.serializer()

  /**
   * Copies the generated descriptor's structure under the name CreateAccountDTO, so the field is
   * described as an object rather than a string kind.
   */
  override val descriptor: SerialDescriptor = SerialDescriptor("CreateAccountDTO", delegateSerializer.descriptor)

  override fun deserialize(decoder: Decoder): CreateAccountResponseData = fromJSON(delegateSerializer, decoder.decodeString())

  override fun serialize(encoder: Encoder, value: CreateAccountResponseData) = encoder.encodeSerializableValue(delegateSerializer, value)
}
