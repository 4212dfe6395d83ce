/*
 * Supplies the chat list for one church's group-chats area, switching between the area's own chats
 * and search results. chatsList merges both sources: area updates pass through only while not
 * searching, and search results always replace the value. searchDebounced waits 400 ms after the
 * latest call before querying, and an empty query restores the area's chats at once.
 */
package com.vallenor.library.features.groupchats

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The group chats of the church, or after a search the chats whose messages matched, each showing
 * its matching message as last message.
 */
class ChatsListViewModel(application: LibApplication, val church: Church) : AndroidViewModel(application) {

    /**
     * The cast throws if the church has no area of that type or it is not a GroupsChatsArea.
     */
    private val area = church.getAreaByType(GroupsChatsArea.AREA_TYPE) as GroupsChatsArea

    val networkStatus: LiveData<NetworkState.Status> = area.networkStatusLiveData

    var isSearching = false
        private set

    private val searchResults = MutableLiveData<List<AppsGroupChat>>()
    private var searchJob: Job? = null

    val chatsList: LiveData<List<AppsGroupChat>?> = MediatorLiveData<List<AppsGroupChat>?>().apply {
        // Entries that are not AppsGroupChat are dropped.
        addSource(area.entriesLiveData) { if (!isSearching) value = it.filterIsInstance<AppsGroupChat>() }
        addSource(searchResults) { value = it }
    }

    fun loadChats() {
        viewModelScope.launch(Dispatchers.IO) { area.loadChats() }
    }

    fun searchDebounced(text: String) {
        // Each call cancels the pending search, so typing "abc" quickly queries only "abc".
        searchJob?.cancel()
        if (text.isEmpty()) {
            isSearching = false
            // Posted through searchResults because the area source would not fire again until its
            // next change.
            area.entriesLiveData.value?.let { searchResults.postValue(it.filterIsInstance<AppsGroupChat>()) }
            return
        }
        searchJob = viewModelScope.launch {
            delay(SEARCH_DELAY_MS)
            withContext(Dispatchers.IO) {
                // Only a Right result updates the list; a failure leaves the previous list shown.
                AppsChatsRepository.searchMessages(area, text).onRight { result ->
                    isSearching = true
                    // Messages whose chat is not an AppsGroupChat are dropped. Each kept chat is
                    // copied with the match as its lastMessage, which the list card shows and
                    // opens at.
                    searchResults.postValue(result.items!!.mapNotNull { msg ->
                        (msg.chat as? AppsGroupChat)?.copy(lastMessage = msg)
                    })
                }
            }
        }
    }

    companion object {
        private const val SEARCH_DELAY_MS = 400L
    }
}
