package com.vallenor.library.model

import kotlinx.parcelize.Parcelize

/**
 * Group member known to the apps API; its online state follows the members cache.
 */
@Parcelize
class RealPeopleGroupMember(
    override val peopleUserId: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int
): PeopleGroupMember(peopleUserId, firstName, lastName, avatar, avatarColor)
