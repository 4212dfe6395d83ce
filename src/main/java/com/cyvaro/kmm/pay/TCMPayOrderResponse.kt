/*
 * Order reply: id is required; status and client_secret default to null.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayOrderResponse(val id: String, val status: String? = null, val client_secret: String? = null)
