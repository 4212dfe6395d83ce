/*
 * Wraps a single pay order under the JSON key data.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayOrderPayload(val data: TCMPayOrder)
