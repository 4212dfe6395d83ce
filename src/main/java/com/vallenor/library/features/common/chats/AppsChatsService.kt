/*
 * Declares the Retrofit endpoints for an organization's chats: two auth posts, listing and
 * fetching chats, reading, searching, sending, editing, deleting and reacting to messages, marking
 * one as read, and uploading media. Every call is a suspend function that takes the Authorization
 * header value and the organization id in the path. All but the two auth calls also take a map of
 * extra client headers. Retrofit builds the implementation from these annotations and its
 * configured converters.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.time.ZonedDateTime

interface AppsChatsService {

  /**
   * The header value is sent verbatim, and the reply body is returned as a plain String rather
   * than parsed into a DTO.
   */
  @POST("organizations/{organizationId}/chat/auth")
  suspend fun channelAutorizattion(
    @Header("Authorization") bearerToken: String,
    @Path("organizationId") organizationId: String,
    @Body body: PusherAutorizationRequestDTO,
  ): String

  /**
   * Same request shape as channelAutorizattion, but posted to the presence auth path instead of
   * the chat one.
   */
  @POST("organizations/{organizationId}/presence/auth")
  suspend fun presenceAutorizattion(
    @Header("Authorization") bearerToken: String,
    @Path("organizationId") organizationId: String,
    @Body body: PusherAutorizationRequestDTO,
  ): String

  /**
   * A null limit is passed as null, and Retrofit then leaves that query parameter off the
   * request. Retrofit rejects a null header map, so clientHeaders is never null; an empty map
   * adds no header.
   */
  @GET("organizations/{organizationId}/chats")
  suspend fun getChatsList(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Query("limit") limit: Int?,
  ): AppsChatsGetChatsResponseDTO

  @GET("organizations/{organizationId}/chats/{chatId}")
  suspend fun getChat(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
  ): AppsChatsGetChatInfoResponseDTO

  /**
   * Retrofit turns each date query into text through its string conversion, falling back to
   * toString() when no converter handles ZonedDateTime. Any null date or limit is left off the
   * URL, so callers pass only the bounds they need.
   */
  @GET("organizations/{organizationId}/chats/{chatId}/messages")
  suspend fun getChatMessages(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Query("before") before: ZonedDateTime?,
    @Query("after") after: ZonedDateTime?,
    @Query("at") at: ZonedDateTime?,
    @Query("limit") limit: Int?,
  ): AppsChatsMessagesListResponseDTO

  /**
   * sendMessage and updateMessage share the same body and response types and differ only in HTTP
   * method.
   */
  @POST("organizations/{organizationId}/chats/{chatId}/messages")
  suspend fun sendMessage(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Body message: AppsChatsMessageBodyDTO,
  ): AppsChatsSingleMessageResponseDTO

  /**
   * Unlike deleteMessage, the path names no message id, so only the body says which message is
   * changed.
   */
  @PATCH("organizations/{organizationId}/chats/{chatId}/messages")
  suspend fun updateMessage(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Body message: AppsChatsMessageBodyDTO,
  ): AppsChatsSingleMessageResponseDTO

  /**
   * Returns nothing, so an empty response body (204) counts as success.
   */
  @DELETE("organizations/{organizationId}/chats/{chatId}/messages/{messageId}")
  suspend fun deleteMessage(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Path("messageId") messageId: String,
  )

  @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/read")
  suspend fun updateLastReadMessage(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Path("messageId") messageId: String,
  ): PlainResponseDTO

  @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/reaction")
  suspend fun reactToMessage(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Path("messageId") messageId: String,
    @Body message: AppsChatsMessageReactionBodyDTO,
  ): AppsChatsSingleMessageResponseDTO

  /**
   * A null search or limit leaves that parameter off, the same as in getChatsList.
   */
  @GET("organizations/{organizationId}/messages")
  suspend fun searchMessages(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Query("search") search: String?,
    @Query("limit") limit: Int?,
  ): AppsChatsMessagesListResponseDTO

  @Multipart
  @POST("organizations/{organizationId}/chats/{chatId}/media")
  suspend fun uploadMedia(
    @Header("Authorization") bearerToken: String,
    @HeaderMap clientHeaders: Map<String, String>,
    @Path("organizationId") organizationId: String,
    @Path("chatId") chatId: String,
    @Part file: MultipartBody.Part,
  ): AppsChatsMediaUploadResponseDTO

}
