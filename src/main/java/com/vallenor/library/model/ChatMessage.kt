/*
 * Models one chat message tied to its Chat, with an optional reply target, event, reactions, media
 * and mentions. authorOrUnknown looks the author up among the chat's members, and createdAtDate
 * turns the zoned time into a java.util.Date for older APIs.
 */
package com.vallenor.library.model

import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.features.thub.AppsUsersRepository
import java.time.ZonedDateTime
import java.util.Date

data class ChatMessage(
    val id: String,
    var chat: Chat,
    val msgType: CHATMESSAGE_TYPE,
    val authorId: String? = null,
    val replyTo: ChatMessage? = null,
    val replyToMessageId: String? = null,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime? = null,
    val text: String? = null,
    val event: GroupEventDetailsDTO? = null,
    val reactions: List<ChatMessageReaction> = emptyList(),
    val media: List<ChatMessageMedia>? = null,
    val mentions: List<String>? = null
){
    /**
     * Get author from Chat's members, if that doesn't find anything
     * fall back to an "unknown" author from AppsUsersRepository.
     */
    val authorOrUnknown: PeopleGroupMember? get() {
        // The return inside let leaves the getter at once, so the null below is reached only when
        // authorId is null.
        authorId?.let {
            return if (chat.isMember(it))
                chat.getMember(authorId)
            else
                AppsUsersRepository.getUnknownUser(authorId)
        }
        return null
    }
    /**
     * Converting through the instant keeps the same moment but drops the zone.
     */
    val createdAtDate: Date
        get() = Date.from(createdAt.toInstant())

    /**
     * The chat is shown only by its id, while replyTo prints its whole nested message through this
     * same method.
     */
    override fun toString(): String {
        return "ChatMessage {" +
                "id: $id" +
                "chat.id: ${chat.id}, " +
                "msgType: $msgType, " +
                "authorId: $authorId, " +
                "replyTo: $replyTo, " +
                "createdAt: $createdAt, " +
                "updatedAt: $updatedAt, " +
                "text: $text" +
                "event: $event" +
                "reactions: $reactions" +
                "media: $media" +
                "mentions: $mentions" +
                "}"
    }
}
