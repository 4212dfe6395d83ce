/*
 * Holds two filtered views of the church's people groups for a list screen: the joined groups and
 * all groups, each narrowed by its own search text. Each view is a MediatorLiveData that watches
 * its filter text and the area's entries, and recomputes the whole list whenever either one
 * changes. Loading and refreshing run on the IO dispatcher in viewModelScope. The latest launched
 * job is kept so that cancel() can stop it.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupsListViewModel(application: Application, val church: Church) :
    AndroidViewModel(application) {

    /**
     * getAreaByType must return a PeopleGroupsArea for this type; any other result makes
     * construction throw ClassCastException.
     */
    internal val area = church.getAreaByType(
        PeopleGroupsArea.AREA_TYPE
    ) as PeopleGroupsArea

    val networkStatus = area.networkStatusLiveData

    // My Groups
    val myGroupsFilter = MutableLiveData<String?>()
    val myGroupsList: LiveData<List<PeopleGroup>> =
        Transformations.map(area.entriesLiveData) { groupsList -> groupsList.filter { it.isJoined() } }
    private val _myGroups = MediatorLiveData<List<PeopleGroup>>()
    val myGroups: MediatorLiveData<List<PeopleGroup>> = _myGroups

    init {
        // Both sources call the same filter, so a change to either the text or the entries
        // rebuilds the full list; MediatorLiveData only forwards these while myGroups has an
        // active observer.
        _myGroups.addSource(myGroupsFilter) {
            _myGroups.value = filterMyGroups()
        }
        _myGroups.addSource(myGroupsList) {
            _myGroups.value = filterMyGroups()
        }
    }

    @Synchronized
    private fun filterMyGroups(): List<PeopleGroup> {
        // A null list gives an empty list, and a null or blank filter keeps every joined group;
        // the filter "Choir" becomes "choir" and matches the title "Youth CHOIR Team".
        return myGroupsList.value?.let { groups ->
            groups.filter { it.isJoined() }.let { myGroups ->
                myGroupsFilter.value?.let { filter ->
                    if (filter.isNotBlank()) {
                        val lowerCaseFilter = filter.lowercase()
                        myGroups.filter { it.title.lowercase().contains(lowerCaseFilter) }
                    } else myGroups
                } ?: myGroups
            }
        } ?: listOf()
    }

    // All Groups
    val allGroupsFilter = MutableLiveData<String?>()
    private val _allGroupsList = MediatorLiveData<List<PeopleGroup>>()
    val allGroups: LiveData<List<PeopleGroup>> = _allGroupsList

    init {
        _allGroupsList.addSource(
            allGroupsFilter
        ) {
            _allGroupsList.value = filterAllGroups()
        }
        _allGroupsList.addSource(
            area.entriesLiveData
        ) {
            _allGroupsList.value = filterAllGroups()
        }
    }

    @Synchronized
    private fun filterAllGroups(): List<PeopleGroup> {
        // Before the area has published any entries, the value is null and the view shows an empty
        // list.
        val allGroups = area.entriesLiveData.value ?: return listOf()
        val filterText = allGroupsFilter.value
        return if (filterText.isNullOrBlank()) {
            allGroups
        } else {
            val lowerCaseFilter = filterText.lowercase()
            allGroups.filter { it.title.lowercase().contains(lowerCaseFilter) }
        }
    }

    // coroutines
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
    }

    fun refreshGroups() {
        // Each call overwrites job, so cancel() reaches only the most recently launched refresh or
        // load.
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // These two calls run one after the other on IO, with pending join requests
                // refreshed before the groups.
                area.refreshPendingJoinRequests()
                area.refreshGroups()
            }
        }
    }

    fun retrieveGroups() {
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                area.loadGroups()
            }
        }
    }

    companion object {
        private val TAG = UserGroupsListViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
