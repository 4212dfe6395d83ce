package com.vallenor.library.features.peoplegroups.pendingrequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PendingRequestViewModel(
    application: LibApplication,
    val church: Church,
    val groupId: String? = null
) : AndroidViewModel(application) {

    /**
     * Throws ClassCastException at construction if the church's area of this type is missing or
     * not a PeopleGroupsArea.
     */
    internal val area: PeopleGroupsArea =
        church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea

    val networkStatus: LiveData<NetworkState.Status>
    var pendingJoinRequests: LiveData<List<GroupJoinRequestDTO>>
    val error = SingleLiveEvent<ErrorResult>()

    private var job: Job? = null

    internal val _networkStatus = MediatorLiveData<NetworkState.Status>()
    /**
     * Posts FAILED before the error event, so observers of both can see the failed state when the
     * error arrives.
     */
    internal fun postError(errorValue: ErrorResult) {
        _networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    init {
        networkStatus = _networkStatus.apply {
            // Every status the area reports overwrites the local one, so a value posted here can
            // be replaced by the area's own status.
            addSource(area.networkStatusLiveData) { status ->
                value = status
            }
        }

        pendingJoinRequests = area.pendingJoinRequestsLiveData

        // Only keep the requests of the selected group
        if (groupId != null) {
            // With a groupId, this replaces the area's LiveData with a mapped copy holding only
            // that group's requests, so observers of this property never see other groups.
            pendingJoinRequests = Transformations.map(pendingJoinRequests) { list ->
                list.filter { request ->
                    request.groupId == groupId
                }
            }
        }
    }

    fun acceptJoinRequest(group: PeopleGroup, requestId: String) {
        _networkStatus.postValue(NetworkState.Status.RUNNING)
        // Only the most recent call's Job is kept, so cancel() stops just the latest of
        // overlapping accept, decline or refresh calls.
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val response = area.acceptJoinRequest(group, requestId)
                response.fold({
                    postError(it)
                },{
                    _networkStatus.postValue(NetworkState.Status.SUCCESS)
                })
            }
        }
    }

    fun cancel() { job?.cancel() }

    fun declineJoinRequest(group: PeopleGroup, requestId: String) {
        _networkStatus.postValue(NetworkState.Status.RUNNING)
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val response = area.declineJoinRequest(group, requestId)
                response.fold({
                    postError(it)
                },{
                    _networkStatus.postValue(NetworkState.Status.SUCCESS)
                })
            }
        }
    }

    fun resetNetworkStatus() {
        // Uses setValue rather than postValue, so this must be called on the main thread, and
        // observers get IDLE at once.
        _networkStatus.value = NetworkState.Status.IDLE
    }

    fun retrievePendingJoinRequests() {
        // When not logged in nothing is posted and the status keeps its previous value.
        if (THubManager.isLoggedIn) {
            _networkStatus.postValue(NetworkState.Status.RUNNING)
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val response = area.refreshPendingJoinRequests()
                    response.fold({
                        postError(it)
                    },{
                        _networkStatus.postValue(NetworkState.Status.SUCCESS)
                    })
                }
            }
        }
    }
}
