/*
 * Keeps the member ids currently marked online in a process-wide set. A list update replaces the
 * whole set, a single update adds or removes one id, and lookups test membership.
 */
package com.vallenor.library.features.peoplegroups

object GroupMembersOnlineCache {
    private val membersPresenceCache = mutableSetOf<String>()

    fun isMemberOnline(memberId: String): Boolean {
        return membersPresenceCache.contains(memberId)
    }

    fun setOnline(membersIds: List<String>) {
        membersPresenceCache.clear()
        membersPresenceCache.addAll(membersIds)
    }

    fun setOnline(memberId: String, isOnline: Boolean) {
        if (isOnline)
            membersPresenceCache.add(memberId)
        else
            membersPresenceCache.remove(memberId)
    }

    fun clear() {
        membersPresenceCache.clear()
    }
}
