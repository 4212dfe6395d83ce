package com.vallenor.library.features.common.chats

import android.net.Uri
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState.Status
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener

import java.io.File
import java.io.FileInputStream
import java.time.ZonedDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class AbstractChatRoomViewModel(application: LibApplication, val area: ChatAwareArea, val chatId: String) : AndroidViewModel(application) {

    companion object {
        internal val TAG = AbstractChatRoomViewModel::class.java.simpleName
        private const val DEBUG = false
    }

    val networkStatus = MutableLiveData<Status>(Status.IDLE)

    val repository = AppsChatsRepository

    val error = SingleLiveEvent<ErrorResult>()

    private val typingMembersList: MutableList<PeopleGroupMember> = mutableListOf()
    private val typingMembers: MutableLiveData<List<PeopleGroupMember>> = MutableLiveData(typingMembersList)

    val activityMessage: LiveData<String> = typingMembers.map {
        // The text depends only on the count. The single-member case uses the full name, and two
        // members use first names.
        when (it.size) {
            0 -> ""
            1 -> "${it[0].fullName} is typing..."
            2 -> "${it[0].firstName} and ${it[1].firstName} are typing..."
            else -> "Multiple users are typing..."
        }
    }

    /**
     * The builder runs when the LiveData first gets an active observer and emits exactly once. It
     * is cast so that updateLastReadMessage can post a changed Chat back through the same stream.
     * A not-logged-in user gets null plus an Unauthorized error, and the network status is never
     * set to RUNNING.
     */
    internal val _chat: MutableLiveData<Chat?> = liveData {
        if (!THubManager.isLoggedIn) {
            emit(null)
            postError(ErrorResult("Unauthorized", "User is not logged in."))
            return@liveData
        }
        networkStatus.postValue(Status.RUNNING)
        val opChat: Chat? = getOrCreateChat(chatId)
        if (opChat != null) {
            unreadMessagesCount.postValue(opChat.unreadMessagesCount)
            networkStatus.postValue(Status.SUCCESS)
        } else {
            postError(ErrorResult("Unknown chat", "The requested chat doesn't exist."))
        }
        emit(opChat)
    } as MutableLiveData<Chat?>

    abstract suspend fun getOrCreateChat(chatId: String): Chat?
    abstract fun getChat(chatId: String): Chat?

    val chat: LiveData<Chat?> = _chat
    val unreadMessagesCount: MutableLiveData<Int> = MutableLiveData()

    internal val _messages: MutableLiveData<List<ChatMessage>> = MutableLiveData()
    val messages: LiveData<List<ChatMessage>> = _messages

    private val _draftedMessage = MutableLiveData<ChatMessage?>()
    val draftedMessage: LiveData<ChatMessage?> = _draftedMessage

    internal val messageNetworkStatus = MutableLiveData<Status>(Status.IDLE)

    /**
     * runBlocking makes the caller wait until the IO work has finished, so the member is known on
     * return. The result is null if getOrFetchMember yields none. Callers on the main thread are
     * held for the whole network round trip.
     */
    private fun addMemberToChat(chat: Chat, peopleUserId: String): PeopleGroupMember? {
        var member: PeopleGroupMember? = null
        runBlocking {
            launch {
                withContext(Dispatchers.IO) {
                    chat.addMember(peopleUserId)
                    member = AppsUsersRepository.getOrFetchMember(area.church, peopleUserId)
                }
            }
        }
        return member
    }


    /**
     * Chat-level failures also flip networkStatus, while postMessageError only touches
     * messageNetworkStatus. Both emit on the shared error event.
     */
    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(Status.FAILED)
        error.postValue(errorValue)
    }

    internal fun postMessageError(errorValue: ErrorResult) {
        messageNetworkStatus.postValue(Status.FAILED)
        error.postValue(errorValue)
    }

    private fun uploadUriMedia(chat: Chat, uri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        val file = File(FileUtils.getPath(getApplication(), uri)!!)
        uploadUriMedia(chat, file, onUpload)
    }

    private fun uploadUriMedia(chat: Chat, file: File, onUpload: (ChatMessageMedia?) -> Unit) {
        // Uploads report on messageNetworkStatus, not networkStatus, so a running upload does not
        // affect the chat loading state.
        messageNetworkStatus.postValue(Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val response = repository.uploadMedia(area, chat, file)
                response.onLeft { errorResult ->
                    if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                    postMessageError(errorResult)
                    onUpload(null)
                    return@withContext
                }
                response.onRight { list ->
                    if (DEBUG) Log.d(TAG, "onRight() list: $list")
                    // The Right value is taken as an upload response; the media url and type must
                    // be present, while thumbnail fields and dimensions may be null.
                    val dto = list as AppsChatsMediaUploadResponseDTO
                    val url = dto.data!!.url!!
                    val type = dto.data!!.type!!
                    val thumbUrl = dto.data?.thumbnail?.url
                    val thumbType = dto.data?.thumbnail?.type
                    val thumbMeta = dto.data?.thumbnail?.meta
                    val thumbWidth = thumbMeta?.width
                    val thumbHeight = thumbMeta?.height
                    val thumbnail = ChatMessageMediaThumbnail(thumbUrl, thumbType, ChatMediaMeta(thumbWidth, thumbHeight))

                    val meta = dto.data?.meta
                    val width = meta?.width
                    val height = meta?.height
                    // The thumbnail and meta objects are always built, holding nulls when the
                    // server sent none.
                    val media = ChatMessageMedia("uploaded", url, type, thumbnail, ChatMediaMeta(width, height))
                    onUpload(media)
                    messageNetworkStatus.postValue(Status.SUCCESS)
                }
            }
        }
    }

    fun addNewMessage(messageDTO: AppsChatsMessageDTO): Boolean {
        // Uses getChat instead of chat.value, so pushes can be applied before the LiveData has
        // emitted. Returns false only when no chat is known.
        val opChat = getChat(chatId)
        if (opChat != null) {
            // Called before building the message so the author is a chat member when
            // createMessageFromDTO runs.
            addMemberToChat(opChat, messageDTO.peopleUserId)
            val message = repository.createMessageFromDTO(opChat, messageDTO)
            if (message != null) {
                // A fresh list is built instead of changing the current one, so observers receive
                // a new instance and diffing sees the change.
                val newList: MutableList<ChatMessage> = mutableListOf()
                val list = _messages.value
                if (list != null) {
                    newList.addAll(list)
                }
                newList.add(message)
                opChat.lastMessage = message

                // When no user is logged in, getUser() gives null, and then every message counts
                // as from someone else.
                if (message.authorId != THubManager.getUser()?.peopleUserId) {
                    val lastReadMessageReadAt = opChat.lastReadMessageReadAt
                    // Only messages from other users count as unread, and only when newer than the
                    // last read time. A chat with no read time counts every such message.
                    if (lastReadMessageReadAt == null || lastReadMessageReadAt.isBefore(message.createdAt)) {
                        opChat.unreadMessagesCount++
                        unreadMessagesCount.postValue(opChat.unreadMessagesCount)
                    }
                }

                updateMembersList(newList)
                // Set before returning, so the next pushed message is added to a list holding this one
                runBlocking(Dispatchers.Main.immediate) { _messages.value = newList }
            }
        } else {
            // The message is dropped here. The caller learns of it only through the false result.
            Log.w(TAG, "addNewMessage() Received a message for a chat but it's not initialized yet. chat.id: $chatId")
            return false
        }
        return true
    }

    fun clearDraftedMessage() = _draftedMessage.postValue(null)

    fun deleteMessage(message: ChatMessage) {
        chat.value?.let { opChat ->
            messageNetworkStatus.postValue(Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val response = repository.deleteMessage(area, opChat, message)
                    response.onLeft { errorResult ->
                        if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                        postMessageError(errorResult)
                        return@withContext
                    }
                    response.onRight { dto ->
                        if (DEBUG) Log.d(TAG, "onRight() dto: $dto")
                        messageNetworkStatus.postValue(Status.SUCCESS)
                    }
                }
            }
        }
    }

    /**
     * Null time means no time bound.
     */
    fun loadLatestMessages() = loadMessagesAt(null)

    fun loadMessagesAt(time: ZonedDateTime?) {
        chat.value?.let { opChat ->
            networkStatus.postValue(Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // no count limit and no cursor, only the time
                    val response = repository.loadMessages(area, opChat, since = null, until = null, before = time)
                    response.onLeft { errorResult ->
                        if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                        postError(errorResult)
                        return@withContext
                    }
                    response.onRight { listResult ->
                        if (DEBUG) Log.d(TAG, "onRight() list: $listResult")
                        // The items in a successful result are required to be non-null.
                        val list = listResult.items!!
                        _messages.postValue(list)
                        updateMembersList(list)
                        networkStatus.postValue(Status.SUCCESS)
                    }
                }
            }
        } ?: Log.w(TAG, "loadMessagesAt() chat is not initialized yet. chat.id: $chatId")
    }

    fun postDraftedMessage(msg: ChatMessage) = _draftedMessage.postValue(msg)

    fun sendMessage(text: String, media: ChatMessageMedia? = null, mentions: List<String>? = null, onSend: (success: Boolean) -> Unit) {
        val opChat = chat.value
        if (opChat != null) {
            messageNetworkStatus.postValue(Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val response = repository.sendMessage(area, opChat, text, media, mentions)
                    response.onLeft { errorResult ->
                        if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                        postMessageError(errorResult)
                        onSend(false)
                        return@withContext
                    }
                    response.onRight { msg ->
                        if (DEBUG) Log.d(TAG, "onRight() msg: $msg")

                        // own message sent, so everything up to now counts as read
                        opChat.lastReadMessageReadAt = ZonedDateTime.now()

                        val newList: MutableList<ChatMessage> = mutableListOf()
                        val list: List<ChatMessage>? = _messages.value
                        if (list != null) {
                            newList.addAll(list)
                        }
                        // The sent message is appended locally. A later push for the same message
                        // goes through updateMessagesWith or addNewMessage.
                        newList.add(msg as ChatMessage)
                        _messages.postValue(newList)
                        messageNetworkStatus.postValue(Status.SUCCESS)
                        onSend(true)
                    }
                }
            }
        } else {
            Log.w(TAG, "sendMessage() but it's not initialized yet. chat.id: $chatId")
        }
    }

    fun sendReactionToMessage(message: ChatMessage, emoji: String) {
        chat.value?.let { opChat ->
            messageNetworkStatus.postValue(Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val response = repository.react(area, opChat, message, emoji)
                    response.onLeft { errorResult ->
                        if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                        postMessageError(errorResult)
                        return@withContext
                    }
                    response.onRight { newMsg ->
                        if (DEBUG) Log.d(TAG, "onRight() newMsg: $newMsg")

                        val newList: MutableList<ChatMessage> = mutableListOf()
                        val list: List<ChatMessage>? = _messages.value
                        if (list != null) {
                            newList.addAll(list)
                        }
                        // The firstOrNull lookup gives null when no id matches, and indexOf(null)
                        // is then -1, so the list is posted unchanged.
                        val oldMsgIndex = newList.indexOf(newList.firstOrNull { it.id == message.id })
                        Log.d(TAG, "sendReactionToMessage() oldMsg index: $oldMsgIndex")
                        if (oldMsgIndex != -1) {
                            newList[oldMsgIndex] = newMsg as ChatMessage
                        }
                        _messages.postValue(newList)
                        messageNetworkStatus.postValue(Status.SUCCESS)
                    }
                }
            }
        }
    }

    fun startTyping() {
        chat.value?.let {
            PusherClient.sendTypingStatus(it, true)
        }
    }

    fun stopTyping() {
        chat.value?.let {
            PusherClient.sendTypingStatus(it, false)
        }
    }

    /**
     * Open so subclasses can add behaviour; the base both recounts unread locally and sends the
     * receipt.
     */
    open fun updateLastReadMessage(message: ChatMessage) {
        chat.value?.let { opChat ->

            // update unread messages count
            val messageList = _messages.value
            if (messageList != null) {
                val messageIndex = messageList.indexOf(message)
                if (messageIndex >= 0) {
                    var unreadCount = 0
                    // Counts only TEXT and EVENT messages after the given one; other types are
                    // skipped. For example, with five messages where the read one is at index 1
                    // and index 3 is neither TEXT nor EVENT, the count is 2.
                    for (index in messageIndex + 1..< messageList.size) {
                        val message = messageList[index]
                        if (message.msgType != CHATMESSAGE_TYPE.TEXT && message.msgType != CHATMESSAGE_TYPE.EVENT) continue
                        unreadCount++
                    }
                    // Posts only on a real change, so observers of unreadMessagesCount are not
                    // woken for an equal value.
                    if (unreadCount != unreadMessagesCount.value) {
                        opChat.unreadMessagesCount = unreadCount
                        unreadMessagesCount.postValue(unreadCount)
                    }
                }
            }

            // is it a real message?
            if (message.id.isNotEmpty()) {
                messageNetworkStatus.postValue(Status.RUNNING)
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        val response = repository.updateLastRedMessage(area, opChat, message)
                        response.onLeft { errorResult ->
                            if (DEBUG) Log.e(TAG, "onLeft() errorResult: $errorResult")
                            postMessageError(errorResult)
                            return@withContext
                        }
                        response.onRight { dto ->
                            if (DEBUG) Log.d(TAG, "onRight() dto: $dto")
                            // The read time moves forward only after the server accepted the
                            // receipt, so a failed call leaves unread tracking where it was.
                            opChat.lastReadMessageReadAt = message.createdAt
                            _chat.postValue(opChat)
                            messageNetworkStatus.postValue(Status.SUCCESS)
                            // Runs after the chat was posted, so subclasses see the updated read
                            // time.
                            updatedChat(opChat)
                        }
                    }
                }
            } else {
                Log.w(TAG, "updateLastReadMessage() last message read is a dummy one we are just sending to server.")
            }
        }
    }

    // hook for sub-classes, called whenever the message list changes
    open fun updateMembersList(items: List<ChatMessage>) {}

    fun updateMessagesWith(deleteDTO: AppsChatsDeleteEventDTO): Boolean {
        if (chat.value != null) {
            val newList: MutableList<ChatMessage> = mutableListOf()
            val list: List<ChatMessage>? = _messages.value
            if (list != null) {
                // Every message with the deleted id is dropped. If the id is not present, an equal
                // list is still posted.
                newList.addAll(list.filter { it.id != deleteDTO.id })
            }
            _messages.postValue(newList)
        } else {
            Log.w(TAG, "updateMessagesWith() Delete but it's not initialized yet. chat.id: $chatId")
            return false
        }
        return true
    }

    fun updateMessagesWith(messageDTO: AppsChatsMessageDTO): Boolean {
        val oldChat = chat.value
        if (oldChat != null) {
            val newMessage = repository.createMessageFromDTO(oldChat, messageDTO)
            if (newMessage != null) {
                val newList: MutableList<ChatMessage> = mutableListOf()
                val list: List<ChatMessage>? = _messages.value
                if (list != null) {
                    newList.addAll(list)
                }
                val oldMsg: ChatMessage? = newList.firstOrNull { it.id == newMessage.id }
                // Only messages already in the list are replaced. An unknown id falls through to
                // the warning and returns false, even though the chat exists.
                if (oldMsg != null) {
                    val index = newList.indexOf(oldMsg)
                    if (index > -1) {
                        newList[index] = newMessage
                    }
                    _messages.postValue(newList)
                    return true
                }
            }
        }
        Log.w(TAG, "updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId")
        return false
    }

    fun updateTypingMember(memberId: String, typing: Boolean) {
        getChat(chatId)?.let { opChat ->
            addMemberToChat(opChat, memberId)?.let { member ->
                if (typing) {
                    // The duplicate and missing checks keep each member in the list at most once
                    // and skip posting when nothing changed.
                    if (typingMembersList.contains(member)) return
                    typingMembersList += member
                } else {
                    if (typingMembersList.contains(member) == false) return
                    typingMembersList -= member
                }
                // Posts a copy, because posting typingMembersList itself would hand observers a
                // list that is changed later.
                typingMembers.postValue(ArrayList<PeopleGroupMember>(typingMembersList))
            }
        }
    }

    // look for sub-classes that want to react on chat update!
    open fun updatedChat(chat: Chat) {}

    fun uploadMedia(mediaUri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        if (DEBUG) Log.d(TAG, "uploadMedia() mediaUri.path: ${mediaUri.path}")
        chat.value?.let { opChat ->

            // is media a video?
            val file = File(FileUtils.getPath(getApplication<LibApplication>(), mediaUri)!!)
            val mimeType = with(FileUtils) { file.getMimeType() }
            // Only files reported as video/mp4 go through the transcoder. They are re-encoded into
            // a temp file and uploaded only when transcoding completes. On failure or cancel,
            // onUpload is never called.
            if (mimeType == "video/mp4") {

                // video, convert it to mp4 first
                val newFile = File.createTempFile("media_upload_", ".mp4")
                Transcoder.into(newFile.absolutePath)
                    .addDataSource(FileInputStream(file).fd)
                    .setListener(object : TranscoderListener {
                        override fun onTranscodeCanceled() {}
                        override fun onTranscodeCompleted(successCode: Int) {
                            uploadUriMedia(opChat, newFile, onUpload)
                        }

                        override fun onTranscodeFailed(exception: Throwable) {
                            exception.printStackTrace()
                        }

                        override fun onTranscodeProgress(progress: Double) {}
                    }).transcode()

            } else {
                uploadUriMedia(opChat, mediaUri, onUpload)
            }
        }
    }
}
