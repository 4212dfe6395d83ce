/*
 * Retrofit declarations for the group endpoints under organizations/{organizationId}. They cover
 * listing, details and events, joining and leaving, accepting or declining requests, adding or
 * removing members, promoting leaders and patching group details. Every method is a suspend call,
 * so it runs inside a coroutine. Retrofit throws for non-2xx responses. The nullable return types
 * also accept an empty body, while the non-null ones fail if the body is empty.
 */
package com.vallenor.library.features.peoplegroups

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/*
* This interface is used by Retrofit to fetch data about the groups of organizations from the server
 */
interface AppsGroupsService {
    /**
     * Retrofit resolves the path against the base URL that was set when it was built, and it
     * URL-encodes organizationId. The Authorization value is sent exactly as given, so the caller
     * must add any scheme prefix.
     */
    @GET("organizations/{organizationId}/groups")
    suspend fun getGroupsList(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): GetGroupsResponseDTO?

    @GET("organizations/{organizationId}/groups/{groupId}")
    suspend fun getGroupDetails(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GetGroupDetailsResponseDTO?

    @GET("organizations/{organizationId}/groups/{groupId}/events")
    suspend fun getGroupEvents(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GetGroupEventsResponseDTO

    /**
     * No body is declared; the group and organization ids in the path are the whole request.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/join")
    suspend fun joinGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): PlainResponseDTO?

    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/accept")
    suspend fun acceptGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String
    ): PlainResponseDTO

    /**
     * Has the same path shape as accept, apart from the last segment. requestId picks the pending
     * request within that group.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/decline")
    suspend fun declineGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String
    ): PlainResponseDTO

    /**
     * The caller must build the RequestBody, including its media type. The reply is parsed as
     * group details, not as a plain response.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/members")
    suspend fun addMember(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Body body: RequestBody
    ): GetGroupDetailsResponseDTO?

    @POST("organizations/{organizationId}/groups/{groupId}/leave")
    suspend fun leaveGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): PlainResponseDTO?

    @POST("organizations/{organizationId}/groups/{groupId}/members/{memberId}/leaders")
    suspend fun promoteLeader(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("memberId") memberId: String,
        @Body body: RequestBody
    ): PlainResponseDTO?

    @GET("organizations/{organizationId}/group-requests")
    suspend fun getGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): GetGroupRequestsResponseDTO

    /**
     * The literal segment "me" narrows this to the caller's own requests. The organization-wide
     * variant above returns the same DTO type.
     */
    @GET("organizations/{organizationId}/group-requests/me")
    suspend fun getMyGroupsRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): GetGroupRequestsResponseDTO

    /**
     * Uses DELETE with no body, so memberId in the path names the member to remove.
     */
    @DELETE("organizations/{organizationId}/groups/{groupId}/members/{memberId}")
    suspend fun removeMember(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("memberId") memberId: String
    ): PlainResponseDTO?

    @PATCH("organizations/{organizationId}/groups/{groupId}")
    suspend fun updateGroupDetails(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Body body: UpdateGroupRequestDTO
    ): GetGroupDetailsResponseDTO?

}
