/*
 * Decodes a response whose data array holds pay orders.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMOrdersListResponse(val data: List<TCMPayOrder>)
