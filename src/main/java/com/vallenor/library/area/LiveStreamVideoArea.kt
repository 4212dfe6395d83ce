/*
 * Connects a church livestream area to its chat. The area finds its LiveStream through the church
 * using the directId read from its XML element. When a user is present, it builds a LivestreamChat
 * on that stream and sends incoming chat events to a per-chat view model kept in the area's own
 * ViewModelStore. Companion helpers keep a per-church display name in the app settings and fall
 * back to the THubManager first name. Logout drops the chat and clears the store, so later calls
 * build fresh view models.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.AppsChatsMessageDTO
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamDetailFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import org.w3c.dom.Element

/**
 * Both constructor arguments are forced with !!, so a null church or id throws
 * NullPointerException during construction.
 */
class LiveStreamVideoArea(church: Church?, id: String?) : AbstractArea(church!!, AREA_TYPE, id!!), AbstractArea.FragmentProviderArea<LiveStreamDetailFragment>, ChatAwareArea, AbstractArea.UserProtectedContent {

    companion object {
        const val AREA_TYPE = "livestream"

        @JvmField
        val CHATS_CHANNEL_PREFIX = "livestreams-chat"

        const val CHATS_CLIENT_TYPE = "livestreams"

        private const val DEBUG = false
        private val TAG = LiveStreamVideoArea::class.java.simpleName


        /**
         * Returns the first area of this type whose stream has chat enabled and a non-blank
         * appsChatId equal to chatId, or null when none matches; every area listed under this type
         * is cast to LiveStreamVideoArea.
         */
        fun getAreaWithChatId(church: Church, chatId: String): LiveStreamVideoArea? {
            return church.getAllAreaByType<AbstractArea>(AREA_TYPE).filter {
                (it as LiveStreamVideoArea).getLiveStream()?.hasChat == true
                        && it.getLiveStream()?.appsChatId.isNullOrBlank().not()
                        && it.getLiveStream()?.appsChatId == chatId }
                .map { it as LiveStreamVideoArea }.firstOrNull()
        }

        /**
         * A stored name wins; otherwise an unidentified THub user gets an empty string and an
         * identified one gets the THub first name.
         */
        fun getSuggestedUsername(churchId: String): String? {
            val unameFromApp = getUsername(churchId)
            if (unameFromApp.isNotBlank()) return unameFromApp

            val _thubManager = THubManager
            if (!_thubManager.isIdentified) return ""
            return _thubManager.firstName
        }

        fun getUsername(churchId: String): String {
            val prefs = LibApplication.getInstance().settings
            // The key is built per church, so churchId "42" reads "PREFS_PROFILE_USER_NAME_42"; a
            // missing key yields the "" default.
            return prefs.getString(String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId), "")!!
        }

        /**
         * Writes only into the caller's editor, which the caller must apply or commit; a null or
         * blank name removes the key, so getUsername then returns "".
         */
        fun restoreUsername(edit: SharedPreferences.Editor, churchId: String, username: String?) {
            if (username.isNullOrBlank()) {
                edit.remove(String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId))
            } else {
                edit.putString(String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId), username)
            }
        }

        /**
         * Uses its own editor and apply(), which saves the change without waiting for the write to
         * finish.
         */
        fun setUsername(churchId: String, username: String?) {
            val prefs = LibApplication.getInstance().settings
            val e = prefs.edit()
            restoreUsername(e, churchId, username)
            e.apply()
        }
    }

    /**
     * Set from the "directId" attribute in initFromXML and used by getLiveStream to find this
     * area's stream.
     */
    var directId: String? = null
    /**
     * Owned by this area and holds one chat room view model per "chat-<chatId>" key until
     * onUserLogout clears it.
     */
    private val viewModelStore: ViewModelStore = ViewModelStore()

    override fun getFragment(): LiveStreamDetailFragment {
        return LiveStreamDetailFragment.newInstance(arguments)
    }

    override val repositoryHeaders: Map<String, String>
        get() = mapOf(
                "client" to chatClient,
                "client-url" to "" + church.liveStreamsUrl)

    override val chatClient: String
        get() = CHATS_CLIENT_TYPE

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        directId = e.getAttribute("directId")
    }

    /**
     * Replaces the stream's chat only when a THub user exists and the stream has chat with a
     * non-null appsChatId. Otherwise any earlier chat stays. Either way it returns the stream's
     * current chat, which may be null; a null stream title throws at the !!.
     */
    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        THubManager.user?.also {
            this.getLiveStream()?.also {
                if (it.hasChat && it.appsChatId != null) {
                    // With per-session clearing and a known start, a start of 19:00 gives 18:30 in
                    // the system zone; otherwise there is no session start.
                    val sessionStart = when {
                        it.clearChatHistoryPerSession && it.sessionStartTime != null -> {
                            // 30 minutes before the session start
                            val cal = Calendar.getInstance()
                            cal.time = it.sessionStartTime
                            cal.add(Calendar.MINUTE, -30)
                            ZonedDateTime.ofInstant(cal.time.toInstant(), ZoneId.systemDefault())
                        }
                        else -> null
                    }

                    it.chat = LivestreamChat(
                            it.appsChatId!!,
                            church,
                            id,
                            it.title!!,
                            null,
                            chatDto.lastMessageReadAt,
                            chatDto.unreadMessageCount,
                            sessionStart, //session start
                            it.appsChatLeaders

                    )
                }
            }
        }

        return this.getLiveStream()?.chat
    }

    /**
     * The area holds at most one chat, so chatId is not checked.
     */
    override fun getChat(chatId: String): Chat? {
        return this.getLiveStream()?.chat
    }

    /**
     * Gives a list of zero or one chat.
     */
    override fun getAllChats(): List<Chat> {
        this.getLiveStream()?.let {
            it.chat?.let {
                return listOf(it)
            }
        }

        return emptyList()
    }

    override fun onUserLogout() {
        this.getLiveStream()?.also {
            it.chat = null
        }

        // Clearing the store discards every cached chat room view model, so the next lookup
        // creates new ones through the factory.
        viewModelStore.clear()
    }

    override fun onUserLogin() {
    }

    /**
     * Looks the stream up on each call instead of caching it, so callers see the church's current
     * stream for directId.
     */
    fun getLiveStream(): LiveStream? {
        return church.getLiveStream(this.directId)
    }

    /**
     * ViewModelProvider returns the instance already stored under "chat-" + chatId, e.g.
     * "chat-abc", and only builds a new one through the factory when none exists.
     */
    override fun getChatRoomViewModelViewModel(chatId: String): LiveStreamChatRoomViewModel {
        return ViewModelProvider(viewModelStore,
                UserGroupViewModelFactory(LibApplication.getInstance(), church, id))
                .get("chat-" + chatId, LiveStreamChatRoomViewModel::class.java)
    }

    override fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO): Unit {
        getChatRoomViewModelViewModel(chatId).addNewMessage(messageDTO)
    }

    override fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO): Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(deleteDTO)
    }

    override fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO): Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(messageDTO)
    }

    override fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean) {
        // Only the member's peopleUserId reaches the view model.
        getChatRoomViewModelViewModel(chatId).updateTypingMember(member.peopleUserId, typing)
    }
}
