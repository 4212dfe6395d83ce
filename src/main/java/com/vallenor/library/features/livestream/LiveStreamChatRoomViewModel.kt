/*
 * Backs a livestream chat room by reading and storing the chat on the area's current live stream.
 * The chat is loaded from the repository only while the hub user is logged in, and is subscribed
 * on PusherClient once loaded. releaseChat unsubscribes it on the IO dispatcher. updateMembersList
 * registers message authors on the chat and publishes their member records.
 */
package com.vallenor.library.features.livestream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.model.PeopleGroupMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveStreamChatRoomViewModel(
    application: LibApplication,
    church: Church,
    val areaId: String,
    chatId: String,
): AbstractChatRoomViewModel(application,
    church.getAreaById(areaId) as ChatAwareArea, chatId) {

    companion object {
        private const val DEBUG = false
        private val TAG = LiveStreamChatRoomViewModel::class.java.simpleName
    }
    /**
     * Throws ClassCastException unless the area is a LiveStreamVideoArea.
     */
    private val lsArea: LiveStreamVideoArea = area as LiveStreamVideoArea

    private val _members = MutableLiveData<List<PeopleGroupMember>>()
    val members: LiveData<List<PeopleGroupMember>>
        get() = _members

    /**
     * chatId is ignored; the result is null when no live stream is present.
     */
    override fun getChat(chatId: String): Chat? {
        return lsArea.getLiveStream()?.chat
    }

    override suspend fun getOrCreateChat(chatId: String): Chat? {
        // Clearing the stream's chat on logout keeps getChat from returning an earlier chat.
        if(!THubManager.isLoggedIn) {
            lsArea.getLiveStream()?.chat = null
            return null
        }

        val result = repository.loadChat(area, chatId)
        return when (result) {
            is Either.Left -> {
                lsArea.getLiveStream()?.chat = null
                null
            }
            is Either.Right -> {
                // Assumes a successful load yields a LivestreamChat.
                lsArea.getLiveStream()?.chat = result.value as LivestreamChat
                PusherClient.subscribeChannel(result.value as Chat)
                result.value as Chat
            }
        }
    }

    fun releaseChat() {
        val chat = chat.value
        // The chat is captured before launching, so later changes to the LiveData don't change
        // what gets unsubscribed.
        if(null != chat) viewModelScope.launch {
            withContext(Dispatchers.IO){
                PusherClient.unsubscribeChannel(chat)
            }
        }
    }

    override fun updateMembersList(items: List<ChatMessage>) {
        // Authors [a, b, a] give ids [a, b]; a null authorId throws.
        val memberIds = items.map {
            it.authorId!!
        }.distinct()

        // Requires a loaded chat, otherwise this throws.
        chat.value!!.let {
            memberIds.forEach { id -> it.addMember(id) }
        }

        // postValue lets this run off the main thread; every id must resolve to a member.
        _members.postValue(memberIds.map { AppsUsersRepository.getMember(it)!! })
    }

}
