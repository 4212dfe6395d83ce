/*
 * Holds one people group and publishes its join state, network status, one-shot errors and current
 * data as LiveData. setGroupValue seeds the group and fetches details when it isn't fully loaded;
 * join and leave post a transitional state, call the area on the IO dispatcher, then publish
 * either the returned group or the error. All three background paths store their coroutine in the
 * shared job field, so cancel stops only the most recently started one.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupItemViewModel(application: Application, val church: Church) : AndroidViewModel(application) {
    private var job: Job? = null
    /**
     * Construction throws if the area found for this type is null or not a PeopleGroupsArea.
     */
    internal val area: PeopleGroupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea
    val joinStatus: MutableLiveData<PeopleGroup.JOIN_STATE?> = MutableLiveData()
    val networkStatus: MutableLiveData<NetworkState.Status?> =
        MutableLiveData<NetworkState.Status?>(NetworkState.Status.IDLE)
    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()
    val group: MutableLiveData<PeopleGroup?> = MutableLiveData()

    /**
     * Marks the request FAILED before posting the error, so observers see both for the same
     * failure.
     */
    internal fun postError(e: ErrorResult?) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(e)
    }

    fun cancel() {
        if (job != null) job!!.cancel()
    }

    fun join() {
        // Without a group set, join does nothing and no status is posted.
        var groupNullable: PeopleGroup? = group.value
        if (groupNullable != null) {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.JOINING)
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    when (val result = area.joinGroup(groupNullable!!)) {
                        is Either.Left -> {
                            postError(result.value)
                        }

                        is Either.Right -> {
                            // Reassigning here makes the final joinState post reflect the group
                            // returned by the server rather than the local copy.
                            groupNullable = result.value
                            group.postValue(groupNullable)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                    // On failure this restores the state of the unchanged group
                    joinStatus.postValue(groupNullable!!.joinState)
                }
            }
        }
    }

    fun leave() {
        // Mirrors join, with LEAVING as the transitional state.
        var groupNullable: PeopleGroup? = group.value
        if (groupNullable != null) {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.LEAVING)
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    when (val result = area.leaveGroup(groupNullable!!)) {
                        is Either.Left -> {
                            postError(result.value)
                        }

                        is Either.Right -> {
                            // The returned group replaces the local one, so the joinState posted
                            // after the when matches the server's answer.
                            groupNullable = result.value
                            group.postValue(groupNullable)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                    // On failure this restores the state of the unchanged group
                    joinStatus.postValue(groupNullable!!.joinState)
                }
            }
        }
    }

    fun setGroupValue(newGroup: PeopleGroup) {
        // Assigning value directly, unlike postValue, must happen on the main thread.
        group.value = newGroup
        joinStatus.postValue(newGroup.joinState)
        error.value = null
        // A fully loaded group needs no fetch; otherwise the detailed group, or an error, is
        // posted when the load finishes.
        if (!newGroup.isFullLoaded) {
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) { area.loadGroupDetails(newGroup).fold({ postError(it) }, { group.postValue(it) }) }
            }
        }
    }

    companion object {
        private val TAG: String = UserGroupItemViewModel::class.java.simpleName
        private const val DEBUG = false
        fun getViewModelInstanceName(group: PeopleGroup): String {
            // For example, a group with id 42 gives "PeopleGroup-42".
            return "PeopleGroup-" + group.id
        }
    }
}
