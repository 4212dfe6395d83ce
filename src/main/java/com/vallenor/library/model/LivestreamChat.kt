/*
 * Represents the chat attached to a livestream as a Chat in which anyone counts as a member and
 * leadership comes from the leaderIds list. The logged-in user is added to the member list on
 * construction, and membership changes go through addMember and removeMember on a private list.
 * The Pusher channel name is built from clientType and id, and equality and hashing depend on id
 * alone.
 */
package com.vallenor.library.model

import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import java.time.ZonedDateTime

data class LivestreamChat(
    override val id: String,
    override val church: Church,
    override val areaId: String,
    override val name: String,
    override var lastMessage: ChatMessage? = null,
    override var lastReadMessageReadAt: ZonedDateTime? = null,
    override var unreadMessagesCount: Int = 0,
    override var chatSessionStartTime: ZonedDateTime? = null,
    val leaderIds: List<String> = emptyList()
) : Chat(
    id,
    church,
    areaId,
    name,
    lastMessage,
    lastReadMessageReadAt,
    unreadMessagesCount,
    chatSessionStartTime
) {
    override val areaType: String get() = "livestream"
    override val clientType get() = "livestreams"
    override val isPusherChannelPrivate = false
    /**
     * For id "42" this yields "livestreams-chat-42".
     */
    override val pusherChannelName: String get() = "${clientType}-chat-$id"
    override var videoURL: String? = null
    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()
    override var imageURL: String? = null
    override var summary: String? = null
    private val _membersId = mutableListOf<String>()
    /**
     * Exposes the backing list itself, typed as mutable, so callers see every addMember and
     * removeMember change.
     */
    override val memberIds = _membersId
    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    init {
        // Runs on every construction, copy() included; when nobody is logged in, the list starts
        // empty.
        if (THubManager.isLoggedIn) {
            // The logged-in user is always a member of the livestream chat
            addMember(THubManager.getUserId()!!)
        }
    }

    /**
     * Looks the user up in AppsUsersRepository rather than in the member list.
     */
    override fun getMember(peopleUserId: String): PeopleGroupMember? = AppsUsersRepository.getMember(peopleUserId)

    /**
     * Returns true for any id, whether or not it appears in memberIds.
     */
    override fun isMember(peopleUserId: String): Boolean = true

    override fun isLeader(peopleUserId: String): Boolean = leaderIds.contains(peopleUserId)

    override fun addMember(peopleUserId: String) {
        // Skips ids already present, so the list holds no duplicates.
        if (!_membersId.contains(peopleUserId)) {
            _membersId.add(peopleUserId)
        }
    }

    override fun removeMember(peopleUserId: String) {
        // Removes one occurrence, and an absent id leaves the list unchanged.
        _membersId.remove(peopleUserId)
    }

    /**
     * Equality uses only id, although this is a data class. hashCode is also derived from id only,
     * so two equal chats hash the same.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LivestreamChat) {
            id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int = id.hashCode()

    /**
     * Like isMember, this returns true regardless of login state or the member list.
     */
    override fun amIMember(): Boolean = true
    /**
     * The current user is reported as a leader only when listed in leaderIds, as isLeader checks.
     */
    override fun amILeader(): Boolean = THubManager.getUser()?.peopleUserId?.let { isLeader(it) } ?: false

    override fun toString(): String {
        return "LivestreamChat {" +
                "id: " + id +
                "areaId: " + areaId + ", " +
                "lastMessage: " + lastMessage?.id + ", " +
                "lastReadMessageReadAt: " + lastReadMessageReadAt + ", " +
                "unreadMessagesCount: " + unreadMessagesCount +
                "}"
    }

    companion object {
        private val TAG = LivestreamChat::class.java.simpleName
        private const val DEBUG = false
    }
}
