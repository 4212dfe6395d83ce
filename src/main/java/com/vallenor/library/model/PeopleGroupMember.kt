/*
 * Describes one group member as a Parcelable avatar, deriving display names and a contrasting text
 * colour from its fields. It asks a shared cache for online status on every call.
 */
package com.vallenor.library.model

import android.graphics.Color
import android.os.Parcelable
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.util.ColorUtil
import kotlinx.parcelize.Parcelize

@Parcelize
open class PeopleGroupMember(
        override val peopleUserId: String,
        open val firstName: String,
        open val lastName: String,
        override val avatar: String?,
        override val avatarColor: Int
) : Parcelable, PeopleAvatar {

    val fullName: String get() = "$firstName $lastName"
    /**
     * first() throws on an empty lastName; firstName "Sam" and lastName "Reed" give "Sam R".
     */
    val shortName: String get() = "$firstName ${lastName.first()}"
    override val nameInitials: String get() = "${firstName.first()} ${lastName.first()}"
    /**
     * Returns white for dark avatar colours and black for all others, so text stays readable.
     */
    override val complementatyAvatarColor: Int get() = if (ColorUtil.isDarkColor(avatarColor)) Color.WHITE else Color.BLACK

    /**
     * Identity is the user id alone, so a subclass instance with the same id equals a base
     * instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is PeopleGroupMember) false
        else peopleUserId == other.peopleUserId
    }

    override fun hashCode(): Int {
        return peopleUserId.hashCode()
    }

    /**
     * Nothing is stored on the object, and each call queries GroupMembersOnlineCache. Results can
     * change between calls, while PeopleGroup's ordered lists keep the state seen when they were
     * built.
     */
    open fun isOnline(): Boolean {
        return GroupMembersOnlineCache.isMemberOnline(peopleUserId)
    }

    companion object {
        val NO_MEMBER: UnknownPeopleGroupMember = UnknownPeopleGroupMember("", "", "", "", 0)
    }
}
