/*
 * Models a people group entry that can be opened as a click target. It holds member and leader ids
 * and resolves them to member objects through AppsUsersRepository each time members or leaders is
 * read. The three ordered lists are built once, at construction, from those lookups. addMember and
 * removeMember change only the id collections, and equality and hashing use id alone.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.AppsUsersRepository
import java.util.Date

data class PeopleGroup(
        val user: User,
        var isFullLoaded: Boolean,
        override val id: String,
        override val church: Church,
        override var areaId: String,
        override val title: String,
        override var summary: String,
        override var imageURL: String?,
        val avatarColor: Int,
        val meeting: GroupMeeting?,
        val hasChat: Boolean,
        val isPrivate: Boolean,
        val isOpen: Boolean,
        var joinState: JOIN_STATE,
        val amILeader: Boolean,
        val isRequesterMembership: Boolean,
        val membersCount: Int,
        val leadersIds: MutableSet<String>,
        val membersIds: MutableList<String>
) : Entry, ClickTarget {

    override val date: Date? = null
    override val gotoUrl: String? = null
    override val statLogParamters: Map<String, String>? = null
    override val videoURL: String? = null
    override val isUseExternalBrowser: Boolean = false

    // Ids the repository does not know are skipped
    private fun getMembersList(membersId: Collection<String>): List<PeopleGroupMember> {
        return ArrayList<PeopleGroupMember>().also {
            for (memberId in membersId) {
                AppsUsersRepository.getMember(memberId)?.let { member -> it.add(member) }
            }
        }
    }

    /**
     * Sorting a Boolean key in descending order puts true first. The sort is stable, so leaders
     * move to the front while each half keeps the membersIds order. The list is computed once here
     * and is not refreshed when ids change later.
     */
    val orderedByLeaderMembers: List<PeopleGroupMember> = members.sortedByDescending { isLeader(it) }

    /**
     * Because both sorts are stable, online leaders come first, then other online members, offline
     * leaders and offline members. For example, membersIds [B, A, C] with leaders A (offline) and
     * C (online) and member B (online) gives A, C, B and then C, B, A.
     */
    val orderedByOnlineMembers: List<PeopleGroupMember> = orderedByLeaderMembers.sortedByDescending { it.isOnline() }

    /**
     * Keeps the leadersIds iteration order within the online group and within the offline group.
     */
    val orderedByOnlineLeaders: List<PeopleGroupMember> = leaders.sortedByDescending { it.isOnline() }

    val meetingString: String? = meeting?.toString()

    /**
     * A null area gives null, and an area that is not a PeopleGroupsArea makes the cast throw.
     * Otherwise this group's id is put into the area's bundle under the entry-id key.
     */
    override val arguments: Bundle? get() {
        return (church.getAreaById(areaId) as PeopleGroupsArea?)?.arguments?.also { it.putString("com.vallenor.XTRA_ENTRY_ID", this.id) }
    }

    /**
     * Returns null for any id outside membersIds, even a leader id the repository knows.
     */
    fun getMember(memberId: String): PeopleGroupMember? {
        return if (membersIds.contains(memberId))
            AppsUsersRepository.getMember(memberId)
        else null
    }

    val leaders: List<PeopleGroupMember> get() = getMembersList(leadersIds)
    val members: List<PeopleGroupMember> get() = getMembersList(membersIds)
    /**
     * A null, empty or whitespace-only URL counts as no image.
     */
    override fun hasImageURL(): Boolean = imageURL?.isNotBlank() ?: false

    override fun hasVideoURL(): Boolean = false

    /**
     * JOINED and every later state (LEAVING, SAVING, SAVED, SAVE_ERROR) count as joined.
     */
    fun isJoined(): Boolean {
        return when (joinState) {
            JOIN_STATE.NOT_JOINED,
            JOIN_STATE.JOINING,
            JOIN_STATE.PENDING_APPROVAL -> false
            else -> true
        }
    }

    override val areaType: String get() = "peoplegroups"

    fun isLeader(member: PeopleGroupMember): Boolean {
        return isLeader(member.peopleUserId)
    }

    fun isLeader(peopleUserId: String): Boolean {
        return leadersIds.contains(peopleUserId)
    }

    fun isMember(memberId: String): Boolean {
        return membersIds.contains(memberId)
    }

    override val gotoItemId: String get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE get() = ClickTarget.GOTOITEMTYPE.AreaItem

    /**
     * Compares by id only, replacing the generated data-class equality, so two copies that differ
     * in joinState are still equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is PeopleGroup) false
        else id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * membersIds is a list, so adding an id that is already present stores it twice; leadersIds is
     * untouched.
     */
    fun addMember(memberId: String) {
        membersIds.add(memberId)
    }

    /**
     * Removes the id from both collections so no leader id is left without membership;
     * MutableList.remove drops only the first occurrence.
     */
    fun removeMember(membersId: String) {
        leadersIds.remove(membersId)
        membersIds.remove(membersId)
    }

    enum class JOIN_STATE {
        NOT_JOINED,
        JOINING,
        PENDING_APPROVAL,
        JOINED,
        LEAVING,
        SAVING,
        SAVED,
        SAVE_ERROR
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = PeopleGroup::class.java.simpleName
    }
}
