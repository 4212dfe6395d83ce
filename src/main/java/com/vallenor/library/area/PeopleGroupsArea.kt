/*
 * Provides a feed area for a church's people groups that loads through AppsGroupsRepository only
 * when a user is logged in and the church has an organizationId. Initial loads and refreshes run
 * under one mutex. A refresh clears entries and the cached join-request ids, copies joined groups
 * from the people profile into the user, then reloads. Group actions call the repository and, on
 * success, pass the returned group to updateEntry, which mirrors its join state into the current
 * user's joined groups. Pending join requests live in LiveData; they are filtered against loaded
 * members and pruned locally when accepted or declined.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.peoplegroups.GroupEventDTO
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.features.peoplegroups.GroupsFragment
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.features.peoplegroups.UpdateGroupDataDTO
import com.vallenor.library.features.thub.PeopleProfileRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PeopleGroupsArea(church: Church, id: String) :
    AbstractFeedArea<PeopleGroup, GroupsFragment>(
        church,
        AREA_TYPE, id, ""
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<OtherGroupDetailFragment>,
    AbstractArea.UserProtectedContent {
    /**
     * Mirrors the entry's join state into the current user before the base update. For example, a
     * group returned as JOINED is added to the user's joined groups, and one returned as
     * NOT_JOINED is removed by id. Any other state, a null entry or no user leaves the user's list
     * as it was, and the entry still goes to super.
     */
    override fun updateEntry(updatedEntry: PeopleGroup?): Boolean {
        updatedEntry?.let {
            THubManager.getUser()?.let { user ->
                when (updatedEntry.joinState) {
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> user.removeJoinedGroup(it.id)
                    PeopleGroup.JOIN_STATE.JOINED -> user.addJoinedGroup(User.JoinedGroup(it))
                    else -> {}
                }
            }
        }

        return super.updateEntry(updatedEntry)
    }

    init {
        title = "Groups"
        setFAIcon(61632)
    }

    /**
     * The methods below cast this back to AppsGroupsRepository to reach its group-specific calls.
     */
    override val repository =
        AppsGroupsRepository as FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup>
    /**
     * Serializes initial loads with refreshGroups, so one cannot clear or fill entries while the
     * other runs.
     */
    private val loadingMutex = Mutex()
    val pendingJoinRequestsLiveData = MutableLiveData<List<GroupJoinRequestDTO>>(listOf())
    /**
     * Cached ids of groups the user has asked to join. Null means not fetched yet; logout and
     * refresh reset it to null so the next loadMyRequestToJoin call fetches again.
     */
    private var myRequestToJoinIds: HashSet<String>? = null

    /**
     * Returns FAILED without loading when no user is logged in or the church has no
     * organizationId. Both callers invoke it while holding loadingMutex.
     */
    private suspend fun internalLoadInitial(): NetworkState.Status {
        if (!THubManager.isLoggedIn
            || church.organizationId == null
        ) {
            return NetworkState.Status.FAILED
        }

        return super.loadInitial()
    }

    override suspend fun loadInitial(): NetworkState.Status {
        // Once loaded, this returns the last posted status, or SUCCESS if none was posted, without
        // taking the mutex.
        return if (isLoaded) {
            networkStatusLiveData.value ?: NetworkState.Status.SUCCESS
        } else {
            loadingMutex.withLock {
                internalLoadInitial()
            }
        }
    }

    override fun getFragment(): GroupsFragment {
        return GroupsFragment.newInstance(this.arguments)
    }

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<OtherGroupDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<OtherGroupDetailFragment> {
            override fun getFragment(): OtherGroupDetailFragment {
                return OtherGroupDetailFragment.newInstance(args)
            }
        }
    }


    /**
     * Login triggers nothing here; groups load on a later loadGroups or loadInitial call.
     */
    override fun onUserLogin() {
    }

    /**
     * Drops everything tied to the previous user: entries, cached request ids and the pending
     * request list.
     */
    override fun onUserLogout() {
        clearEntries()
        myRequestToJoinIds = null
        pendingJoinRequestsLiveData.postValue(listOf())
    }

    suspend fun loadGroups() {
        loadInitial()
    }

    /**
     * Full reload under the mutex: posts RUNNING, clears entries and the request-id cache, syncs
     * joined groups from the profile, then loads again.
     */
    suspend fun refreshGroups() {
        loadingMutex.withLock {
            getMutableNetworkStatusLiveData().postValue(NetworkState.Status.RUNNING)
            clearEntries()
            myRequestToJoinIds = null
            // If the profile call returns Left, the user's joined groups are left unchanged and
            // the reload still runs.
            val resultOrgPeopleProfile = PeopleProfileRepository.retrieveProfile(false)
            if (resultOrgPeopleProfile.isRight()) {
                THubManager.getUser()!!
                    .copyJoinedGroups((resultOrgPeopleProfile as Right).value)
            }

            internalLoadInitial()
        }
    }

    /**
     * Uses the same login and organizationId guard as internalLoadInitial, but returns a Left
     * error instead of a status.
     */
    private suspend fun getGroupJoinRequests(): Either<ErrorResult, List<GroupJoinRequestDTO>> {
        if (!THubManager.isLoggedIn
            || church.organizationId == null
        ) {
            return Left(ErrorResult("Authentication Error", "Ypu must be logged in and the church should have groups enabled"))
        }
        val result =
            (repository as AppsGroupsRepository).getGroupPendingRequests(church)
        if (result.isRight()) {
            val rightValue = (result as Right).value
            // drop requests whose user is already a member of the loaded group
            val valueFiltered = rightValue.filterNot { pendingJoinRequest ->
                this.entries.any {
                    // A request is dropped when a loaded entry has its groupId and already counts
                    // its peopleUserId as a member; requests for groups not in entries are kept.
                    it.id == pendingJoinRequest.groupId && it.isMember(pendingJoinRequest.peopleUserId)
                }
            }
            // The filtered list is returned only when something was dropped; otherwise the
            // repository result is returned as is.
            if (rightValue.size != valueFiltered.size) {
                return Right(valueFiltered)
            }
        }
        return result
    }

    /**
     * An already fully loaded group is returned without any network call.
     */
    suspend fun loadGroupDetails(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        if (group.isFullLoaded) {
            return Either.Right(group)
        }

        //ask my requests first
        val myRequests = loadMyRequestToJoin()


        // Request ids are fetched first so the join state below can tell a pending request apart
        // from no request.
        val result =
            (repository as AppsGroupsRepository).getGroup(group)
        if (result.isRight()) {
            val groupResult = (result as Right).value
            val user = THubManager.getUser()!!
            groupResult.isFullLoaded = true
            // Membership wins: a member gets JOINED. Otherwise, a group whose id is among the
            // user's requests gets PENDING_APPROVAL, and any other group keeps the state the
            // repository returned.
            groupResult.joinState = if (groupResult.isMember(user.peopleUserId!!)) {
                PeopleGroup.JOIN_STATE.JOINED
            } else {
                if (myRequests.contains(groupResult.id)) {
                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                } else {
                    groupResult.joinState
                }
            }
            // Removes the id from the request cache when the group is now joined, so it will not
            // later be read as pending.
            updateMyRequestsGroup(groupResult)

            updateEntry(groupResult)
        }

        return result
    }

    /**
     * Returns the cached set when present. On a Left result or an exception, an empty set is
     * cached, so no refetch happens until logout or refresh resets it.
     */
    suspend fun loadMyRequestToJoin(): HashSet<String> {
        myRequestToJoinIds?.let {
            return it
        }

        val myRequestToJoin = HashSet<String>()
        try {
            val myRequestsResult =
                (repository as AppsGroupsRepository).getMyRequestsToJoinGroupsIds(church)
            if (myRequestsResult.isRight()) {
                myRequestToJoin.addAll((myRequestsResult as Right).value)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        myRequestToJoinIds = myRequestToJoin

        return myRequestToJoin
    }

    suspend fun joinGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        // Only a NOT_JOINED group can be joined; PENDING_APPROVAL and JOINED both return the
        // "Already joined" error.
        if (group.joinState != PeopleGroup.JOIN_STATE.NOT_JOINED) {
            return Left(ErrorResult("Already joined", ""))
        }

        val joinResult =
            (repository as AppsGroupsRepository).joinGroup(group)
        if (joinResult.isRight()) {
            // A private group needs approval, so its returned state is set to PENDING_APPROVAL
            // before updateEntry. updateEntry then leaves the user's joined groups unchanged.
            if ((joinResult as Right).value.isPrivate) {
                joinResult.value.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
            }
            updateEntry(joinResult.value)
        }

        return joinResult
    }

    suspend fun leaveGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        val leaveResult =
            (repository as AppsGroupsRepository).leaveGroup(group)
        if (leaveResult.isRight()) {
            updateEntry((leaveResult as Right).value)
        }

        return leaveResult
    }

    suspend fun removeMember(
        group: PeopleGroup,
        member: PeopleGroupMember
    ): Either<ErrorResult, PeopleGroup> {
        val result =
            (repository as AppsGroupsRepository).removeMember(group, member)
        if (result.isRight()) {
            updateEntry((result as Right).value)
        }

        return result
    }

    suspend fun toggleLeader(
        group: PeopleGroup,
        member: PeopleGroupMember
    ): Either<ErrorResult, PeopleGroup> {
        // Passes the opposite of the member's current leader status: a leader is demoted (false)
        // and a non-leader is promoted (true).
        val result =
            (repository as AppsGroupsRepository).promoteLeader(group, member,
                !(group.isLeader(member)))
        if (result.isRight()) {
            updateEntry((result as Right).value)
        }

        return result
    }

    suspend fun updateGroup(
        group: PeopleGroup,
        newData: UpdateGroupDataDTO
    ): Either<ErrorResult, PeopleGroup> {
        val updateResult =
            (repository as AppsGroupsRepository).updateGroup(group, newData)
        if (updateResult.isRight()) {
            updateEntry((updateResult as Right).value)
        }

        return updateResult
    }


    /**
     * Called after a detail load; it only removes ids, and does nothing while the cache is null.
     */
    fun updateMyRequestsGroup(group: PeopleGroup) {
        if (group.joinState == PeopleGroup.JOIN_STATE.JOINED) {
            myRequestToJoinIds?.remove(group.id)
        }
    }

    suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<GroupEventDTO>> {
        return (repository as AppsGroupsRepository).getGroupEvents(group)
    }

    suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        val result = (repository as AppsGroupsRepository).acceptJoinRequest(group, requestId)
        if (result.isRight()) {
            // On success the handled request is removed from a copy of the current list, and the
            // copy is posted. A missing id leaves the list content unchanged.
            val newlist = ArrayList(pendingJoinRequestsLiveData.value!!)
            val find = newlist.find { it.id == requestId }
            if (find != null) newlist.remove(find)
            pendingJoinRequestsLiveData.postValue(newlist)
        }
        return result
    }

    suspend fun declineJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        val result = (repository as AppsGroupsRepository).declineJoinRequest(group, requestId)
        if (result.isRight()) {
            // Same local pruning as acceptJoinRequest, after a successful decline.
            val newlist = ArrayList(pendingJoinRequestsLiveData.value!!)
            val find = newlist.find { it.id == requestId }
            if (find != null) newlist.remove(find)
            pendingJoinRequestsLiveData.postValue(newlist)
        }
        return result
    }

    /**
     * The entry is not read. The details screen gets all its data from extraArgs, which must be
     * non-null.
     */
    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: PeopleGroup?,
        extraArgs: Bundle?
    ) {
        val detailsIntent =
            Intent(activity, PeopleGroupDetailsActivity::class.java)
        detailsIntent.putExtras(extraArgs!!)
        activity.startActivity(detailsIntent)
    }

    companion object {
        private val TAG = PeopleGroupsArea::class.java.simpleName
        const val AREA_TYPE = "peoplegroups"
        private const val DEBUG = false
    }

    /**
     * Posts the filtered pending requests to pendingJoinRequestsLiveData and reports Right(true).
     * A Left error is passed through, and the LiveData stays unchanged.
     */
    suspend fun refreshPendingJoinRequests(): Either<ErrorResult, Boolean> {
        val resultPendingResult = getGroupJoinRequests()
        return when (resultPendingResult) {
            is Either.Left -> {
                Either.Left(resultPendingResult.value)
            }
            is Either.Right-> {
                pendingJoinRequestsLiveData.postValue(resultPendingResult.value)
                Either.Right(true)
            }
        }
    }
}
