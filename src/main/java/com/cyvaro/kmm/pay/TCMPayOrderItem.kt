/*
 * Order line decoded from snake_case keys; name only returns product_name and is not serialized.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayOrderItem(
    val product_external_id: String,
    val quantity: Int,
    val product_name: String
) {
    val name: String
        get() = product_name
}
