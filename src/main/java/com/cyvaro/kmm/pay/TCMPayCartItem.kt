/*
 * Pairs a product with its quantity in a cart.
 */
package com.cyvaro.kmm.pay

data class TCMPayCartItem(
    @Volatile var product: TCMPayProduct,
    val quantity: Int
)
