package com.vallenor.library.model

import kotlinx.parcelize.Parcelize

/**
 * Group member built only from its id, names and avatar data.
 * It is never reported as online.
 */
@Parcelize
data class UnknownPeopleGroupMember(
    override val peopleUserId: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int
): PeopleGroupMember(peopleUserId, firstName, lastName, avatar, avatarColor)
{
    /**
     * Fixed to false, so an unparcelled copy still reports offline.
     */
    override fun isOnline(): Boolean = false
}
