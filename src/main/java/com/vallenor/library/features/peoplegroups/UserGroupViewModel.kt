/*
 * Loads one people group for a screen and keeps its state in LiveData: on first observation, the
 * group builder loads the area's groups, picks the entry by groupId, fetches details if needed,
 * and fetches events only for a joined group. Join, leave, refresh, member removal, leader
 * toggling and update each post RUNNING to networkStatus and then call the area inside
 * viewModelScope, some of them on Dispatchers.IO. On success each posts the returned group back
 * into group along with SUCCESS, and failures go through postError. joinStatus carries the group's
 * join state, with transient values while a call runs. member and memberNetworkStatus hold
 * member-operation results until resetMember clears them.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupViewModel(
    application: Application,
    val church: Church,
    val groupId: String
) : AndroidViewModel(application) {

    /**
     * The cast throws while the view model is built if the church has no area of this type or it
     * is of another class.
     */
    val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea

    val joinStatus = MutableLiveData<PeopleGroup.JOIN_STATE?>()
    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult?>()

    // Backed by the liveData builder, but also updated directly through postValue
    val group : MutableLiveData<PeopleGroup?> = liveData {
        // The liveData builder runs this block only once group has an active observer, so nothing
        // loads before the screen observes it. The cast below works because the builder's result
        // is a MediatorLiveData, which extends MutableLiveData.
        networkStatus.postValue(NetworkState.Status.RUNNING)
        area.loadGroups()
        val group = area.getEntryById(groupId)
        joinStatus.postValue(group?.joinState)
        // The cached entry is emitted before details load, so the screen can show partial data at
        // once; it may be null.
        emit(group)

        if (group == null) {
            postError(ErrorResult("Error", "Group doesn't exists."))
            emit(null)
            return@liveData
        }

        // Details are fetched only when the entry isn't fully loaded; after a failure the block
        // still goes on to the join-state check below.
        if (! group.isFullLoaded){
            when(val result = area.loadGroupDetails(group)){
                is Either.Left -> postError(result.value)
                is Either.Right -> {
                    emit(result.value)
                }
            }
        }

        // This reads the entry found by id, not the detailed copy, to decide whether events are
        // loaded; return@liveData ends the whole builder block.
        if (group.joinState != PeopleGroup.JOIN_STATE.JOINED) {
            networkStatus.postValue(NetworkState.Status.SUCCESS)
            return@liveData
        }

        when (val result = area.getGroupEvents(group)) {
            is Either.Left -> postError(result.value)
            is Either.Right -> groupEvents.postValue(result.value)
        }
        networkStatus.postValue(NetworkState.Status.SUCCESS)
    } as MutableLiveData<PeopleGroup?>

    /**
     * Both values are posted, so they reach observers later on the main thread, and a SUCCESS
     * posted afterwards replaces FAILED in networkStatus.
     */
    fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * This is declared after group, but the builder block that posts to it runs only after
     * construction, so it is initialised by then.
     */
    val groupEvents = MutableLiveData<List<GroupEventDTO>>()
    val member = MutableLiveData<PeopleGroupMember?>()
    val memberNetworkStatus = MutableLiveData<NetworkState.Status?>()

    /**
     * Does nothing while group holds no value. On failure, joinStatus goes from JOINING back to
     * the state of the group held before the call.
     */
    fun join() {
        group.value?.let {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.JOINING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val joinedGroup = when (val result = area.joinGroup(it)){
                        is Either.Left -> {
                            postError(result.value)
                            it
                        }

                        is Either.Right -> {
                            group.postValue(result.value)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                            result.value
                        }
                    }
                    joinStatus.postValue(joinedGroup.joinState)
                }
            }
        }
    }

    /**
     * Same flow as join with LEAVING. A failed call restores the previous join state, and a
     * successful one publishes the returned group's state.
     */
    fun leave() {
        group.value?.let {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.LEAVING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val leftGroup = when (val result = area.leaveGroup(it)){
                        is Either.Left -> {
                            postError(result.value)
                            it
                        }

                        is Either.Right -> {
                            group.postValue(result.value)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                            result.value
                        }
                    }
                    joinStatus.postValue(leftGroup.joinState)
                }
            }
        }
    }

    fun refreshGroup(){
        group?.value?.let {
            // This mutates the object held in group, so loadGroupDetails fetches again even though
            // the entry was loaded before.
            it.isFullLoaded = false
            networkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Pending join requests are refreshed before details so the reloaded group can
                    // reflect them.
                    area.refreshPendingJoinRequests()
                    val loadedGroup = when (val result = area.loadGroupDetails(it)) {
                        is Either.Left -> {
                            postError(result.value)
                            it
                        }

                        is Either.Right -> {
                            group.postValue(result.value)
                            result.value
                        }
                    }

                    // Unlike the initial load, this uses the reloaded group, so a join state
                    // changed by the refresh decides whether events are fetched.
                    // return@withContext ends only the IO block.
                    if (loadedGroup.joinState != PeopleGroup.JOIN_STATE.JOINED) {
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                        return@withContext
                    }

                    when (val result = area.getGroupEvents(loadedGroup)) {
                        is Either.Left -> postError(result.value)
                        is Either.Right -> groupEvents.postValue(result.value)
                    }
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                }
            }
        }
    }

    /**
     * memberNetworkStatus lets the screen track this call apart from other loads.
     */
    fun removeMember(memberToRemove: PeopleGroupMember) {
        group.value?.let {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            memberNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    area.removeMember(it, memberToRemove).onRight { groupValue ->
                        group.postValue(groupValue)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                        memberNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        // If the removed user no longer appears in the returned members, member
                        // becomes NO_MEMBER rather than null. This tells a finished removal apart
                        // from the null set by resetMember. For example, removing a user with
                        // peopleUserId "7" from a group that comes back without "7" posts
                        // NO_MEMBER.
                        member.postValue(groupValue.members.find { currentMember ->
                            currentMember.peopleUserId == memberToRemove.peopleUserId
                        } ?: PeopleGroupMember.NO_MEMBER)
                    }.onLeft { errorValue ->
                        postError(errorValue)
                    }
                }
            }
        }
    }

    /**
     * Uses value rather than postValue, so it must be called on the main thread; observers see
     * both fields cleared at once.
     */
    fun resetMember() {
        member.value = null
        memberNetworkStatus.value = null
    }

    /**
     * Runs in viewModelScope without switching to Dispatchers.IO. member receives the toggled
     * user's updated entry, or null if that user is not in the returned members.
     */
    fun toggleLeader(memberToToggle: PeopleGroupMember) {
        group.value?.let {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            memberNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                area.toggleLeader(it, memberToToggle).onRight { groupValue ->
                    group.postValue(groupValue)
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    memberNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                    member.postValue(groupValue.members.find { currentMember ->
                        currentMember.peopleUserId == memberToToggle.peopleUserId
                    })
                }.onLeft { errorValue ->
                    postError(errorValue)
                }
            }
        }
    }

    /**
     * Save progress goes through joinStatus as SAVING, then SAVED or SAVE_ERROR, so observers of
     * join state also see the update's outcome.
     */
    fun updateGroup(newData: UpdateGroupDataDTO){
        group?.value?.let {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.SAVING)
            viewModelScope.launch {
                when(val result = area.updateGroup(it, newData)) {
                    is Either.Left -> {
                        joinStatus.postValue(PeopleGroup.JOIN_STATE.SAVE_ERROR)
                        postError(result.value)
                    }

                    is Either.Right -> {
                        group.postValue(result.value)
                        joinStatus.postValue(PeopleGroup.JOIN_STATE.SAVED)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = UserGroupViewModel::class.java.simpleName
        private const val DEBUG = false
    }
}
