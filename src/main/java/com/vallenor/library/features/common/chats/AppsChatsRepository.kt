/*
 * Wraps the chats web service in suspend functions that turn its DTOs into Chat, ChatMessage,
 * reaction and media model objects, and report every outcome as an Either of ErrorResult or value.
 * The network methods share one pattern. Most of them first reject non-members, then call the
 * service with the bearer token and the area's headers. On an HttpException with a 4xx status,
 * they parse the error body with Moshi into the same response DTO; other statuses are rethrown and
 * end as a "Connection Error". A parsed response with data becomes Right, one with an error string
 * becomes Left, and anything else becomes an "Indeterminate error". createMessageFromDTO is the
 * shared converter; it reads the signed-in user from THubManager, so conversion depends on that
 * user being set.
 */
package com.vallenor.library.features.common.chats

import android.util.Log
import arrow.core.Either
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.FileUtils
import java.io.File
import java.time.ZonedDateTime
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Orders chats newest first by the creation time of their last message, and falls back to the
 * chat's own createdAtZ when it has no last message. Both arguments must be non-null, because the
 * fallback dereferences them with !!.
 */
private class LoadInitialSortedByDescending : java.util.Comparator<Chat> {
    override fun compare(o1: Chat?, o2: Chat?): Int {
        val d1 = o1?.lastMessage?.createdAt ?: o1!!.createdAtZ
        val d2 = o2?.lastMessage?.createdAt ?: o2!!.createdAtZ
        // Comparing d2 to d1 rather than d1 to d2 reverses the natural order. For example, a chat
        // whose last message is at 10:00 sorts after a chat with no messages that was created at
        // 12:00.
        return d2.compareTo(d1)
    }
}

/**
 * Repository for Apps Chat endpoint
 *
 * Needs the chat area as core being able to initialize Chat, ChatMessage objects
 */
object AppsChatsRepository : FeedRepository<GroupsChatsArea, Chat> {
    /**
     * Resolved once, when the object is first used, and shared by every request below.
     */
    private val DATA_SERVICE = RetrofitServiceBuilder.appsChatsService
    private val TAG = AppsChatsRepository::class.java.simpleName
    /**
     * Sent as the limit argument with the chat list, message list and search requests.
     */
    private const val MESSAGES_LIMIT = 100
    private const val DEBUG = false
    /**
     * The value PlainResponseDTO.result must equal for updateLastRedMessage to report success.
     */
    private const val SUCCESS = "success"


    /**
     * Builds one ChatMessageReaction per reaction DTO, with count set to the number of user ids
     * and meReacted true when the signed-in user's peopleUserId is among them. For example, ids
     * ["u1","u2"] with user "u2" give count 2 and meReacted true. A null list yields an empty
     * list, and each reaction must carry userIds, since they are dereferenced with !!.
     */
    private fun createReactionsListFromDTO(reactionsData: List<AppsChatsMessageReactionDTO>?): List<ChatMessageReaction> {
        val member = THubManager.user?.peopleUserId
        val reactions = ArrayList<ChatMessageReaction>()
        reactionsData?.forEach { chatReaction ->
            val emoji = chatReaction.emoji
            val count = chatReaction.userIds!!.count()
            val meReacted = chatReaction.userIds.contains(member)
            reactions.add(ChatMessageReaction(emoji, count, meReacted))
        }
        return reactions
    }

    /**
     * Maps media DTOs to ChatMessageMedia in their original order. A null input gives null rather
     * than an empty list, while an empty input gives an empty list.
     */
    private fun chatMediaFromDTO(mediaData: List<AppsChatsMediaDTO>?): List<ChatMessageMedia>? {

        mediaData?.let { list ->

            val mediaArray: MutableList<ChatMessageMedia> = mutableListOf()
            for (dto in list) {
                // Entries without a source, url or type are dropped one by one instead of failing
                // the whole message, so the constructor below only receives entries that have all
                // three.
                if (dto.source == null || dto.url == null || dto.type == null)  continue
                var media: ChatMessageMedia? = null
                // A thumbnail is built only when the DTO has one, using its url and type.
                val thumb = dto.thumbnail?.let { dto2 ->
                    val thumbnail = ChatMessageMediaThumbnail(dto2.url, dto2.type, null)
                    dto2.meta?.let { dto3 ->
                        ChatMediaMeta(
                            dto3.width,
                            dto3.height
                        )
                    }

                    thumbnail
                }
                // Width and height are copied when meta is present; otherwise the media gets null
                // meta.
                val meta = dto.meta?.let {
                    ChatMediaMeta(it.width, it.height) }
                media = ChatMessageMedia(dto.source, dto.url, dto.type, thumb, meta)
                mediaArray.add(media)
            }

            return mediaArray
        }
        return null
    }

    /**
     * Fetches each member id of the chat, one after another, through
     * AppsUsersRepository.getOrFetchMember. loadChat runs it after creating the chat and before
     * converting that chat's last message.
     */
    private suspend fun preloadChatMembers(church: Church, chat: Chat)  {

        for (id in chat.memberIds) {
            AppsUsersRepository.getOrFetchMember(church, id)
        }
    }

    /**
     * Returns a nullable Message object from the data in the given DTO
     *
     * Filtering logic:
     * - MUST be same organization (for multi-tenant cases)
     *   If no organization is specified, we will include it (only used by groups for now)
     * - If applicable, the event must have an "actionBy" member
     * - If applicable, the event's action must be 'JOIN' or 'LEAVE'
     *
     * @return a chat message
     */
    fun createMessageFromDTO(chat: Chat, cdto: AppsChatsMessageDTO?): ChatMessage? {

        // Used only for the organization check; the !! means that a DTO with a non-blank
        // organizationId requires a signed-in user.
        val me = THubManager.user
        // A null DTO skips everything and falls through to the final return null; every non-null
        // DTO leaves through one of the returns inside.
        cdto?.let { dto ->

            dto.organizationId?.let { organizationId ->
                if (organizationId.isNotBlank() && organizationId != me!!.organizationId)   return null
            }

            /// Check for join/leave events
            dto.event?.let { event ->

                if (event.actionBy == null)   return null;

                // Event DTOs reach this switch only when actionBy is set. JOIN and LEAVE events go
                // on to message creation, and any other action returns null, so such events never
                // appear in the converted lists.
                when (event.action) {

                    GroupEventAction.JOIN,
                    GroupEventAction.LEAVE -> {

                        // check that the event is NOT part of the previous stream of messages
                        val lastRead = chat.lastReadMessageProcessedAt
                        if (null == lastRead || lastRead.isBefore(dto.createdAt)) {
                            val ab = chat.getMember(event.actionBy.peopleUserId)
                            val str = when (event.action) {
                                GroupEventAction.JOIN -> "'s join event"
                                GroupEventAction.LEAVE -> "'s leave event"
                                else -> "'s event"
                            }
                        }
                    }
                    else -> return null
                }
            }

            // The message kind follows from the event. No event gives TEXT, with the DTO's
            // peopleUserId as author; an event gives EVENT, with a null author. Reactions and
            // media are converted with the helpers above, and the unnamed fifth argument is passed
            // as null.
            return ChatMessage(id = dto.id,
                chat = chat,
                msgType = if (null == dto.event) CHATMESSAGE_TYPE.TEXT else CHATMESSAGE_TYPE.EVENT,
                authorId = if (null == dto.event) dto.peopleUserId else null,
                null,
                replyToMessageId = dto.replyTo?.id,
                createdAt = dto.createdAt,
                updatedAt = dto.updatedAt,
                text = dto.text,
                event = dto.event,
                reactions = createReactionsListFromDTO(dto.reactions),
                media = chatMediaFromDTO(dto.media))
        }
        return null
    }

    /**
     * Asks the service to delete one message. Any call that returns without an HttpException
     * counts as success; the call's result is not read.
     */
    suspend fun deleteMessage(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage
    ) : Either<ErrorResult, Boolean> {

        // Non-members are turned away locally, before any request is made.
        if (false == chat.amIMember()) {
            Log.e(TAG, "deleteMessage()  You are not a member of this chat id " + chat.id)
            val result = ErrorResult("Invalid chat", "You are not a member of this chat")
            return Either.Left(result)
        }
        // This outer try turns every other exception, including the non-4xx HttpException rethrown
        // below, into a "Connection Error" carrying the exception's localized message.
        try {

            try {
                area.church.let { church ->

                    DATA_SERVICE.deleteMessage(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        chat.id,
                        message.id
                    )
                    return Either.Right(true)
                }
            } catch (httpe: HttpException) {
                httpe.printStackTrace()
                // Retrofit's response() can be null; the !! then throws, and the outer catch
                // reports that as a Connection Error too.
                httpe.response()!!.let { response ->

                    when(response.code() / 100) {
                        // Integer division groups the status codes: 400 to 499 give 4 and take
                        // this branch, while 500 gives 5 and is rethrown.
                        4    ->  {
                            val adapter = RetrofitServiceBuilder.moshi.adapter(PlainResponseDTO::class.java)
                            try {
                                // The error body is read once as a string. A JsonDataException
                                // from a body that does not match PlainResponseDTO is logged and
                                // swallowed, which leads to the indeterminate error below.
                                // Malformed JSON raises a different Moshi exception, which reaches
                                // the outer catch instead.
                                val dto = response.errorBody()?.string()?.let { adapter.fromJson(it) }
                                dto?.let { dto2 ->
                                    dto2.error?.let { error ->
                                        if (error.isNotBlank()) {
                                            // Only a non-blank error string becomes a specific
                                            // ErrorResult, and a blank or absent one falls
                                            // through. For example, a 403 whose body has error
                                            // "Forbidden" returns Left(ErrorResult("Forbidden",
                                            // message)).
                                            val result = ErrorResult(error, dto2.message)
                                            return Either.Left(result)
                                        }
                                    }
                                }
                            } catch (jsone: com.squareup.moshi.JsonDataException) {
                                jsone.printStackTrace()
                            }
                        }
                        else -> throw httpe
                    }
                }
            }

            // Reached only from a 4xx reply whose body gave no usable error.
            Log.e(TAG, "deleteMessage() No response body from Apps Chat endpoint!!")
            val infoResult = ErrorResult("Indeterminate error", "An unknown error has occurred.")
            return Either.Left(infoResult)

        } catch (anye: Exception) {
            anye.printStackTrace()
            val result = ErrorResult("Connection Error", anye.localizedMessage)
            return Either.Left(result)
        }
    }

    /**
     * Fetches one chat by id, builds it through the area, prefetches its members and attaches its
     * converted last message.
     */
    suspend fun loadChat(
        area: ChatAwareArea,
        chatId: String
    ) : Either<ErrorResult, Chat> {

        area.church.let { church ->
            try {
                var response: AppsChatsGetChatInfoResponseDTO? = null
                try {
                    // A 4xx reply is parsed into this same response type, so its error field is
                    // handled by the same branch as a normal reply.
                    response = DATA_SERVICE.getChat(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        chatId
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsGetChatInfoResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                // When data is present, the chat is returned. When data is absent, the error
                // string, if there is one, becomes a Left. When both are absent, or there is no
                // response at all, execution falls through to the indeterminate error.
                response?.let { response2 ->

                    response2.data?.let { dto ->
                        val chat: Chat = area.createChat(dto) ?: return  Either.Left(ErrorResult("Invalid chat data",
                            "The chat data is not valid."))
                        // Runs before the last message is converted, and any exception it throws
                        // ends in the catch below as a Connection Error.
                        preloadChatMembers(church, chat)
                        // A missing last message, or one that createMessageFromDTO filters out,
                        // leaves lastMessage null.
                        chat.lastMessage = createMessageFromDTO(chat, dto.lastMessage)
                        return Either.Right(chat)
                    } ?:  response2.error?.let { error ->
                        val result = ErrorResult(error, null)
                        return Either.Left(result)
                    }
                }

                Log.e(TAG, "loadChat() No response body from Chats endpoint!!")
                val infoResult = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(infoResult)

            } catch (anye: java.lang.Exception) {
                anye.printStackTrace()
                val result = ErrorResult("Connection Error", anye.localizedMessage)
                return Either.Left(result)
            }
        }
    }

    /**
     * Loads every chat in one request, converts each one together with its last message, and
     * returns them newest first.
     */
    override suspend fun loadInitial(
        area: GroupsChatsArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<Chat>> {

        area.church.let { church ->

            try {
                var response: AppsChatsGetChatsResponseDTO? = null
                try {
                    // This call sends a fixed client header map instead of area.repositoryHeaders.
                    val headers = mapOf(
                        Pair("client", "groups"))
                    response = DATA_SERVICE.getChatsList(
                        THubManager.bearerToken,
                        headers,
                        church.requireOrganizationId(),
                        MESSAGES_LIMIT
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsGetChatsResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                // Make sure the people groups are loaded before creating the chats
                val peopleGroupsArea = church.getAreaByType("peoplegroups")
                        as PeopleGroupsArea
                // Groups are loaded only if the area reports they are not loaded yet. This check
                // runs after the chat request, whatever its result, and before any chat is
                // created. The cast throws if the "peoplegroups" area is missing or of another
                // type, and the outer catch reports that as a Connection Error.
                if (!peopleGroupsArea.isLoaded) {
                    peopleGroupsArea.loadGroups()
                }

                response?.let { response2 ->

                    response2.data?.let { dtos ->

                        val chats: MutableList<Chat> = mutableListOf()
                        for (dto in dtos) {

                            // Chats that area.createChat rejects are skipped without any error.
                            val chat: Chat = area.createChat(dto) ?: continue
                            // Create the last message
                            chat.lastMessage = createMessageFromDTO(chat, dto.lastMessage)
                            // Do NOT reset unread state here
                            chats.add(chat)
                        }

                        // The list is sorted by LoadInitialSortedByDescending, stamped with the
                        // current time, and given the count of chats kept. For example, five DTOs
                        // with one rejected give four chats and a count of 4.
                        return Either.Right(ListResult(chats.sortedWith(LoadInitialSortedByDescending()), Date(), chats.size))

                    } ?: response2.error?.let { error ->
                        val result = ErrorResult(error, null)
                        return Either.Left(result)
                    }
                }

                Log.e(TAG, "loadInitial() No response body from Chats endpoint!!")
                val infoResult = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(infoResult)
            } catch (anye: java.lang.Exception) {
                anye.printStackTrace()
                val result = ErrorResult("Connection Error", anye.localizedMessage)
                return Either.Left(result)
            }
        }
    }

    /**
     * Loads messages for a chat the user belongs to, in two passes. The first pass gathers the
     * author ids that AppsUsersRepository has not cached yet and fetches them; the second converts
     * the DTOs. since, until and before are forwarded unchanged to the service, together with the
     * message limit.
     */
    suspend fun loadMessages(
        area: ChatAwareArea,
        chat: Chat,
        since: ZonedDateTime?,
        until: ZonedDateTime?,
        before: ZonedDateTime?
    ) : Either<ErrorResult, ListResult<ChatMessage>> {

        area.church.let { church ->

            if (false == chat.amIMember()) {
                Log.e(TAG, "loadMessages() You are not a member of this chat id " + chat.id)
                val result = ErrorResult("Invalid chat", "You are not a member of this chat")
                return Either.Left(result)
            }

            try {
                var response: AppsChatsMessagesListResponseDTO? = null
                try {
                    response = DATA_SERVICE.getChatMessages(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        chat.id,
                        since,
                        until,
                        before,
                        MESSAGES_LIMIT
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsMessagesListResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }
                response?.let { response2 ->
                    response2.data?.let { dtos ->

                        /// Preload data for chat message authors
                        val authors: MutableList<String> = mutableListOf()
                        // Messages created before chatSessionStartTime are skipped in both passes;
                        // when there is no session start, every message is kept.
                        for (dto in dtos) {
                            // Ignore messages from previous chat sessions
                            chat.chatSessionStartTime?.let { sessionStart ->
                                if (dto.createdAt.isBefore(sessionStart)) continue
                            }
                            // For event messages only the acting member is considered. For other
                            // messages, the author's peopleUserId is added when getMember returns
                            // null. The empty let yields Unit, which is non-null, so a cached
                            // author stops the elvis chain; the event branch also yields Unit, so
                            // it never reaches the add.
                            dto.event?.let { event ->
                                // Check that the member is NOT already loaded
                                if (event.actionBy?.peopleUserId != null
                                    && null == AppsUsersRepository.getMember(event.actionBy.peopleUserId))  {
                                    authors.add(event.actionBy.peopleUserId)
                                }
                            } ?: AppsUsersRepository.getMember(dto.peopleUserId)?.let {
                            }
                                ?: authors.add(dto.peopleUserId)
                        }
                        // The fetch is skipped entirely when every author is cached. Otherwise ids
                        // are sent in batches of 50, so 120 ids become requests of 50, 50 and 20.
                        if (false == authors.isEmpty()) {
                            for (idsGroup in authors.chunked(50)) {
                                AppsUsersRepository.getUsersListInfo(church, idsGroup)
                            }
                        }
                        /// Create all messages for authors
                        val messages: MutableList<ChatMessage> = mutableListOf()
                        for (dto in dtos) {
                            // Ignore messages from previous chat sessions
                            chat.chatSessionStartTime?.let { sessionStart ->

                                if (dto.createdAt.isBefore(sessionStart)) continue
                            }
                            // createMessageFromDTO can still drop a message, such as one from
                            // another organization or an event other than a join or leave, so the
                            // result can hold fewer messages than DTOs received.
                            val msg: ChatMessage = createMessageFromDTO(chat, dto) ?: continue
                            messages.add(msg)
                        }
                        // The count in the result is the number of messages kept after both
                        // filters.
                        return Either.Right(ListResult(messages, Date(), messages.size))

                    } ?: response2.error?.let { error ->
                        val error2 = ErrorResult(error, response2.message)
                        return Either.Left(error2)
                    }
                }

                Log.e(TAG, "loadMessages() No response body from Apps Chat endpoint!!")
                val error2 = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(error2)

            } catch (anye: java.lang.Exception) {
                anye.printStackTrace()
                val result = ErrorResult("Connection Error", anye.localizedMessage)
                return Either.Left(result)
            }
        }
    }

    /**
     * Returns the same Left for every page number without contacting the service.
     */
    override suspend fun loadPage(
        area: GroupsChatsArea,
        page: Int,
    ): Either<ErrorResult, ListResult<Chat>> {
        // No paging for Groups chat
        return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
    }

    /**
     * Requests an authorization string for subscribing a socket to a channel. It uses the presence
     * endpoint when presence is true and the plain channel endpoint otherwise, and returns the
     * body as it arrives. Unlike the other calls, it sends no area headers and takes the
     * organization from the signed-in user.
     */
    suspend fun pusherAuth(channelName: String?, socketId: String?, presence: Boolean) : Either<ErrorResult, String> {

        val user = THubManager.user

        try {

            // All four values must be present; any null is reported as an "Authorization error"
            // before a request is made.
            if (null == channelName || null == socketId || null == user || null == user.organizationId) {
                Log.e(TAG, "pusherAuth() no channel name or socketId or organizationId")
                val result = ErrorResult("Authorization error", "No channel name or socketId or organizationId.")
                return Either.Left(result)
            } else {
                val dto = PusherAutorizationRequestDTO(channelName, socketId)
                try {
                    // The !! does not throw here, because organizationId was checked for null just
                    // above.
                    val authorizationBody = user.organizationId!!.let {

                        if (presence) {
                            DATA_SERVICE.presenceAutorizattion(THubManager.bearerToken, it, dto)
                        } else {
                            DATA_SERVICE.channelAutorizattion(THubManager.bearerToken, it, dto)
                        }
                    }

                    return Either.Right(authorizationBody)
                } catch (httpe: HttpException) {
                    // The error body, or an empty object when there is none, is parsed as JSON and
                    // tagged with channel_name before the status is examined, so a body that is
                    // not JSON throws here and ends as a Connection Error. For example, a 403 body
                    // {"error":"denied"} for channel c1 becomes the message
                    // {"error":"denied","channel_name":"c1"}.
                    var json = JSONObject(httpe.response()?.errorBody()?.string() ?: "{}")
                    json.put("channel_name", channelName)

                    // A 4xx status becomes an "Authorization Error" carrying that JSON text as its
                    // message; any other status is rethrown to the outer catch.
                    when (httpe.response()!!.code() / 100) {
                        4 -> {
                            val jsonErrorBody = json.toString()
                            val result = ErrorResult("Authorization Error", jsonErrorBody)
                            return Either.Left(result)
                        }
                        else -> {
                            httpe.printStackTrace()
                            throw httpe
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val result = ErrorResult("Connection Error", e.localizedMessage)
            return Either.Left(result)
        }
    }

    /**
     * Adds the given emoji as a reaction to one message and returns the message the server sends
     * back, converted by createMessageFromDTO.
     */
    suspend fun react(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage,
        emoji: String
    ) : Either<ErrorResult, ChatMessage> {

        if (false == chat.amIMember()) {
            Log.e(TAG, "react() You are not a member of this chat id " + chat.id)
            val result = ErrorResult("Invalid chat", "You are not a member of this chat")
            return Either.Left(result)
        }
        try {
            area.church.let { church ->

                val dto = AppsChatsMessageReactionDTO(emoji)
                val body = AppsChatsMessageReactionBodyDTO(dto)

                var response: AppsChatsSingleMessageResponseDTO? = null
                try {
                    response = DATA_SERVICE.reactToMessage(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        chat.id,
                        message.id,
                        body
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsSingleMessageResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                response?.let { response2 ->

                    response2.data?.let { data ->

                        val msg: ChatMessage? = createMessageFromDTO(chat, data)
                        // If createMessageFromDTO filters out the returned message, the !! throws
                        // and the outer catch reports a Connection Error.
                        return Either.Right(msg!!)
                    } ?: response2.error?.let { error ->
                        val error2 = ErrorResult(error, response2.message)
                        return Either.Left(error2)
                    }
                }

                Log.e(TAG, "react() No response body from Apps Chat endpoint!!")
                val error2 = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(error2)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            val result = ErrorResult("Connection Error", e.localizedMessage)
            return Either.Left(result)
        }
    }

    /**
     * Searches messages by text across the organization, up to the message limit. Unlike
     * loadMessages, it makes no membership check and applies no session filter.
     */
    suspend fun searchMessages(area: ChatAwareArea, text: String) : Either<ErrorResult, ListResult<ChatMessage>> {

        try {

            var response: AppsChatsMessagesListResponseDTO? = null
            try {
                // Only an HttpException from the call gets the 4xx handling below; anything else
                // thrown here reaches the outer catch.
                area.church.let { church ->

                    response = DATA_SERVICE.searchMessages(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        text,
                        MESSAGES_LIMIT
                    )
                }
            } catch (httpe: HttpException) {
                httpe.printStackTrace()
                httpe.response()!!.let { response2 ->

                    when(response2.code() / 100) {
                        4    ->  {
                            response = response2.errorBody()?.let { body ->
                                val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsMessagesListResponseDTO::class.java)
                                try {
                                    adapter.fromJson(body.string())
                                } catch (jsone: com.squareup.moshi.JsonDataException) {
                                    jsone.printStackTrace()
                                    null
                                }
                            }
                        }
                        else -> throw httpe
                    }
                }
            }

            response?.let { response2 ->

                response2.data?.let { dtos ->
                    try {
                        val results: MutableList<ChatMessage> = mutableListOf()
                        for (dto in dtos) {
                            // Each hit is attached to the chat the area already holds for its
                            // chatId. Hits from chats the area does not know are logged and left
                            // out, and hits that createMessageFromDTO filters out are dropped
                            // silently.
                            val chat = area.getChat(dto.chatId)
                            if (chat != null) {
                                createMessageFromDTO(chat, dto)?.let { msg ->
                                    results.add(msg)
                                }
                            } else {
                                Log.w(TAG, "searchMessages() received message with id ${dto.id} from an invalid area: ${dto.chatId}")
                            }
                        }
                        return Either.Right(ListResult(results, Date(), results.size))
                    } catch (anye: java.lang.Exception) {
                        anye.printStackTrace()
                        val result = ErrorResult("Connection Error", anye.localizedMessage)
                        return Either.Left(result)
                    }

                } ?: response2.error?.let { error ->
                    val error2 = ErrorResult(error, response2.message)
                    return Either.Left(error2)
                }
            }

            Log.e(TAG, "searchMessages() No response body from Apps Chat endpoint!!")
            val error2 = ErrorResult("Indeterminate error", "An unknown error has occurred.")
            return Either.Left(error2)


        } catch (anye: java.lang.Exception) {
            anye.printStackTrace()
            val result = ErrorResult("Connection Error", anye.localizedMessage)
            return Either.Left(result)
        }
    }

    /**
     * Sends a text message, optionally with one uploaded media item and a list of mentions, and
     * returns the created message converted from the server's reply.
     */
    suspend fun sendMessage(
            area: ChatAwareArea,
            chat: Chat,
            text: String?,
            media: ChatMessageMedia? = null,
            mentions: List<String>? = null
    ) : Either<ErrorResult, ChatMessage> {

        area.church.let { church ->

            if (false == chat.amIMember()) {
                Log.e(TAG, "sendMessage() You are not a member of this chat id " + chat.id)
                val result = ErrorResult("Invalid chat", "You are not a member of this chat")
                return Either.Left(result)
            }
            try {
                // The body is first built without files and is replaced below when media is given,
                // so a text-only message sends null files.
                var message = AppsChatsMessageBodyDTO(AppsChatsMessageContentDTO(text, null, null, mentions))
                media?.let { uploadedMedia ->

                    val files: MutableList<AppsChatsMediaDTO> = mutableListOf()

                    var thumb: AppsChatsMediaThumbnailDTO? = null
                    // A thumbnail entry is sent only when the media has one.
                    uploadedMedia.thumbnail?.let { thumbnail ->

                        var meta: AppsChatsMediaMetaDTO? = null

                        thumbnail.meta?.let { m ->

                            meta = AppsChatsMediaMetaDTO(m.width, m.height)
                        }

                        // For image/jpeg media, a missing thumbnail url or type falls back to the
                        // main media's, so a JPEG with a null thumbnail url uses the image's own
                        // url. Other types copy the thumbnail fields as they are.
                        if (uploadedMedia.type == "image/jpeg") {
                            thumb = AppsChatsMediaThumbnailDTO( thumbnail.url?: uploadedMedia.url, thumbnail.type?: uploadedMedia.type, meta)
                        } else {
                            thumb = AppsChatsMediaThumbnailDTO( thumbnail.url, thumbnail.type, meta)
                        }
                    }

                    var meta: AppsChatsMediaMetaDTO? = null
                    var f: AppsChatsMediaDTO? = null

                    uploadedMedia.meta?.let { m ->

                        meta = AppsChatsMediaMetaDTO(m.width, m.height)
                    }
                    // Exactly one file entry is sent, built from the media's source, url, type,
                    // thumbnail and meta.
                    f = AppsChatsMediaDTO(uploadedMedia.source, uploadedMedia.url, uploadedMedia.type, thumb, meta)
                    files.add(f!!)

                    message = AppsChatsMessageBodyDTO(AppsChatsMessageContentDTO(text, null, files, mentions))
                }

                // Read before the request, so any exception it throws goes to the outer catch
                // rather than to the 4xx handling.
                val organizationId = church.requireOrganizationId()
                var response: AppsChatsSingleMessageResponseDTO? = null
                try {
                    response = DATA_SERVICE.sendMessage(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                            organizationId,
                        chat.id,
                        message
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when (response2.code() / 100) {

                            4 -> {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsSingleMessageResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                response?.let { response2 ->

                    response2.data?.let { data ->

                        val msg: ChatMessage? = createMessageFromDTO(chat, data)
                        // As in react, a reply that createMessageFromDTO filters out makes the !!
                        // throw, and the outer catch returns a Connection Error.
                        return Either.Right(msg!!)

                    } ?:  response2.error?.let { error ->
                        val result = ErrorResult(error, response2.message)
                        return Either.Left(result)
                    }
                }

                Log.e(TAG, "sendMessage() No response body from Apps Chat endpoint!!")
                val infoResult = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(infoResult)

            } catch (anye: Exception) {
                anye.printStackTrace()
                val result = ErrorResult("Connection Error", anye.localizedMessage)
                return Either.Left(result)
            }
        }
    }

    /**
     * Tells the service which message the user last read in the chat; success requires the
     * response's result field to equal SUCCESS.
     */
    suspend fun updateLastRedMessage(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage,
    ) : Either<ErrorResult, Boolean> {

        if (false == chat.amIMember()) {
            Log.e(TAG, "updateLastRedMessage() You are not a member of this chat id " + chat.id)
            val result = ErrorResult("Invalid chat", "You are not a member of this chat")
            return Either.Left(result)
        }
        try {

            area.church.let { church ->

                var response: PlainResponseDTO? = null
                try {
                    response = DATA_SERVICE.updateLastReadMessage(
                            THubManager.bearerToken,
                            area.repositoryHeaders,
                            church.requireOrganizationId(),
                            chat.id,
                            message.id
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(PlainResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                // A response whose result is not SUCCESS and that has no error string falls
                // through to the indeterminate error.
                response?.let { response2 ->

                    if (SUCCESS == response2.result) {
                        return Either.Right(true)
                    } else {
                        response2.error?.let { error ->
                            val error2 = ErrorResult(error, response2.message)
                            return Either.Left(error2)
                        }
                    }
                }

                Log.e(TAG, "updateLastRedMessage() No response body from Apps Chat endpoint!!")
                val error2 = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(error2)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            val result = ErrorResult("Connection Error", e.localizedMessage)
            return Either.Left(result)
        }
    }

    /**
     * Uploads one file to a chat as multipart form data and, when the response has data, returns
     * the whole upload response.
     */
    suspend fun uploadMedia(
        area: ChatAwareArea,
        chat: Chat,
        file: File
    ) : Either<ErrorResult, AppsChatsMediaUploadResponseDTO> {

        area.church.let { church ->

            if (false == chat.amIMember()) {
                Log.e(TAG, "uploadMedia() You are not a member of this chat id " + chat.id)
                val result = ErrorResult("Invalid chat", "You are not a member of this chat")
                return Either.Left(result)
            }
            try {

                // The part is named "file", carries the file's own name, and takes its content
                // type from FileUtils.getMimeType. If OkHttp cannot parse that type string,
                // toMediaType throws, and the outer catch reports it as a Connection Error.
                val formFileData = MultipartBody.Part.createFormData("file", file.name,
                    file.asRequestBody(with(FileUtils) { file.getMimeType() }.toMediaType()))

                var response: AppsChatsMediaUploadResponseDTO? = null
                try {
                    response = DATA_SERVICE.uploadMedia(
                        THubManager.bearerToken,
                        area.repositoryHeaders,
                        church.requireOrganizationId(),
                        chat.id,
                        formFileData
                    )
                } catch (httpe: HttpException) {
                    httpe.printStackTrace()
                    httpe.response()!!.let { response2 ->

                        when(response2.code() / 100) {
                            4    ->  {
                                response = response2.errorBody()?.let { body ->
                                    val adapter = RetrofitServiceBuilder.moshi.adapter(AppsChatsMediaUploadResponseDTO::class.java)
                                    try {
                                        adapter.fromJson(body.string())
                                    } catch (jsone: com.squareup.moshi.JsonDataException) {
                                        jsone.printStackTrace()
                                        null
                                    }
                                }
                            }
                            else -> throw httpe
                        }
                    }
                }

                // Only the data field decides success; a response without data, including a parsed
                // 4xx body, yields the generic Indeterminate error.
                response?.let { response2 ->

                    response2.data?.let {
                        return Either.Right(response2)
                    }
                }

                val infoResult = ErrorResult("Indeterminate error", "An unknown error has occurred.")
                return Either.Left(infoResult)

            } catch (ex: Exception) {
                ex.printStackTrace()
                val result = ErrorResult("Connection Error", ex.localizedMessage)
                return Either.Left(result)
            }
        }
    }
}
