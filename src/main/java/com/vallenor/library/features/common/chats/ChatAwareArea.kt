/*
 * Defines what a screen area that owns chats must provide: request headers, the church and the
 * chat client identity. It also covers looking up, listing and creating chats and supplying room
 * view models. Incoming messages, deletions and typing changes are applied per chat id.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember

interface ChatAwareArea {

  val repositoryHeaders: Map<String, String>
  suspend fun createChat(chatDto: AppsChatsChatDTO): Chat?
  val chatClient: String
  fun getChatRoomViewModelViewModel(chatId: String): AbstractChatRoomViewModel
  fun getAllChats(): List<Chat>
  val church: Church
  fun getChat(chatId: String): Chat?
  fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO)
  fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO): Boolean
  fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO): Boolean
  fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean)
}
