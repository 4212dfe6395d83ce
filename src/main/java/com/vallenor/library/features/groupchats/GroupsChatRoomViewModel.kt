package com.vallenor.library.features.groupchats

import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church

class GroupsChatRoomViewModel(
    application: LibApplication,
    church: Church,
    chatId: String
) : AbstractChatRoomViewModel(
    application,
    church.getAreaByType(GroupsChatsArea.AREA_TYPE) as ChatAwareArea,
    chatId
) {
    override fun getChat(chatId: String): Chat? {
        return groupsArea.getEntryById(chatId)
    }

    override suspend fun getOrCreateChat(chatId: String): Chat? {
        // Loads the area's chats first; an id not among them (a group joined since they were
        // loaded) is looked for again in the reloaded chats; null if it is still absent.
        groupsArea.loadChats()
        if (groupsArea.getEntryById(chatId) == null) groupsArea.refreshChats()
        return groupsArea.getEntryById(chatId)
    }

    override fun updatedChat(chat: Chat) {
        super.updatedChat(chat)
        // Keeps the area's cached entry in step with the chat the base class just accepted.
        groupsArea.updateEntry(chat)
    }

    /**
     * The cast holds because the constructor passes the church's GroupsChatsArea as the area.
     */
    private val groupsArea: GroupsChatsArea
        get() = area as GroupsChatsArea


    companion object {
        private const val DEBUG = false
        private val TAG = GroupsChatRoomViewModel::class.java.simpleName
    }
}
