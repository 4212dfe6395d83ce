/*
 * Serializable category record with string id, name and image fields plus an integer order.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayCategory(
    val id: String,
    val name: String,
    val image: String,
    val order: Int
)
