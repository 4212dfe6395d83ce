/*
 * Serializable wrapper that holds one TCMPayOrderResponse in its single data property.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
internal data class TCMPayOrderResponseBody(val data: TCMPayOrderResponse)
