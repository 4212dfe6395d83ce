/*
 * Wraps two remote services: a card-tokenizing call to Stripe's token endpoint, and user lookups
 * scoped to an organization on the environment's endpoint. Each method builds a request through a
 * client object, decodes the JSON reply with fromJSON into a serializable model and returns it.
 * The three user methods share one error policy. A 4xx reply body is decoded into the same
 * response type, so callers read its error and message fields instead of catching. Any other
 * failure propagates. The class holds no mutable state.
 */
package com.cyvaro.kmm.apps

import com.cyvaro.kmm.core.net.TCMCoreAPIBasicAuth
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import com.cyvaro.kmm.thub.TCMTHubManager

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ParametersBuilder

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The constructor is internal, so instances are created inside this module;
 * environment.endpointUrl is the host for every user request.
 */
class TCMAppsService internal constructor(
    private val environment: ENV,
) {
    //region Models
    @Serializable
    private data class StripeTokenResponse(
        val id: String,
    )

    //region User Models

    @Serializable
    data class UserResponse(
        val data: User?,
        val error: String? = null,
        val message: String? = null,
    )

    /**
     * Same envelope as UserResponse, but data holds a list; both getUsersList and searchUsers
     * return it.
     */
    @Serializable
    data class UsersListResponse(
        val data: List<User>?,
        val error: String? = null,
        val message: String? = null,
    )

    /**
     * Maps snake_case JSON keys onto these properties: JSON "id" lands in peopleUserId and
     * thub_user_id in tHubUserId. avatarColor is read through ColorAsStringSerializer and falls
     * back to -1 when the key is absent.
     */
    @Serializable
    data class User(
        @SerialName("id")
        val peopleUserId: String,
        @SerialName("thub_user_id")
        val tHubUserId: String?,
        @SerialName("first_name")
        val firstName: String,
        @SerialName("last_name")
        val lastName: String,
        @SerialName("avatar_image")
        val avatar: String?,
        @SerialName("avatar_color")
        @Serializable(ColorAsStringSerializer::class) val avatarColor: Int = -1,
    )
    //endregion

    //endregion

    //region Private Properties
    private val stripeEndpointUrl = "https://api.stripe.com/v1"
    //endregion

    //region Methods

    suspend fun getPaymentMethods() {}
    //endregion

    //region Stripe Card Token
    suspend fun getStripeCardToken(
        stripeKey: String,
        name: String,
        number: String,
        exp_month: String,
        exp_year: String,
        cvc: String,
    ): String {
        // The card fields are sent form-encoded under bracketed card[...] names, then wrapped in
        // FormDataContent for the POST.
        val postParameters = ParametersBuilder()
        postParameters.append("card[number]", number)
        postParameters.append("card[exp_month]", exp_month)
        postParameters.append("card[exp_year]", exp_year)
        postParameters.append("card[cvc]", cvc)
        postParameters.append("card[name]", name)
        // The Stripe key travels as the basic-auth username on this request, and the host is the
        // fixed stripeEndpointUrl rather than the environment.
        val cardTokenRequest = TCMCoreClient.postForm(
            host = stripeEndpointUrl,
            endpoint = "tokens",
            _body = FormDataContent(postParameters.build()),
            _basicAuth = TCMCoreAPIBasicAuth(
            username = stripeKey,
            password = ""
        ))
        // Only id is declared on the model, so the caller gets just the token id; failures from
        // the request or decoding are not caught here.
        val cardTokenResult = fromJSON(StripeTokenResponse.serializer(), cardTokenRequest.data)
        return cardTokenResult.id
    }
    //endregion

    //region Users

    suspend fun getUser(organizationId: String, userId: String): UserResponse {
        return try {
            val usersListRequest = TCMTHubManager.client.get(
                host = environment.endpointUrl,
                endpoint = "organizations/${organizationId}/users/${userId}",
            )
            return fromJSON(UserResponse.serializer(), usersListRequest.data)
        } catch (exception: ClientRequestException) {
            val status = exception.response.status
            val errorBody = exception.response.bodyAsText()
            // Integer division groups statuses by hundreds. A 404 gives 404 / 100 = 4, so its body
            // is decoded as UserResponse. Anything outside 400 to 499 is rethrown unchanged.
            if (status.value / 100 == 4) {
                fromJSON(UserResponse.serializer(), errorBody)
            } else {
                throw exception
            }
        }
    }

    /**
     * userIds is passed as a single ids query value exactly as given; no splitting or joining
     * happens here.
     */
    suspend fun getUsersList(organizationId: String, userIds: String): UsersListResponse {
        return try {
            val usersListRequest = TCMTHubManager.client.get(
                host = environment.endpointUrl,
                endpoint = "organizations/${organizationId}/users",
                _query = mapOf(Pair("ids", userIds)),
            )
            return fromJSON(UsersListResponse.serializer(), usersListRequest.data)
        } catch (exception: ClientRequestException) {
            val status = exception.response.status
            val errorBody = exception.response.bodyAsText()
            // Same 4xx rule as getUser: an error body is decoded into the list envelope, and other
            // statuses are rethrown.
            if (status.value / 100 == 4) {
                fromJSON(UsersListResponse.serializer(), errorBody)
            } else {
                throw exception
            }
        }
    }

    /**
     * Hits the same endpoint as getUsersList; only the query key differs, search instead of ids.
     */
    suspend fun searchUsers(organizationId: String, query: String): UsersListResponse {
        return try {
            val usersListRequest = TCMTHubManager.client.get(
                host = environment.endpointUrl,
                endpoint = "organizations/${organizationId}/users",
                _query = mapOf(Pair("search", query)),
            )
            return fromJSON(UsersListResponse.serializer(), usersListRequest.data)
        } catch (exception: ClientRequestException) {
            val status = exception.response.status
            val errorBody = exception.response.bodyAsText()
            // Same 4xx handling as the other user methods, so search errors arrive as a
            // UsersListResponse.
            if (status.value / 100 == 4) {
                fromJSON(UsersListResponse.serializer(), errorBody)
            } else {
                throw exception
            }
        }
    }

    //endregion
}
