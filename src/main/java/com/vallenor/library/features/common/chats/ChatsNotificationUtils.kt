/*
 * Turns incoming chat push messages into grouped Android notifications and keeps chat notification
 * subscriptions in step with local mute settings. Screens register each chat with the intent that
 * opens it. The registry is persisted in shared preferences, so it survives restarts. Screens also
 * mark the open chat as current, so its messages raise nothing and its shown notifications are
 * cleared. For any other registered chat, a message posts one notification plus a per-chat
 * summary, tracked in in-memory maps keyed by chat id that the reset methods empty.
 * syncSubscriptions reconciles server subscriptions with the chat list and stored ChatSettings,
 * and updateSubscription pushes one chat's edited settings back as messages and mentions
 * subscription windows.
 */
package com.vallenor.library.features.common.chats

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.util.Log
import android.util.Pair
import androidx.core.graphics.drawable.IconCompat
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import com.vallenor.library.util.Utils
import com.google.gson.Gson
import java.time.ZonedDateTime
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ChatsNotificationUtils : FCMessagesListenerService.IncomingMessagesHandler {
    private val TAG = ChatsNotificationUtils::class.java.simpleName

    /**
     * Shared preferences file for the chat registry: a COUNT key plus CHAT_<pos>_CLIENT, _CHAT_ID,
     * _CHAT_TITLE and _INTENT_EXTRAS_ keys per entry, written by registerChat and read back in
     * init.
     */
    private const val CHAT_PREFS_NAME = "com.vallenorCHATS"

    internal val mApplication: LibApplication = LibApplication.getInstance()
    private val settings: SharedPreferences = mApplication.getSharedPreferences(CHAT_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Maps (clientType, chatId) to (chat title, intent that opens the chat); android.util.Pair
     * compares by both members, so a freshly built key finds the stored entry.
     */
    private val chatRegistry = HashMap<Pair<String, String>, Pair<String, Intent>>()
    /**
     * (clientType, chatId) of the chat now on screen, or null; messages for it raise no
     * notification.
     */
    private var currentChat: Pair<String, String>? = null
    /**
     * Chat id to the id of that chat's group summary notification; one summary id is reused per
     * chat until its group is reset.
     */
    private val summaryNotificationIdsByGroup = mutableMapOf<String, Int>()
    /**
     * Notification id to chat id, for child notifications and summaries alike, so resets can
     * cancel every id a chat used.
     */
    private val notificationsGroupsById = mutableMapOf<Int, String>()
    /**
     * Chat id to recent notification titles, newest first and capped at
     * MAX_CACHED_NOTIFICATION_TITLES, shown as inbox lines in the summary.
     */
    private val notificationsTitlesByGroups = mutableMapOf<String, MutableList<String>>()
    /**
     * Chat id to the number of notifications posted since the group was last reset; unlike the
     * titles it has no cap. These four maps live only in memory, unlike the registry.
     */
    private val notificationsCountByGroups = mutableMapOf<String, Int>()

    private const val DEBUG = false

    /**
     * Filled with organization id and client type to give the channel prefix that
     * syncSubscriptions uses to fetch one client's subscriptions.
     */
    private const val CHAT_CLIENT_PREFIX = "app/org/%s/system/chats/client/%s/"

    private const val CHAT_NOTIFICATIONS_SUBTYPE_MESSAGE = "message"
    /**
     * Only the mention subtype is checked; any other subtype gets the message texts.
     */
    private const val CHAT_NOTIFICATIONS_SUBTYPE_MENTION = "mention"

    private const val XTRA_CHATS_BASE: String = "com.vallenor.ChatsNotificationUtils"
    const val XTRA_CHAT_CLIENT_TYPE: String = "$XTRA_CHATS_BASE.XTRA_CHAT_CLIENT_TYPE"
    /**
     * Extra keys added to the copy of the registered intent that each notification opens, carrying
     * the message id and its creation time.
     */
    const val XTRA_CHAT_MESSAGE_ID: String = "$XTRA_CHATS_BASE.XTRA_CHAT_MESSAGE_ID"
    const val XTRA_CHAT_MESSAGE_CREATED_AT: String = "$XTRA_CHATS_BASE.XTRA_CHAT_MESSAGE_CREATED_AT"
    private val GSON = Gson()

    private const val MAX_CACHED_NOTIFICATION_TITLES = 10

    // Restore the chats registered in a previous run
    init {
        // Rebuilds chatRegistry from the keys registerChat wrote; with no COUNT stored the loop
        // runs zero times.
        val count = settings.getInt("COUNT", 0)
        for (pos in 0 until count) {
            val client = settings.getString("CHAT_" + pos + "_CLIENT", "") ?: ""
            val chatId = settings.getString("CHAT_" + pos + "_CHAT_ID", "") ?: ""
            val chatTitle = settings.getString("CHAT_" + pos + "_CHAT_TITLE", "") ?: ""
            // Read only for the debug log below.
            val intentExtrasJson = settings.getString("CHAT_" + pos + "_INTENT_EXTRAS_", null)
            if (DEBUG) Log.d(TAG, "ChatsNotificationUtils() i: $pos, json: $intentExtrasJson")
            // Missing extras fall back to an empty JSON object, giving an intent with no extras.
            val intentExtras = JSONObject(settings.getString("CHAT_" + pos + "_INTENT_EXTRAS_", "{}") ?: "{}")
            // When the stored JSON wraps its values under an mMap key, that inner object is parsed
            // instead of the outer one.
            val extras = if (intentExtras.has("mMap")) {
                Utils.fromJSON(JSONObject(intentExtras.getString("mMap")))
            } else {
                Utils.fromJSON(intentExtras)
            }
            // Only the groups and livestreams clients map to an activity. Entries of any other
            // client are not restored, though their keys stay in preferences until the next
            // registerChat or clearChatRegistry rewrites the file.
            val intent = when (client) {
                "groups" -> Intent(mApplication, ChatsActivity::class.java)
                "livestreams" -> Intent(mApplication, ChurchActivity::class.java)
                else -> null
            }
            if (intent != null) {
                intent.putExtras(extras)
                chatRegistry[Pair(client, chatId)] = Pair(chatTitle, intent)
            }
        }
    }

    /**
     * Forgets every chat and the current chat, clears every key in the preferences file and
     * cancels all tracked notifications, so nothing is restored on the next start.
     */
    fun clearChatRegistry() {
        chatRegistry.clear()
        currentChat = null
        settings.edit().clear().apply()
        resetAllGroups()
    }

    /**
     * Clears the current chat only when the given chat is the current one, so closing some other
     * chat keeps the open chat's suppression; a null chat does nothing.
     */
    fun clearCurrentChat(chat: Chat?) {
        if (null != chat && this.isCurrentChat(chat.clientType, chat.id)) {
            this.currentChat = null
        }
    }

    /**
     * Returns false only when the type is not chat. Every chat push returns true, even when it is
     * dropped for missing ids, for being the open chat or for having no registered intent.
     */
    override fun onMessageReceived(data: Map<String, String>): Boolean {
        val dataType = data["type"]
        if (!"chat".equals(dataType)) {
            return false
        }
        val dataSubType = data["subtype"]
        val dataOrgId = data["organization_id"]
        val dataChatClient = data["client_type"]
        val dataChatId = data["chat_id"]
        val dataMessageId = data["message_id"]
        val dataMessageCreatedAt = InstantWithMicroAdapter.dateTimeWithMillisFormatter.parse(data["message_created_at"], ZonedDateTime::from)

        // Read once into a local so both comparisons below see the same value.
        val currentChat = this.currentChat
        val currentClient = currentChat?.first
        val currentChatId = currentChat?.second

        if (dataChatClient == null || dataChatId == null) {
            Log.w(TAG, "onMessageReceived() chatClient: $dataChatClient not present")
            return true
        } else if (dataChatClient == currentClient && dataChatId == currentChatId) {
            // The chat is open right now, no notification needed
            return true
        }

        // The lookup needs both client and chat id; a chat id registered under another client does
        // not match.
        val chatIntent: Pair<String, Intent>? = this.getRegisteredChat(dataChatClient!!, dataChatId!!)

        if (null != chatIntent) {
            // Copying the registered intent keeps the message extras out of the registry entry, so
            // each notification carries only its own message id and time.
            val intent = Intent(chatIntent.second)
            intent.putExtra(XTRA_CHAT_MESSAGE_ID, dataMessageId)
            intent.putExtra(XTRA_CHAT_MESSAGE_CREATED_AT, dataMessageCreatedAt)
            this.launchNewNotification(intent, dataSubType!!, dataOrgId!!, dataChatClient, dataChatId, chatIntent.first, dataMessageId!!, dataMessageCreatedAt)
        } else {
            Log.w(TAG, "onMessageReceived() no registered intent for chatClient: '$dataChatClient' and chatId: '$dataChatId'")
        }
        return true
    }

    private fun isCurrentChat(client: String, chatId: String): Boolean {
        return Pair.create(client, chatId) == this.currentChat
    }

    /**
     * Records a new notification for the chat and returns its id, title and body. A mention gets
     * the mention strings and anything else the message strings, both filled with the chat title.
     * It also prepends the title and bumps the chat's count, so it must run before the summary is
     * built.
     */
    private fun getNotificationId(chatId: String, chatTitle: String, subType: String): Triple<Int, String, String> {
        val notificationsTitles = this.notificationsTitlesByGroups.getOrPut(chatId) { mutableListOf() }

        val notificationTitle = if (CHAT_NOTIFICATIONS_SUBTYPE_MENTION == subType) {
                    mApplication.getString(R.string.chat_settings_notifications_new_mention_title)
                } else {
                    mApplication.getString(R.string.chat_settings_notifications_new_message_title)
                }

        val notificationMessage = if (CHAT_NOTIFICATIONS_SUBTYPE_MENTION == subType) {
                    mApplication.getString(R.string.chat_settings_notifications_new_mention_body, chatTitle)
                } else {
                    mApplication.getString(R.string.chat_settings_notifications_new_message_body, chatTitle)
                }

        // Ids are drawn at random from 0 to 999, so two ids may clash and a newer
        // notification can replace an older one, even across chats.
        val notificationId = Random.nextInt(1000)
        // Recording the id against the chat lets resetGroup and resetAllGroups cancel it later.
        this.notificationsGroupsById[notificationId] = chatId

        // Newest first: with 10 titles cached, an 11th goes in at index 0, the list grows to 11,
        // and subList(10, 11) removes the oldest.
        notificationsTitles.add(0, notificationTitle)
        if (notificationsTitles.size > MAX_CACHED_NOTIFICATION_TITLES) {
            notificationsTitles.subList(MAX_CACHED_NOTIFICATION_TITLES, notificationsTitles.size).clear()
        }

        // Counts every notification of the chat, so the summary text can report more messages than
        // its ten inbox lines.
        this.notificationsCountByGroups[chatId] = this.notificationsCountByGroups.getOrDefault(chatId, 0) + 1

        return Triple(notificationId, notificationTitle, notificationMessage)
    }

    private fun getRegisteredChat(client: String, chatId: String): Pair<String, Intent>? {
        return this.chatRegistry[Pair.create(client, chatId)]
    }

    /**
     * Adds or replaces the chat under (clientType, id), then rewrites the whole preferences file
     * from the registry. Positions follow HashMap iteration order, so an entry's CHAT_<pos> index
     * can change between writes; apply writes to disk asynchronously.
     */
    fun registerChat(chat: Chat, intent: Intent) {
        val key = Pair.create(chat.clientType, chat.id)
        this.chatRegistry[key] = Pair(chat.title, intent)
        val editor = settings.edit()
        // Clearing first drops the keys of entries that init skipped or that sit beyond the new
        // count.
        editor.clear()
        editor.putInt("COUNT", this.chatRegistry.size)
        var pos = 0
        for (entry in this.chatRegistry.entries) {
            editor.putString("CHAT_" + pos + "_CLIENT", entry.key.first)
            editor.putString("CHAT_" + pos + "_CHAT_ID", entry.key.second)
            editor.putString("CHAT_" + pos + "_CHAT_TITLE", entry.value.first)
            // Only the intent's extras are stored; init rebuilds the target activity from the
            // client type.
            editor.putString("CHAT_" + pos + "_INTENT_EXTRAS_", Utils.toJSON(entry.value.second.extras).toString())
            pos++
        }
        editor.apply()
    }

    /**
     * Marks the chat as open and cancels the notifications already shown for it.
     */
    fun setCurrentChat(chat: Chat) {
        this.currentChat = Pair.create(chat.clientType, chat.id)
        this.resetGroup(chat.id)
    }

    /**
     * Cancels and forgets all the notifications of a chat, summary included
     */
    private fun resetGroup(chatId: String) {
        // The summary is cancelled first, then every id mapped to this chat. That includes the
        // summary id again, since getSummaryNotificationId records it there too.
        val nm = androidx.core.app.NotificationManagerCompat.from(mApplication)
        val summaryNotificationId = this.summaryNotificationIdsByGroup[chatId]
        if (null != summaryNotificationId) {
            nm.cancel(summaryNotificationId)
        }
        val groupKeysToCancel = this.notificationsGroupsById.filter { (_, groupKey) -> groupKey == chatId }
        for ((notificationId, _) in groupKeysToCancel) {
            nm.cancel(notificationId)
        }
        this.summaryNotificationIdsByGroup.remove(chatId)
        // Removing through the values view drops the matching map entries.
        this.notificationsGroupsById.values.removeIf { chatId == it }
        this.notificationsTitlesByGroups.remove(chatId)
        this.notificationsCountByGroups.remove(chatId)
    }

    /**
     * Cancels every summary and child id known for any chat and empties all four maps, so the next
     * message starts a fresh group with a new summary id and a count of one.
     */
    private fun resetAllGroups() {
        val nm = androidx.core.app.NotificationManagerCompat.from(mApplication)
        for (summaryNotificationId in this.summaryNotificationIdsByGroup.values) {
            nm.cancel(summaryNotificationId)
        }
        for (notificationId in this.notificationsGroupsById.keys) {
            nm.cancel(notificationId)
        }
        this.summaryNotificationIdsByGroup.clear()
        this.notificationsGroupsById.clear()
        this.notificationsTitlesByGroups.clear()
        this.notificationsCountByGroups.clear()
    }

    /**
     * Loads the church's icon and logo on the IO dispatcher, then builds and posts the child and
     * summary notifications on the main dispatcher, where the per-chat maps are updated.
     */
    private fun launchNewNotification(intent: Intent,
                                      subType: String,
                                      organizationId: String,
                                      clientType: String,
                                      chatId: String,
                                      chatTitle: String,
                                      messageId: String,
                                      messageCreatedAt: ZonedDateTime
    ) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val result = try {
                    // With no home church id, or when a bitmap load throws, the block yields null
                    // and the elvis return ends the work. No notification is shown, and the chat's
                    // count and titles stay unchanged.
                    mApplication.homeChurchId?.let {
                        arrayOf(
                            ChurchRepository.loadChurchNotificationIconBitmap(it),
                            ChurchRepository.loadChurchLogoBitmap(it),
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } ?: return@withContext
                withContext(Dispatchers.Main) {
                    try {
                        // Must run before the summary is built so its count and inbox lines
                        // include this message; both calls also record their ids for later
                        // cancelling.
                        val (notificationId, contentTitle, contentText) = getNotificationId(chatId, chatTitle, subType)
                        val summaryNotificationId = getSummaryNotificationId(chatId)
                        // The notification id is the request code, so each notification keeps
                        // its own PendingIntent and extras.
                        val contentIntent = PendingIntent.getActivity(mApplication, notificationId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // result[0] becomes the small icon and result[1] the large icon; setGroup
                        // with the chat id joins this notification to the chat's summary.
                        val builder =
                            androidx.core.app.NotificationCompat.Builder(mApplication, "chats")
                                .setStyle(androidx.core.app.NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(contentTitle)
                                    .bigText(contentText)
                                ).setLargeIcon(result[1])
                                .setTicker(contentTitle)
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle(contentTitle)
                                .setContentText(contentText)
                                .setContentIntent(contentIntent)
                                .setGroup(chatId)
                                .setSmallIcon(IconCompat.createWithBitmap(result[0]))

                        val notification: Notification = builder.build()
                        val nm = androidx.core.app.NotificationManagerCompat.from(mApplication)
                        // The child is posted before the summary. The summary reuses this
                        // notification's PendingIntent, so tapping it opens the latest message's
                        // intent.
                        nm.notify(notificationId, notification)
                        nm.notify(summaryNotificationId, getSummaryNotification(chatId, chatTitle, result[0], result[1], contentIntent))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Builds the group summary: a title from the chat title, a plural text from the group's count,
     * and inbox lines from the cached titles, newest first. With no count recorded the plural uses
     * zero.
     */
    private fun getSummaryNotification(chatId: String, chatTitle: String, bitmap: Bitmap, largeIcon: Bitmap?, pendingIntent: PendingIntent): Notification {
        val count = this.notificationsCountByGroups[chatId] ?: 0

        val groupTitle: String = mApplication.getString(R.string.chat_settings_notifications_summary_title, chatTitle)
        val groupMessage: String = mApplication.resources.getQuantityString(R.plurals.chat_settings_notifications_summary_content, count, count)

        val summaryBuilder = androidx.core.app.NotificationCompat.Builder(mApplication, "chats")
            .setContentTitle(groupTitle)
            .setContentText(groupMessage)
            .setLargeIcon(largeIcon)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setStyle(
                this.addSummaryLines(chatId, androidx.core.app.NotificationCompat.InboxStyle()
                    .setBigContentTitle(groupTitle)
                    .setSummaryText(groupMessage)
            )).setGroup(chatId)
            .setGroupSummary(true)
            .setSmallIcon(IconCompat.createWithBitmap(bitmap))

        return summaryBuilder.build()
    }

    private fun addSummaryLines(chatId: String, style: androidx.core.app.NotificationCompat.InboxStyle): androidx.core.app.NotificationCompat.InboxStyle {
        // A chat with no cached titles gets no lines.
        for (line in notificationsTitlesByGroups[chatId] ?: emptyList()) {
            style.addLine(line)
        }
        return style
    }

    /**
     * Returns the chat's existing summary id, or draws a new one from 0 to 999 with a generator
     * seeded by the current time. A new id is stored as the chat's summary and in
     * notificationsGroupsById, so resets cancel it.
     */
    private fun getSummaryNotificationId(chatId: String): Int {
        val notificationId = this.summaryNotificationIdsByGroup[chatId]
        return if (null == notificationId) {
            val nNotificationId = Random(System.currentTimeMillis()).nextInt(1000)
            this.summaryNotificationIdsByGroup[chatId] = nNotificationId
            this.notificationsGroupsById[nNotificationId] = chatId
            nNotificationId
        } else notificationId
    }

    /**
     * Runs in the background, only with a signed-in user, and reconciles three sources for one
     * client type: server subscriptions under the client prefix, stored ChatSettings rows and the
     * given chats. Missing subscriptions are created, and settings rows are created, updated or
     * deleted to mirror the mute state. Subscriptions that match no chat are removed.
     */
    fun syncSubscriptions(church: Church, clientType: String, chats: List<Chat>) {
        if (THubManager.user != null) {
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    // Example: organization id org1 and client groups give
                    // app/org/org1/system/chats/client/groups/.
                    val channelPrefix = String.format(CHAT_CLIENT_PREFIX, church.organizationId, clientType)
                    // Signing in loads the chats while the device registers, so it may not be
                    // registered yet: this registers it, or returns at once if it is.
                    NotificationsRepository.registerDevice(church)
                    val subscriptionsResult = NotificationsRepository.getAllSubscriptions(church, channelPrefix)
                    // When the fetch does not succeed, the sync stops before any setting or
                    // subscription is touched.
                    if (subscriptionsResult !is Either.Right) {
                        return@withContext
                    }

                    val dao = mApplication.database.chatSettingsDao()
                    // Stored settings left here after the loop belong to no chat and get deleted
                    val settingsByChatId = mutableMapOf<String, ChatSettings>()
                    for (s in dao.loadByClient(clientType)) {
                        settingsByChatId[s.chatId] = s
                    }
                    // Subscriptions left here after the loop belong to no chat and get unsubscribed
                    val subscriptionsByChannel = mutableMapOf<String, NotificationsSubscriptionItemDTO>()
                    for (subscription in subscriptionsResult.value) {
                        subscriptionsByChannel[subscription.channel] = subscription
                    }
                    val toSubscribe = ArrayList<NotificationsSubscriptionItemDTO>()
                    val settingsToSave = ArrayList<ChatSettings>()
                    val now = ZonedDateTime.now()

                    for (chat in chats) {
                        // Each chat has separate messages and mentions channels; a channel found
                        // here is removed from subscriptionsByChannel so it is not unsubscribed
                        // later.
                        var messagesSubscription = subscriptionsByChannel[chat.notificationsMessagesChannel]
                        val mentionsSubscription = subscriptionsByChannel[chat.notificationsMentionsChannel]
                        var chatSettings = settingsByChatId[chat.id]
                        chat.messagesSubscription = messagesSubscription
                        chat.mentionsSubscription = mentionsSubscription

                        val messagesMuted: Boolean
                        if (messagesSubscription != null) {
                            subscriptionsByChannel.remove(chat.notificationsMessagesChannel)
                            // Messages count as muted when the window has ended (validFrom null
                            // and validUntil before now) or has not started (validFrom after now).
                            // Example: validFrom one hour ahead means muted for that hour; no
                            // window at all means not muted.
                            messagesMuted = if (messagesSubscription.validFrom == null) {
                                messagesSubscription.validUntil != null && messagesSubscription.validUntil!!.isBefore(now)
                            } else {
                                messagesSubscription.validFrom!!.isAfter(now)
                            }
                        } else {
                            // A chat with no messages subscription is subscribed with no window
                            // and treated as not muted.
                            messagesSubscription = NotificationsSubscriptionItemDTO("", "", chat.notificationsMessagesChannel, "")
                            toSubscribe.add(messagesSubscription)
                            messagesMuted = false
                        }

                        // For an unmuted chat, its settings row is created with mutedFor 0 or
                        // reset to 0. The mentions subscription gets the messages window, or is
                        // created with no window.
                        if (!messagesMuted) {
                            if (chatSettings == null) {
                                // Settings need an organization id; without one the chat keeps no
                                // settings row.
                                if (church.organizationId != null) {
                                    chatSettings = ChatSettings(clientType, chat.id, church.requireOrganizationId(), church.id, 0, null, false)
                                    settingsToSave.add(chatSettings)
                                }
                            } else {
                                settingsByChatId.remove(chat.id)
                                if (chatSettings.mutedFor != 0) {
                                    chatSettings.mutedFor = 0
                                    chatSettings.mutedUntil = null
                                    settingsToSave.add(chatSettings)
                                }
                            }
                            // Mentions follow the messages subscription
                            if (mentionsSubscription != null) {
                                subscriptionsByChannel.remove(mentionsSubscription.channel)
                                // Only a differing window makes the mentions channel resubscribe.
                                if (mentionsSubscription.validFrom != messagesSubscription.validFrom || mentionsSubscription.validUntil != messagesSubscription.validUntil) {
                                    mentionsSubscription.validFrom = messagesSubscription.validFrom
                                    mentionsSubscription.validUntil = messagesSubscription.validUntil
                                    toSubscribe.add(mentionsSubscription)
                                }
                            } else {
                                toSubscribe.add(NotificationsSubscriptionItemDTO("", "", chat.notificationsMentionsChannel, "", null, null))
                            }
                            continue
                        }

                        // Match the mute time against the selectable ranges, -1 means muted forever
                        var mutedFor = -1
                        val validFrom = messagesSubscription.validFrom
                        val validUntil = messagesSubscription.validUntil
                        // A duration is derived only for a pending timed mute: validFrom set and
                        // validUntil absent or not yet passed. The seconds from the last update,
                        // or from creation, to validFrom are matched against the ranges from the
                        // top down. With ranges [a, b, c], more than b picks c, more than a picks
                        // b, otherwise mutedFor stays -1, as it does for an ended window.
                        if (validFrom != null && (validUntil == null || !validUntil.isBefore(now))) {
                            val mutedSeconds = validFrom.toEpochSecond() - (messagesSubscription.updatesAt ?: messagesSubscription.createdAt!!).toEpochSecond()
                            val ranges = ChatNotificationSettingsFragment.muteTimesInSecondsRanges
                            for (i in ranges.size - 1 downTo 1) {
                                if (mutedSeconds > ranges[i - 1]) {
                                    mutedFor = ranges[i].toInt()
                                    break
                                }
                            }
                        }

                        val allowMentions: Boolean
                        if (mentionsSubscription != null) {
                            subscriptionsByChannel.remove(mentionsSubscription.channel)
                            // Mentions are allowed when their window is open now: no start with no
                            // end or an end not yet passed, or a start already reached.
                            allowMentions = if (mentionsSubscription.validFrom == null) {
                                mentionsSubscription.validUntil == null || !mentionsSubscription.validUntil!!.isBefore(now)
                            } else {
                                !mentionsSubscription.validFrom!!.isAfter(now)
                            }
                        } else {
                            // A missing mentions channel is subscribed and counted as allowed. For
                            // a forever mute it starts at the messages window's end, and for a
                            // timed mute it starts now.
                            val mentionsValidFrom = if (mutedFor == -1) messagesSubscription.validUntil else now
                            toSubscribe.add(NotificationsSubscriptionItemDTO("", "", chat.notificationsMentionsChannel, "", mentionsValidFrom, null))
                            allowMentions = true
                        }

                        // The row mirrors the mute: mutedFor, mutedUntil taken from the messages
                        // validFrom, and allowMentions; an unchanged row is not saved again.
                        if (chatSettings == null) {
                            if (church.organizationId == null) {
                                continue
                            }
                            chatSettings = ChatSettings(clientType, chat.id, church.requireOrganizationId(), church.id, mutedFor, messagesSubscription.validFrom, allowMentions)
                        } else {
                            settingsByChatId.remove(chat.id)
                            if (chatSettings.mutedFor == mutedFor && chatSettings.mutedUntil == messagesSubscription.validFrom && chatSettings.allowMentions == allowMentions) {
                                continue
                            }
                            chatSettings.mutedFor = mutedFor
                            chatSettings.mutedUntil = messagesSubscription.validFrom
                            chatSettings.allowMentions = allowMentions
                        }
                        settingsToSave.add(chatSettings)
                    }

                    // Settings are written before any network call, so they reflect the server
                    // state read above even if a subscribe fails.
                    dao.insertAll(*settingsToSave.toTypedArray())
                    // Rows still in settingsByChatId belong to chats absent from the list.
                    dao.delete(*settingsByChatId.values.toTypedArray())

                    val failedChannels = mutableMapOf<String, Any?>()
                    // Channels still here matched no chat's messages or mentions channel and are
                    // unsubscribed by id; failures are collected by channel.
                    for (subscription in subscriptionsByChannel.values) {
                        val result = NotificationsRepository.unsubscribeToChannel(church, subscription.id)
                        if (result is Either.Left) {
                            failedChannels[subscription.channel] = result.value
                        }
                    }

                    val subscribed = mutableMapOf<String, NotificationsSubscriptionItemDTO>()
                    // Successful subscriptions are keyed by the channel the server returns, which
                    // the loop below uses to update the chat objects.
                    for (subscription in toSubscribe) {
                        val result = NotificationsRepository.subscribeToChannel(church, subscription.channel, subscription.validFrom, subscription.validUntil)
                        if (result is Either.Left) {
                            failedChannels[subscription.channel] = result.value
                        } else if (result is Either.Right) {
                            subscribed[result.value.channel] = result.value
                        }
                    }

                    for (chat in chats) {
                        if (subscribed.containsKey(chat.notificationsMessagesChannel)) {
                            chat.messagesSubscription = subscribed[chat.notificationsMessagesChannel]!!
                        }
                        if (subscribed.containsKey(chat.notificationsMentionsChannel)) {
                            chat.mentionsSubscription = subscribed[chat.notificationsMentionsChannel]!!
                        }
                        if (subscriptionsByChannel.containsKey(chat.notificationsMentionsChannel)) {
                            chat.mentionsSubscription = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes one chat's settings to the server, only for a signed-in user. A mutedFor above zero
     * becomes a validFrom of mutedUntil, a timed mute. A negative one becomes a validUntil one
     * second in the past, which syncSubscriptions reads back as muted with mutedFor -1; zero sends
     * no window.
     */
    suspend fun updateSubscription(church: Church, chat: Chat, settings: ChatSettings) {
        if (THubManager.user != null) {
            var mutedUntil: ZonedDateTime? = if (settings.mutedFor > 0) settings.mutedUntil else null
            var mutedFor: ZonedDateTime? = if (settings.mutedFor >= 0) null else ZonedDateTime.now().minusSeconds(1)

            val allowMentions = settings.allowMentions

            val messagesSubscription: NotificationsSubscriptionItemDTO? = chat.messagesSubscription
            val mentionsSubscription: NotificationsSubscriptionItemDTO? = chat.mentionsSubscription

            // message subscriptions

            if (messagesSubscription == null || messagesSubscription.validFrom != mutedUntil || messagesSubscription.validUntil != mutedFor) {
                // The messages channel is resubscribed only when no subscription is known or its
                // window differs; the chat keeps the returned subscription only on success.
                val subscriptionResult = com.vallenor.library.notifications.NotificationsRepository.subscribeToChannel(church, chat.notificationsMessagesChannel, mutedUntil, mutedFor)
                if (subscriptionResult is Either.Right) {
                    // Store subscription
                    chat.messagesSubscription = subscriptionResult.value
                }
            }

            // Allowed mentions get no window, so they stay on while messages are muted; otherwise
            // mentions share the messages window.
            if (allowMentions) {
                mutedUntil = null
                mutedFor = null
            }

            // An unchanged mentions window needs no request.
            if (mentionsSubscription != null && mentionsSubscription.validFrom == mutedUntil && mentionsSubscription.validUntil == mutedFor) {
                return
            }

            val subscriptionResult = com.vallenor.library.notifications.NotificationsRepository.subscribeToChannel(church, chat.notificationsMentionsChannel, mutedUntil, mutedFor)
            if (subscriptionResult is Either.Right) {
                // Store subscription
                chat.mentionsSubscription = subscriptionResult.value
            }
        }
    }
}
