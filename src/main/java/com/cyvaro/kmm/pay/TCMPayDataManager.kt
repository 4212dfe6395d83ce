/*
 * Keeps a shopping cart in memory and a cached product list. It sends cart, catalog, order and
 * history requests through one TCMPay client. setupEnvironment must run before any network call:
 * orgId throws while it is unset, and the lazy client reads the environment only on its first use,
 * so later changes never reach it. placeOrder turns the cart into an order, confirms and captures
 * payment, then empties the cart. fetchItems fills the product cache that fetchOrderHistory
 * searches by name.
 */
package com.cyvaro.kmm.pay

import kotlinx.atomicfu.atomic

object TCMPayDataManager {

    private val _orgId = atomic<String?>(null)
    private val orgId:String
        get() = _orgId.value!!
    private val environment = atomic(TCMPay.ENV.PRODUCTION)

    private val payClient by lazy { TCMPay(environment.value) }

    private val _allItems = atomic(emptyList<TCMPayProduct>())
    private val allItems:List<TCMPayProduct>
        get() = _allItems.value

    private val localCart = mutableListOf<TCMPayCartItem>()

    private val _location_id_cache = atomic<String?>(null)

    fun setupEnvironment(environment:TCMPay.ENV, orgId:String) {
        this.environment.value = environment
        this._orgId.value = orgId
    }

    fun addToCart(item: TCMPayProduct) {
        // if item already exists in the cart, just update the quantity

        localCart.firstOrNull { it.product.id == item.id }?.let {
            updateItemQuantity(productId = item.id, quantity = it.quantity + 1)
        } ?: kotlin.run {
            localCart.add(TCMPayCartItem(product = item, quantity = 1))
        }
    }

    fun updateItemQuantity(productId: String, quantity: Int) {
        localCart.firstOrNull { it.product.id == productId }?.let {
            val index = localCart.indexOf(it)
            // A quantity of zero or less removes the entry, and an id not in the cart changes
            // nothing.
            if (quantity > 0) {
                localCart[index] = TCMPayCartItem(product = it.product, quantity = quantity)
            } else {
                localCart.removeAt(index)
            }
        }
    }

    fun removeFromCart(item: TCMPayCartItem) {
        // Matches on product id, so any quantity held under that id is removed.
        localCart.removeAll { it.product.id == item.product.id }
    }

    /**
     * Example: a product at unit_price 3 with quantity 2 plus one at 5 with quantity 1 totals 11.
     */
    fun getCartTotalCost() = localCart.sumOf { it.product.unit_price * it.quantity }

    fun getCartItemCount() = localCart.sumOf { it.quantity }

    /**
     * Returns the cart list itself, so later cart changes are visible through it.
     */
    fun fetchLocalCart() = localCart

    fun clearLocalCart() = localCart.clear()

    suspend fun placeOrder(stripePaymentMethod:String):TCMPayOrderResponse? {
        if (localCart.isEmpty()) {
            throw Exception("No items in cart to order.")
        } else {

            // The location comes from the first cart item only, and the whole order is sent under
            // it.
            val locationId = localCart.first().product.location_id
            val orderItems = mutableListOf<TCMPayOrderItem>().also { orderItems ->
                localCart.forEach {
                    orderItems.add(
                        TCMPayOrderItem(
                            product_external_id = it.product.id,
                            quantity = it.quantity,
                            product_name = it.product.name
                        )
                    )
                }
            }
            val order = TCMPayOrder(
                location_id = locationId,
                items = orderItems
            )

            // place the order
            val orderResponse = payClient.placeOrder(
                orgId = orgId,
                order = order
            )

            // With no response or no client_secret, null is returned, no payment is confirmed and
            // the cart is kept.
            orderResponse?.client_secret?.let {

                // confirm the payment with Stripe
                val paymentIntentId = it.split("_secret_")[0]
                // The payment intent id is the client secret's text before "_secret_", e.g.
                // "pi_1_secret_x" gives "pi_1".
                val response = payClient.confirmStripePayment(
                    stripeToken = "",
                    paymentIntentId = paymentIntentId,
                    clientSecret = it,
                    paymentMethod = stripePaymentMethod
                )

                // if the payment was confirmed, capture the order
                response?.let {
                    // Capture and clearing happen only when confirmation returns non-null.
                    // Otherwise orderResponse is still returned with the cart unchanged.
                    payClient.captureOrder(orgId = orgId, orderId = orderResponse.id)
                    clearLocalCart()
                }
                return orderResponse
            } ?: return null
        }
    }

    suspend fun fetchCategoryItems():List<TCMPayCategory>? {
        // Categories come back in ascending order of their order field.
        return payClient.getCategories(orgId)?.sortedBy { it.order }
    }

    suspend fun fetchItems(category:TCMPayCategory?, forceRemote:Boolean = false, searchQuery:String?):List<TCMPayProduct> {

        // A fetch that returns null leaves the previous cache in place.
        if (allItems.count() == 0 || forceRemote) {
            payClient.getProducts(orgId)?.let { items ->
                _allItems.value = items
            }
        }
        // A null category or query skips that filter. The name search ignores case, and a product
        // whose categories are null passes the category test.
        return allItems.filter { item ->
            category?.let { item.categories?.contains(it) } ?: kotlin.run { true } &&
            searchQuery?.let { item.name.contains(it, true) } ?: kotlin.run { true }
        }
    }

    suspend fun fetchOrderHistory():List<TCMPayOrderedItem> {
        val flattenedItems = mutableListOf<TCMPayOrderedItem>()
        val orders = payClient.getOrders(orgId)

        // Ordered lines are matched to cached products by name. Lines with no match are dropped,
        // and a missing status becomes an empty string. A null order list throws.
        orders!!.forEach { order ->
            order.items.forEach { checkoutItem ->
                // find the product
                allItems.firstOrNull { it.name == checkoutItem.name}?.let { product ->
                    flattenedItems.add(TCMPayOrderedItem(product = product, quantity = checkoutItem.quantity, status = order.status ?: ""))
                }
            }
        }
        return flattenedItems
    }
}
