/*
 * Serializable record pairing an ordered product with its quantity and a free-form status string.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayOrderedItem(val product: TCMPayProduct, val quantity: Int, val status: String)
