/*
 * Module-internal serializable envelope that holds a list of categories in its data field, which
 * may be null.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
internal data class TCMPayCategoryResponse(
    val data: List<TCMPayCategory>?
)
