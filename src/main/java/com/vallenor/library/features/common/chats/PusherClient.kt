/*
 * Keeps two Pusher socket connections. One is a presence connection that tracks which members of
 * the user's organization are online in GroupMembersOnlineCache. The other is a chat connection
 * whose channel events are parsed with Moshi and passed to the church's ChatAwareArea objects.
 * connectWithUser must run first: it stores the user and organization ids and the church that
 * later event routing and typing messages rely on. subscribeChannel builds and connects the chat
 * client on first use and records each pending subscription in ongoingSubscriptions until the
 * listener reports success or authorization failure. disconnect tears down both clients and clears
 * the ids.
 */
package com.vallenor.library.features.common.chats

import android.util.Log

import arrow.core.Either

import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.pusher.client.AuthorizationFailureException
import com.pusher.client.Authorizer
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.User
import com.pusher.client.connection.ConnectionState
import com.squareup.moshi.JsonAdapter

import java.time.ZonedDateTime
import java.util.HashMap

import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * All state lives in this singleton's mutable fields and is shared by the public calls and the
 * Pusher listener callbacks.
 */
object PusherClient {
    private val TAG = this::class.java.simpleName

    private const val DEBUG = false
    private const val IS_PRODUCTION = true

    private val APP_KEY = "YOUR_PUSHER_APP_KEY"

    /**
     * Used unless the pusher.host system property points the clients at another host.
     */
    private const val APP_CLUSTER = "us2"

    private const val NEW_MESSAGE_EVENT = "new_message"
    private const val EDITED_MESSAGE_EVENT = "edited_message"
    /**
     * The client- prefix is required by Pusher for events that clients trigger themselves, and
     * such events are only allowed on private or presence channels.
     */
    private const val TYPING_EVENT = "client-typing_activity"
    private const val REACTION_EVENT = "message_reaction"
    private const val DELETED_MESSAGE_EVENT = "deleted_message"

    /**
     * getArea uses this to route events, and disconnect uses it to find chat channels to
     * unsubscribe.
     */
    private var church: Church? = null
    /**
     * Compared with the incoming user in connectWithUser to detect a change. It also forms the
     * presence channel name.
     */
    private var organizationId: String? = null
    private var peopleUserId: String? = null

    private var presenceChannel: PresenceChannel? = null

    /**
     * Both clients are created on first use and set back to null by disconnect, so the next use
     * builds a new instance.
     */
    private var chatsPusherField: Pusher? = null
    private var presencePusherField: Pusher? = null

    /**
     * Maps a channel name to the chat whose subscription is still pending. needsSubscription
     * checks it to avoid subscribing twice, and the listener callbacks use it to set
     * Chat.isAuthorized.
     */
    private val ongoingSubscriptions = HashMap<String, Chat>()

    /**
     * Lazy, so each Moshi adapter is built the first time an event of its kind arrives.
     */
    private val typingJSonParser: JsonAdapter<AppsChatsTypingEventDTO> by lazy {
        getTypingEventMoshiParser()
    }
    private val messageJSonParser: JsonAdapter<AppsChatsMessageDTO> by lazy { getMessageMoshiParser() }
    private val deleteJSonParser : JsonAdapter<AppsChatsDeleteEventDTO> by lazy {
        getDeletedEventMoshiParser()
    }

    /**
     * Does nothing unless the person or organization id differs from the stored one. For example,
     * with stored ids A/X, a user A/Y triggers disconnect and a presence subscription for Y. A
     * user B/X skips disconnect and reuses the open presence connection.
     */
    @JvmStatic
    fun connectWithUser(newUser: com.vallenor.library.model.User?, newChurch: Church?) {
        if (
            peopleUserId != newUser?.peopleUserId ||
            organizationId != newUser?.organizationId
        ) {
            // The connection is dropped only when a user was already stored and the organization
            // changes. A new person in the same organization keeps it.
            if (
                peopleUserId != null &&
                organizationId != newUser?.organizationId
            ) {
                disconnect()
            }
            // A user with no organization gets no presence channel. The stored ids are cleared
            // only when the connections are torn down by disconnect().
            newUser?.organizationId?.let {
                subscribePresenceChannel(newUser)
            }
            // The church is replaced only when the ids changed. The same user passed with another
            // church keeps the old one.
            church = newChurch
        }
    }

    /**
     * Channels whose names start with livestreams-chat go to the live-stream area that holds the
     * chat id; a null id is looked up as an empty string. All other channels go to the church's
     * chats area. Returns null when no church is set.
     */
    private fun getArea(channelName: String, chatId: String?): ChatAwareArea? {
        return church?.let { theChurch ->
            return if (channelName.startsWith("livestreams-chat")) {
                LiveStreamVideoArea.getAreaWithChatId(theChurch, chatId ?: "")
            } else {
                theChurch.getAreaByType("chats") as ChatAwareArea?
            }
        }
    }

    /**
     * Creates the client if it is missing, so this never returns null. Because of this, disconnect
     * also builds an instance if none existed before tearing it down.
     */
    private fun getChatsPusherOrNull(): Pusher? {
        if (chatsPusherField == null) {
            chatsPusherField = getPusher(false)
        }
        return chatsPusherField
    }

    private fun getChatsPusher(): Pusher {
        return getChatsPusherOrNull()!!
    }

    /**
     * All three parsers come from the shared Moshi instance used by RetrofitServiceBuilder.
     */
    internal fun getDeletedEventMoshiParser(): JsonAdapter<AppsChatsDeleteEventDTO> =
        RetrofitServiceBuilder.moshi.adapter(AppsChatsDeleteEventDTO::class.java)

    internal fun getMessageMoshiParser(): JsonAdapter<AppsChatsMessageDTO> =
        RetrofitServiceBuilder.moshi.adapter(AppsChatsMessageDTO::class.java)

    /**
     * Built from the current organizationId, so organization 42 gives presence-42. disconnect
     * reads it before clearing the id.
     */
    private fun getPresenceChannelName(): String {
        return "presence-$organizationId"
    }

    private fun getPresencePusherOrNull(): Pusher? {
        if (presencePusherField == null) {
            presencePusherField = getPusher(true)
        }
        return presencePusherField
    }

    private fun getPresencePusher(): Pusher {
        return getPresencePusherOrNull()!!
    }

    /**
     * Connects over TLS on port 443 to the configured cluster. The authorizer is told whether it
     * serves the presence client.
     */
    private fun getPusher(presence: Boolean): Pusher {
        val pusherOptions: PusherOptions = PusherOptions()
            .setCluster(APP_CLUSTER)
            .setUseTLS(true)
            .setWssPort(443)
            .setAuthorizer(PusherAuthorizer(presence))
        // JVM settings may name another server that speaks the Pusher protocol, over plain ws://
        System.getProperty("pusher.host")?.let {
            // An override host turns TLS off and connects on pusher.port, or on 80 when that
            // property is unset.
            pusherOptions.setHost(it).setUseTLS(false).setWsPort(Integer.getInteger("pusher.port", 80))
        }
        return Pusher(
            APP_KEY,
            pusherOptions
        )
    }

    internal fun getTypingEventMoshiParser(): JsonAdapter<AppsChatsTypingEventDTO> =
        RetrofitServiceBuilder.moshi.adapter(AppsChatsTypingEventDTO::class.java)

    /**
     * True only when the channel is neither subscribed nor waiting on a pending attempt, so a
     * channel whose authorization is in flight is not subscribed again.
     */
    private fun needsSubscription(channel: Channel): Boolean {
        return !channel.isSubscribed &&
                !ongoingSubscriptions.containsKey(channel.name)
    }

    private fun subscribePresenceChannel(newUser: com.vallenor.library.model.User): PresenceChannel {
        // Fails fast, because the channel name would otherwise be built from a null id.
        newUser.organizationId ?: throw IllegalStateException("No organization set")
        if (getPresencePusher().connection?.state != ConnectionState.CONNECTED) {
            getPresencePusher().connect()
        }
        // The ids must be stored before getPresenceChannelName is called, or the name would belong
        // to the previous organization.
        peopleUserId = newUser.peopleUserId
        organizationId = newUser.organizationId
        presenceChannel = getPresencePusher().getPresenceChannel(getPresenceChannelName())
        // An existing channel object is reused when already subscribed. Otherwise the client
        // subscribes again with the presence listener.
        if (presenceChannel != null) {
            if (!presenceChannel!!.isSubscribed) {
                presenceChannel = getPresencePusher().subscribePresence(
                    getPresenceChannelName(),
                    presenceChannelEventListener
                )
            }
        } else {
            presenceChannel = getPresencePusher().subscribePresence(
                getPresenceChannelName(),
                presenceChannelEventListener
            )
        }
        return presenceChannel!!
    }

    private val presenceChannelEventListener = object : PresenceChannelEventListener {
        override fun onAuthenticationFailure(message: String?, e: java.lang.Exception?) {

        }

        override fun onEvent(event: PusherEvent?) {

        }

        // Marks every member listed on the channel as online once the subscription is confirmed.
        override fun onSubscriptionSucceeded(channelName: String?) {
            for (user in presenceChannel!!.getUsers()) {
                GroupMembersOnlineCache.setOnline(user.id, true)
            }
        }

        // Marks the whole received set online in one cache call.
        override fun onUsersInformationReceived(channelName: String?, users: MutableSet<User>?) {
            users?.let {
                GroupMembersOnlineCache.setOnline(it.map { user -> user.id })
            }
        }

        override fun userSubscribed(channelName: String?, user: User?) {
            user?.let {
                GroupMembersOnlineCache.setOnline(it.id, true)
            }
        }

        // A member leaving the channel is marked offline, which keeps the cache in step with the
        // channel.
        override fun userUnsubscribed(channelName: String?, user: User?) {
            user?.let {
                GroupMembersOnlineCache.setOnline(it.id, false)
            }
        }

        override fun onError(message: String?, e: java.lang.Exception?) {
            super.onError(message, e)
        }
    }

    /**
     * Serves both private and public chat channels. subscribeChannel passes it as the subscription
     * listener and also binds it to each of the five chat events.
     */
    private val privateChannelEventListener = object : PrivateChannelEventListener {

        // Dispatches on the event name. Any exception while parsing or updating an area is logged
        // with the raw payload and does not leave this callback.
        override fun onEvent(event: PusherEvent?) {
            event?.let { pusherEvent ->
                try {
                    when (pusherEvent.eventName) {

                        /**
                         * Handle new messages for the current chat
                         */
                        NEW_MESSAGE_EVENT -> {
                            messageJSonParser.fromJson(pusherEvent.data)?.let { message ->
                                if (peopleUserId != message.peopleUserId) {
                                    getArea(pusherEvent.channelName, message.chatId)
                                        ?.addNewMessage(message.chatId, message)
                                } else {
                                    Log.w(TAG, "Chat channel onEvent() " + pusherEvent.channelName + ", event: " + pusherEvent.eventName + " user.peopleUserId doesn't match! (" + peopleUserId + ")")
                                }
                            }
                        }

                        EDITED_MESSAGE_EVENT -> {
                            // Parsed only; edits are not applied to the area
                            messageJSonParser.fromJson(pusherEvent.data)
                        }

                        /**
                         * Typing events
                         */
                        TYPING_EVENT -> {
                            typingJSonParser.fromJson(pusherEvent.data)?.let { typingEvent ->
                                if (peopleUserId == typingEvent.peopleUserId) {
                                    // This return exits onEvent entirely, so the user's own typing
                                    // echoes are dropped.
                                    return
                                }
                                // A typing update is sent only when the sender id is present and
                                // AppsUsersRepository knows that member.
                                typingEvent.peopleUserId?.let { peopleUserId ->
                                    AppsUsersRepository.getMember(peopleUserId)?.let { member ->
                                        val chatId = typingEvent.chatId
                                        getArea(pusherEvent.channelName, chatId)?.updateTypingMember(
                                            chatId,
                                            member,
                                            typingEvent.typing
                                        )
                                    }
                                }
                            }
                        }

                        /**
                         * Reactions are embedded in MessageDTO, that's why the message parser is used
                         */
                        REACTION_EVENT -> {
                            messageJSonParser.fromJson(pusherEvent.data)?.let { message ->
                                val chatId = message.chatId
                                getArea(pusherEvent.channelName, chatId)
                                    ?.updateMessagesWith(chatId, message)
                            }
                        }

                        "deleted_message" -> {
                            // A delete event has its own DTO, but it is applied through the same
                            // updateMessagesWith path as reactions.
                            deleteJSonParser.fromJson(pusherEvent.data)?.let { deleteEvent ->
                                val chatId = deleteEvent.chatId
                                getArea(pusherEvent.channelName, chatId)
                                    ?.updateMessagesWith(chatId, deleteEvent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Error receiving event " + pusherEvent.eventName + " for channel " + pusherEvent.channelName + " with data " + pusherEvent.data)
                    e.printStackTrace()
                }
            }
        }

        // Success for a pending chat marks it authorized and ends its pending state. Channels not
        // in the map are ignored.
        override fun onSubscriptionSucceeded(channelName: String?) {
            channelName?.let {
                ongoingSubscriptions[channelName]?.run {
                    isAuthorized = true
                    ongoingSubscriptions.remove(channelName)
                }
            }
        }

        // The message is parsed as JSON and its channel_name is used as the key into
        // ongoingSubscriptions. When PusherAuthorizer fails with no error text, the message is {},
        // which yields an empty name and takes the warning branch.
        override fun onAuthenticationFailure(message: String?, e: java.lang.Exception?) {
            try {
                JSONObject(message ?: "{}")?.run {
                    optString("channel_name").let { chatId ->
                        if (chatId.isNotEmpty()) {
                            ongoingSubscriptions[chatId]?.let { chat ->
                                chat.isAuthorized = false
                                ongoingSubscriptions.remove(chatId)
                            }
                        } else {
                            Log.w(TAG, "Chat Private channel onAuthenticationFailure() but no channel_name with message: '" + message + "'")
                        }
                    }
                }
            } catch (exception: Exception) {
                Log.w(TAG, "Chat Private channel onAuthenticationFailure() exception with message: '" + message + "'", exception)
            }
        }

        override fun onError(message: String?, e: Exception?) {
            super.onError(message, e)
        }
    }

    /**
     * Presence is torn down first and the online cache is cleared, so no stale online flags
     * remain. Both instances are set to null so the next use builds fresh ones, and the stored ids
     * are cleared so the next connectWithUser connects again.
     */
    fun disconnect() {
        getPresencePusherOrNull()?.let { pusher ->
            pusher.unsubscribe(getPresenceChannelName())
            pusher.disconnect()
            presencePusherField = null
        }
        GroupMembersOnlineCache.clear()
        // Every chat channel of every chat-aware area of the church is unsubscribed before the
        // socket closes.
        getChatsPusherOrNull()?.let { pusher ->
            church?.let {
                for (area in it.areas) {
                    (area as? ChatAwareArea)?.getAllChats()?.forEach { chat ->
                        pusher.unsubscribe(chat.pusherChannelName)
                    }
                }
            }
            pusher.disconnect()
            chatsPusherField = null
        }
        peopleUserId = null
        organizationId = null
    }

    /**
     * Only private channels can carry client events. The stored user id must already be set by
     * connectWithUser, or the non-null assertion throws.
     */
    fun sendTypingStatus(chat: Chat, typing: Boolean) {
        if (chat.isPusherChannelPrivate) {
            val privateChannel = getChatsPusher().getPrivateChannel(chat.pusherChannelName)
            if (privateChannel != null && privateChannel.isSubscribed) {
                val adapter =
                    RetrofitServiceBuilder.moshi.adapter(AppsChatsTypingEventDTO::class.java)
                val typingObj =
                    AppsChatsTypingEventDTO(chat.id, peopleUserId!!, ZonedDateTime.now(), typing)
                val result = adapter.toJson(typingObj)
                // The connection state is also checked, because a subscribed channel on a socket
                // that is not connected cannot take a trigger.
                if (privateChannel?.isSubscribed == true &&
                    getChatsPusher().connection?.state == ConnectionState.CONNECTED) {
                    privateChannel.trigger(TYPING_EVENT, result)
                }
            }
        }
    }

    /**
     * Connects the chat client if needed and reuses an existing channel object when present. The
     * pending entry is recorded before subscribing so that the listener callbacks can find the
     * chat. A channel that is already subscribed or pending is returned without binding its events
     * again.
     */
    fun subscribeChannel(chat: Chat): Channel {
        if (getChatsPusher().connection?.state != ConnectionState.CONNECTED) {
            getChatsPusher().connect()
        }
        var channel: Channel? = if (chat.isPusherChannelPrivate) {
            getChatsPusher().getPrivateChannel(chat.pusherChannelName)
        } else {
            getChatsPusher().getChannel(chat.pusherChannelName)
        }
        if (channel == null || needsSubscription(channel)) {
            ongoingSubscriptions[chat.pusherChannelName] = chat
            if (chat.isPusherChannelPrivate) {
                channel = getChatsPusher().subscribePrivate(
                    chat.pusherChannelName,
                    privateChannelEventListener
                )
            } else {
                channel = getChatsPusher().subscribe(
                    chat.pusherChannelName,
                    privateChannelEventListener
                )
            }
            // Each of the five chat events is bound to the same listener, which sorts them by
            // name.
            channel!!.bind(TYPING_EVENT, privateChannelEventListener)
            channel.bind(NEW_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(EDITED_MESSAGE_EVENT, privateChannelEventListener)
            channel.bind(REACTION_EVENT, privateChannelEventListener)
            channel.bind(DELETED_MESSAGE_EVENT, privateChannelEventListener)
        }
        return channel!!
    }

    fun unsubscribeChannel(chat: Chat) {
        var channel: Channel? = if (chat.isPusherChannelPrivate) {
            getChatsPusher().getPrivateChannel(chat.pusherChannelName)
        } else {
            getChatsPusher().getChannel(chat.pusherChannelName)
        }
        // Unsubscribes only a channel that is subscribed or still pending; an unknown or idle
        // channel is left alone.
        if (channel != null && !needsSubscription(channel)) {
            getChatsPusher().unsubscribe(channel.name)
        }
    }

    /**
     * Pusher calls this when a private or presence channel needs a signature. The call blocks its
     * thread until AppsChatsRepository answers.
     */
    internal class PusherAuthorizer(val presence: Boolean) : Authorizer {

        override fun authorize(channelName: String?, socketId: String?): String {
            var out: String? = null
            runBlocking {
                val result = AppsChatsRepository.pusherAuth(channelName, socketId, presence)
                // Left is turned into an AuthorizationFailureException that carries the error
                // message, or {} when it has none; that text reaches onAuthenticationFailure.
                // Right is returned as the authorization string.
                when (result) {
                    is Either.Left<ErrorResult> ->
                        throw AuthorizationFailureException(result.value.message ?: "{}")

                    is Either.Right<String> -> out = result.value
                }
            }
            return out!!
        }
    }
}
