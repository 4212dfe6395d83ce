/*
 * Declares a Retrofit interface for the notifications HTTP API, split into device endpoints and
 * subscription endpoints. Every method is a suspend function returning a body type, so Retrofit
 * runs the call, converts the response body into that DTO, and throws on a non-success response
 * instead of returning a wrapper. Each call sends its bearerToken argument unchanged as the
 * Authorization header. Paths have no leading slash, so they resolve relative to the base URL set
 * on the Retrofit instance. The {appId}, {deviceId} and {subId} segments are filled from the
 * matching @Path arguments.
 */
package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationsService {
    // region Device Endpoints

    /* Register endpoint => POST - /apps/{appId}/devices/register */
    @POST("apps/{appId}/devices/register")
    suspend fun devicesRegister(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Body body: NotificationsDevicesRegisterBodyDTO
    ): NotificationsDevicesRegisterResponseDTO

    /* Unregister endpoint => DELETE - /apps/{appId}/devices/{deviceId}/unregister */
    @DELETE("apps/{appId}/devices/{deviceId}/unregister")
    suspend fun devicesUnregister(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String
    ): NotificationsGenericResponseDTO

    /* Update endpoint => PATCH - /apps/{appId}/devices/{deviceId}/update */
    @PATCH("apps/{appId}/devices/{deviceId}/update")
    suspend fun devicesUpdate(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Body body: NotificationsDevicesUpdateBodyDTO
    ): NotificationsDevicesRegisterResponseDTO

    // endregion

    // region Subscription Endpoints

    /* Subscribe endpoint => POST - /apps/{appId}/channels/subscribe */
    @POST("apps/{appId}/channels/subscribe")
    suspend fun subscriptionsSubscribe(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Body body: NotificationsSubscriptionsBodyDTO
    ): NotificationsGenericResponseDTO

    /* Unsubscribe endpoint => DELETE - /apps/{appId}/channels/unsubscribe */
    @HTTP(method = "DELETE", path = "apps/{appId}/channels/unsubscribe", hasBody = true)
    suspend fun subscriptionsUnsubscribe(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Body body: NotificationsSubscriptionsBodyDTO
    ): NotificationsGenericResponseDTO

    /* Get subscription list here - /apps/{appId}/devices/{deviceId}/subscriptions?prefix={channelPrefix} */
    @GET("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun getSubscriptionsList(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Query("prefix") channelPrefix: String?
    ): NotificationsSubscriptionsListResponseDTO

    /* Get subscription details => GET - /apps/{appId}/devices/{deviceId}/subscriptions/{subId} */
    @GET("apps/{appId}/devices/{deviceId}/subscriptions/{subId}")
    suspend fun getSubscriptionsDetails(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Path("subId") subscriptionId: String
    ): NotificationsSubscriptionsDetailResponseDTO

    /* Add subscription => POST - /apps/{appId}/devices/{deviceId}/subscriptions */
    @POST("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun addSubscription(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Body body: NotificationsSubscriptionsSingleItemBodyDTO
    ): NotificationsSubscriptionsDetailResponseDTO

    /* Delete subscription => DELETE - /apps/{appId}/devices/{deviceId}/subscriptions/{subId} */
    @DELETE("apps/{appId}/devices/{deviceId}/subscriptions/{subId}")
    suspend fun deleteSubscription(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Path("subId") subscriptionId: String
    ): NotificationsGenericResponseDTO

    /* Get all subscriptions by deviceId => GET - /devices/{deviceId}/subscriptions */
    @GET("devices/{deviceId}/subscriptions")
    suspend fun getAllDeviceSubscriptions(
        @Header("Authorization") bearerToken: String,
        @Path("deviceId") deviceId: String
    ): NotificationsSubscriptionsListResponseDTO

    // endregion
}
