/*
 * Decodes a response whose data array holds pay products.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayProductResponse(val data: List<TCMPayProduct>)
