/*
 * Wraps the pay and giving service calls for one environment picked at construction. Most methods
 * send a request through the shared TCMTHubManager client with the Api-Version header, decode the
 * JSON envelope with the matching serializer and return its data field. Stripe confirmation
 * instead posts a form through TCMCoreClient and returns the raw response.
 */
package com.cyvaro.kmm.pay

import com.cyvaro.kmm.core.net.TCMCoreAPIBasicAuth
import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager

import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.Parameters

class TCMPay constructor(private val environment: ENV) {

    /**
     * Each environment pairs the base URL for store and order calls with the base URL that only
     * the donor lookup uses.
     */
    enum class ENV(val payUrl: String, val givingUrl: String) {
        PRODUCTION("https://pay.production.example/v1", "https://giving.production.example/v1"),
        QA("https://pay.qa.example/v1", "https://giving.qa.example/v1");
    }

    /**
     * Sent with every pay and giving request, but not with the Stripe confirmation.
     */
    private val apiVersionHeaders = mapOf("Api-Version" to "1")

    // Endpoints

    suspend fun getCategories(orgId: String): List<TCMPayCategory>? {
        val response = TCMTHubManager.client.get(environment.payUrl, "organizations/$orgId/categories", _headers = apiVersionHeaders)
        val categoryResponse: TCMPayCategoryResponse = fromJSON(TCMPayCategoryResponse.serializer(), response.data)
        // The return type is nullable, unlike products, locations and orders, so callers must
        // handle a null list here.
        return categoryResponse.data
    }

    suspend fun getProducts(orgId: String): List<TCMPayProduct> {
        val response = TCMTHubManager.client.get(environment.payUrl, "organizations/$orgId/products", _headers = apiVersionHeaders)
        val productResponse: TCMPayProductResponse = fromJSON(TCMPayProductResponse.serializer(), response.data)
        return productResponse.data
    }

    suspend fun getLocations(orgId: String): List<TCMPayStoreLocation> {
        val response = TCMTHubManager.client.get(environment.payUrl, "organizations/$orgId/locations", _headers = apiVersionHeaders)
        val locationsResponse: TCMPayLocationsResponseBody = fromJSON(TCMPayLocationsResponseBody.serializer(), response.data)
        return locationsResponse.data
    }

    suspend fun fetchDonorInfo(): TCMPayDonorInfo? {
        // Donor data comes from the giving service, and the request carries no organization id.
        val response = TCMTHubManager.client.get(environment.givingUrl, "donors", _headers = apiVersionHeaders)
        val donorResponse: TCMPayDonorInfoResponse = fromJSON(TCMPayDonorInfoResponse.serializer(), response.data)
        return donorResponse.data
    }

    suspend fun getOrders(orgId: String): List<TCMPayOrder> {
        val response = TCMTHubManager.client.get(environment.payUrl, "organizations/$orgId/orders", _headers = apiVersionHeaders)
        val ordersResponse: TCMOrdersListResponse = fromJSON(TCMOrdersListResponse.serializer(), response.data)
        return ordersResponse.data
    }

    suspend fun placeOrder(orgId: String, order: TCMPayOrder): TCMPayOrderResponse {
        // The order is wrapped in TCMPayOrderPayload before serialization, so the body sent is
        // that wrapper's JSON, not the bare order.
        val nodeData = toJSON(TCMPayOrderPayload.serializer(), TCMPayOrderPayload(order))
        val response = TCMTHubManager.client.post(environment.payUrl, "organizations/$orgId/orders", _headers = apiVersionHeaders, _body = nodeData)
        val orderResponse: TCMPayOrderResponseBody = fromJSON(TCMPayOrderResponseBody.serializer(), response.data)
        return orderResponse.data
    }

    suspend fun captureOrder(orgId: String, orderId: String): TCMPayOrderResponse {
        // A PATCH on the order's own path with no body, so the order id in the path is the only
        // input besides the headers.
        val response = TCMTHubManager.client.patch(environment.payUrl, "organizations/$orgId/orders/$orderId", _headers = apiVersionHeaders)
        val data: TCMPayOrderResponseBody = fromJSON(TCMPayOrderResponseBody.serializer(), response.data)
        return data.data
    }

    suspend fun confirmStripePayment(
        stripeToken: String,
        paymentIntentId: String,
        clientSecret: String,
        paymentMethod: String
    ): TCMCoreAPIResponse {
        val formData = Parameters.build {
            append("payment_method", paymentMethod)
        }
        // The Stripe token is the basic-auth user name with an empty password, and the response is
        // returned undecoded for the caller to inspect.
        return TCMCoreClient.postForm("https://api.stripe.com/v1", "payment_intents/$paymentIntentId/confirm", _body = FormDataContent(formData), _basicAuth = TCMCoreAPIBasicAuth(stripeToken, ""))
    }

}
