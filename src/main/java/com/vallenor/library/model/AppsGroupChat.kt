/*
 * Represents a chat that belongs to a people group. It stores its own id, area, last message and
 * unread count, but title, image, summary and membership come from the group entry with the same
 * id in the church's peoplegroups area.
 */
package com.vallenor.library.model

import com.vallenor.library.area.PeopleGroupsArea
import java.time.ZonedDateTime

data class AppsGroupChat(override val id: String,
                         override val church: Church,
                         override val areaId: String,
                         override val name: String,
                         override var lastMessage: ChatMessage? = null,
                         override var lastReadMessageReadAt: ZonedDateTime? = null,
                         override var unreadMessagesCount: Int = 0,
                         override var chatSessionStartTime: ZonedDateTime? = null): Chat(
        id, church, areaId, name, lastMessage, lastReadMessageReadAt, unreadMessagesCount, null) {
    companion object {
        private val TAG = AppsGroupChat::class.java.simpleName
        private val DEBUG = false
    }

    /**
     * Looked up again on every access, so it follows the current area contents; the cast requires
     * the church to have a peoplegroups area, and the result is null when no entry has this id.
     */
    val group get() = (church.getAreaByType("peoplegroups") as PeopleGroupsArea).getEntryById(id)

    /**
     * addMember, memberIds and removeMember throw when the group is missing; the other delegates
     * fall back to false, null or an empty title instead.
     */
    override fun addMember(peopleUserId: String) = group!!.addMember(peopleUserId)
    override fun amILeader() = group?.amILeader ?: false
    override fun amIMember() = group?.isJoined() ?: false
    override val areaType = "chats"
    override val clientType = "groups"
    override val imageURL: String? get() = group?.imageURL
    override fun getMember(peopleUserId: String): PeopleGroupMember? = group?.getMember(peopleUserId)
    override val memberIds get() = group!!.membersIds
    override val title: String get() = group?.title ?: ""
    override val summary: String? get() = group?.summary
    /**
     * Group chats never carry a video, whatever the group holds.
     */
    override val videoURL: String? get() = null
    override fun hasImageURL(): Boolean = group?.hasImageURL() ?: false
    override fun hasVideoURL(): Boolean = false
    override fun isLeader(peopleUserId: String): Boolean = group?.isLeader(peopleUserId) ?: false
    /**
     * Decided by getMember finding an entry, so this is false when the group is missing.
     */
    override fun isMember(peopleUserId: String): Boolean = getMember(peopleUserId) != null
    override fun removeMember(peopleUserId: String) = group!!.removeMember(peopleUserId)

    /**
     * Equality and hashCode use only id, so a chat hashes the same as its fields change.
     */
    override fun equals(other: Any?) = other != null && other is AppsGroupChat && id == other.id

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Debug text with the id, area, only the last message's id and the unread state; name and
     * session start are left out.
     */
    override fun toString() = StringBuilder("AppsGroupChat {")
            .append("id: ")
            .append(id)
            .append("areaId: ")
            .append(areaId)
            .append(", ")
            .append("lastMessage: ")
            .append(lastMessage?.id)
            .append(", ")
            .append("lastReadMessageReadAt: ")
            .append(lastReadMessageReadAt)
            .append(", ")
            .append("unreadMessagesCount: ")
            .append(unreadMessagesCount)
            .append("}")
            .toString()
}
