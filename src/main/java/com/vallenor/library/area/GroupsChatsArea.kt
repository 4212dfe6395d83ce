/*
 * Presents the church's group chats as a feed area whose entries come from the chats repository. A
 * successful load subscribes each chat to its realtime channel, syncs push subscriptions and
 * registers a notification intent per chat. Loading runs under one mutex, so a refresh and an
 * initial load never overlap. Incoming messages, deletions and typing events go to one view model
 * per chat, kept in a private store under the key "chat-<id>". Logout and clearing unsubscribe the
 * channels, empty the notification registry and drop those view models.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.AppsChatsMessageDTO
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.ChatsNotificationUtils
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class GroupsChatsArea(
    church: Church,
    id: String
) : AbstractBasicFeedArea<Chat>(church, AREA_TYPE, id, ""),
    ChatAwareArea, AbstractArea.UserProtectedContent {

    companion object {
        const val AREA_TYPE = "chats"
        /**
         * Sent to syncSubscriptions, exposed as chatClient, and used by createChat to reject DTOs
         * of any other type.
         */
        const val CHATS_CLIENT_TYPE = "groups"
        private const val DEBUG = false
        private val TAG = GroupsChatsArea::class.java.simpleName
    }

    override val repository: FeedRepository<AbstractBasicFeedArea<Chat>, Chat>

    init {
        title = "Messages"
        setFAIcon(0xf0c0)
        // Generic types are erased at runtime, so this cast is not checked; a repository of the
        // wrong element type would only fail where its results are used.
        @Suppress("UNCHECKED_CAST")
        repository = AppsChatsRepository as FeedRepository<AbstractBasicFeedArea<Chat>, Chat>
    }

    /**
     * Requires chat.arguments to be non-null; the chat room screen is opened with exactly those
     * extras.
     */
    private fun getChatRoomIntent(chat: Chat): Intent {
        val intent = Intent(application, ChatsActivity::class.java)
        intent.putExtras(chat.arguments!!)
        return intent
    }

    /**
     * Shared by loadInitial and refreshChats so that only one internalLoadInitial runs at a time.
     */
    private val loadingMutex = Mutex()

    /**
     * Fails without loading when no user is logged in or the church has no organization id. If a
     * load is already done or running, it returns the current status instead of starting another.
     */
    private suspend fun internalLoadInitial(): NetworkState.Status {
        if (!THubManager.isLoggedIn || church.organizationId == null) {
            return NetworkState.Status.FAILED
        }
        if (isLoaded || isLoading) {
            return networkStatusLiveData.value!!
        }
        val loadStatus = super.loadInitial()
        if (loadStatus == NetworkState.Status.SUCCESS) {
            for (chat in ArrayList(entries)) {
                if (!entries.contains(chat)) {
                    PusherClient.unsubscribeChannel(chat)
                }
            }
            // Each subscription is tried on its own, so an exception for one chat does not stop
            // the chats after it from being subscribed.
            for (chat in ArrayList(entries)) {
                try {
                    PusherClient.subscribeChannel(chat)
                } catch (e: Exception) {
                }
            }

            // The registry is emptied and then refilled, so it holds intents only for the chats in
            // the list just loaded.
            ChatsNotificationUtils.syncSubscriptions(church, CHATS_CLIENT_TYPE, entries)
            ChatsNotificationUtils.clearChatRegistry()
            for (chat in ArrayList(entries)) {
                ChatsNotificationUtils.registerChat(chat, getChatRoomIntent(chat))
            }
        }
        return loadStatus
    }

    suspend fun loadChats() {
        loadInitial()
    }

    /**
     * This check is made without the lock. internalLoadInitial checks again under the lock, so a
     * caller that waited while another load finished gets that load's status.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        if (isLoaded) {
            return networkStatusLiveData.value!!
        }
        return loadingMutex.withLock { internalLoadInitial() }
    }

    override fun onUserLogin() {
        // Runs in GlobalScope on the IO dispatcher, so the load is not bound to any screen's
        // lifecycle.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                loadChats()
            }
        }
    }

    override fun onUserLogout() {
        for (chat in entries) {
            if (!entries.contains(chat)) {
                PusherClient.unsubscribeChannel(chat)
            }
        }
        clearEntries()
        viewModelStore.clear()
    }

    /**
     * Posts RUNNING before reloading so observers see the refresh start. It clears the list
     * directly rather than through clearEntries, so the view-model store is kept.
     */
    suspend fun refreshChats() {
        loadingMutex.withLock {
            getMutableNetworkStatusLiveData().postValue(NetworkState.Status.RUNNING)
            entries.clear()
            ChatsNotificationUtils.clearChatRegistry()
            internalLoadInitial()
        }
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: Chat?,
        args: Bundle?
    ) {
        // The entry must be non-null. Extras in args are added after the chat's own arguments and
        // override any with the same key.
        val chatRoomIntent = getChatRoomIntent(entry!!)
        if (args != null) {
            chatRoomIntent.putExtras(args)
        }
        activity.startActivity(chatRoomIntent)
    }

    /**
     * Opens the chat list screen with the area's arguments plus any extras, and always reports the
     * activation as handled.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val args = arguments
        if (extras != null) {
            args.putAll(extras)
        }
        val intent = Intent(activity, ChatsActivity::class.java)
        intent.putExtras(args)
        activity.startActivity(intent)
        return true
    }

    override fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO) {
        val modelViewModel = getChatRoomViewModelViewModel(chatId)
        // The view model decides whether the message is new. Only then is the feed entry replaced
        // with the view model's copy of the chat, which must exist.
        if (modelViewModel.addNewMessage(messageDTO)) {
            updateEntry(modelViewModel.getChat(chatId)!!)
        }
    }

    override fun clearEntries() {
        // Channels are unsubscribed before super.clearEntries empties the list, because the loop
        // needs the entries.
        ChatsNotificationUtils.clearChatRegistry()
        for (entry in entries) {
            PusherClient.unsubscribeChannel(entry)
        }
        viewModelStore.clear()
        super.clearEntries()
    }

    override fun getAllChats() = entries

    override fun getChat(chatId: String) = getEntryById(chatId)

    override val chatClient: String = CHATS_CLIENT_TYPE

    override fun getChatRoomViewModelViewModel(chatId: String): GroupsChatRoomViewModel {
        val viewModelFactory = UserGroupViewModelFactory(
            LibApplication.getInstance(),
            church,
            chatId
        )
        // A get with the same key returns the existing instance, so each chat id keeps one view
        // model until the store is cleared. For example, id 42 maps to the key "chat-42".
        return ViewModelProvider(viewModelStore, viewModelFactory)
            .get("chat-$chatId", GroupsChatRoomViewModel::class.java)
    }

    override fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean) {
        return getChatRoomViewModelViewModel(chatId).updateTypingMember(member.peopleUserId, typing)
    }

    /**
     * Loads the people groups area first if it is not loaded yet. A chat is built only when a
     * group with the DTO's id exists, is joined and has a chat; otherwise the reason is logged and
     * null is returned.
     */
    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        if (CHATS_CLIENT_TYPE != chatDto.type) {
            Log.w(TAG, "Chat type is not " + CHATS_CLIENT_TYPE + "! (it's " + chatDto.type + ")")
            return null
        }
        val peopleGroupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
        if (!peopleGroupsArea.isLoaded) {
            peopleGroupsArea.loadGroups()
        }
        val group = peopleGroupsArea.getEntryById(chatDto.id)
        if (group != null && group.isJoined() && group.hasChat) {
            return AppsGroupChat(
                chatDto.id,
                church,
                id,
                group.title,
                null,
                chatDto.lastMessageReadAt,
                chatDto.unreadMessageCount
            )

        }
        Log.w(
            TAG, "Chat without proper group coming from endpoint: " +
                    "chat.id: " + chatDto.id
                    + ", groups exists? " + (group != null)
                    + ", joined to that group: " + group?.isJoined()
                    + ", has chat: " + group?.hasChat
        )
        return null
    }

    /**
     * Makes the inherited updateEntry public so it can be called from outside this class's
     * hierarchy.
     */
    public override fun updateEntry(updatedEntry: Chat?) = super.updateEntry(updatedEntry)

    override fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO) =
        getChatRoomViewModelViewModel(chatId).updateMessagesWith(messageDTO)

    override fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO) =
        getChatRoomViewModelViewModel(chatId).updateMessagesWith(deleteDTO)

    /**
     * Owned by this area; clearing it destroys every chat room view model.
     */
    private val viewModelStore = ViewModelStore()

    override val repositoryHeaders = emptyMap<String, String>()

}
