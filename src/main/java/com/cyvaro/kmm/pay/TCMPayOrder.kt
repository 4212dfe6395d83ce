/*
 * Describes an order placed at one location as a list of items; location_id and items must be
 * present when decoding, while status falls back to null if omitted.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayOrder(
    val location_id: String,
    val status: String? = null,
    val items: List<TCMPayOrderItem>
)
