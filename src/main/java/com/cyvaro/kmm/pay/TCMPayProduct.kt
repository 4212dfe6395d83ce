/*
 * Describes one product as a serializable record, with an integer unit price and optional tax and
 * category details.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

/**
 * Serialized keys match the property names exactly, so renaming a property changes the expected
 * field name.
 */
@Serializable
data class TCMPayProduct(
    val id: String,
    val name: String,
    val description: String?,
    val unit_price: Int,
    val unit_of_measurement: String?,
    val image: String?,
    val location_id: String,
    val tax_percent: Float?,
    val tax_included: Boolean?,
    val categories: List<TCMPayCategory>?
)
