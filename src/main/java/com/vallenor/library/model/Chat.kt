package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import java.time.ZonedDateTime
import java.util.Date

abstract class Chat(
    override val id: String,
    override val church: Church,
    override val areaId: String,
    open val name: String,
    open var lastMessage: ChatMessage? = null,
    open var lastReadMessageReadAt: ZonedDateTime? = null,
    open var unreadMessagesCount: Int = 0,
    open var chatSessionStartTime: ZonedDateTime? = null
) : Entry, ClickTarget {
    var mentionsSubscription: NotificationsSubscriptionItemDTO? = null
    var messagesSubscription: NotificationsSubscriptionItemDTO? = null
    open val isPusherChannelPrivate: Boolean = true
    open val clientType: String = ""
    /**
     * The "private-" prefix on the channel name marks it as a private Pusher channel.
     */
    open val pusherChannelName get() = "private-chat-${id}"

    val notificationsMessagesChannel: String get() {
        // messages
        return "app/org/${church.organizationId}/system/chats/client/${clientType}/chat/${id}/messages"
    }

    /**
     * Scoped to the current user, so each user subscribes to a separate mentions topic per chat.
     */
    val notificationsMentionsChannel: String get() {
        // mentions
        return "app/org/${church.organizationId}/system/chats/client/${clientType}/chat/${id}/mentions/${THubManager.getUserId()}"
    }

    open fun amILeader(): Boolean = false
    open fun amIMember(): Boolean = false

    override val isUseExternalBrowser: Boolean = false

    /**
     * Evaluated once at construction from the constructor name; a subclass overriding name does
     * not change title.
     */
    override val title: String = name
    override val gotoItemId: String = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem
    override val gotoUrl: String? = null
    open val memberIds: List<String> get() {
        return emptyList()
    }
    open fun getMember(peopleUserId: String): PeopleGroupMember? {
        return null
    }
    open fun isLeader(peopleUserId: String): Boolean {
        return false
    }
    open fun isMember(peopleUserId: String): Boolean {
        return false
    }

    open fun addMember(peopleUserId: String) {

    }
    open fun removeMember(peopleUserId: String) {

    }
    var isFullLoaded: Boolean = false
    /**
     * When this chat was built; orders the chats that have no message yet.
     */
    val createdAtZ: ZonedDateTime = ZonedDateTime.now()
    var isAuthorized: Boolean = false
        set(value) {
            field = value
        }
    /**
     * A null value or an earlier time is ignored, so the marker never moves backwards.
     */
    var lastReadMessageProcessedAt: ZonedDateTime? = null // last read message that was already processed
        set(value) {
            // only moves forward in time
            if (field?.isBefore(value) != false) field = value
        }
    override val imageURL: String? = null
    override val summary: String? = null
    override val videoURL: String? = null
    override val date: Date? = null
    override val statLogParamters: Map<String, String>? = null

    /**
     * Hash uses only id; equals is not overridden, so equal hashes do not make two instances
     * equal.
     */
    override fun hashCode(): Int = id.hashCode()

    override val arguments: Bundle?
        get() {
            // Starts from the area's own arguments and adds the chat id and client type; returns
            // null when the area is not found.
            val ret = church.getAreaById<AbstractArea>(areaId)?.arguments
            ret?.putString("com.vallenor.XTRA_ENTRY_ID", id)
            ret?.putString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_CLIENT_TYPE", clientType)
            return ret
        }

    override fun hasImageURL(): Boolean = false
    override fun hasVideoURL(): Boolean = false

    companion object {
        private val TAG = Chat::class.java.simpleName
        private const val DEBUG = false
    }
}
