/*
 * Holds a signed-in user's account identity plus a profile that belongs to the current
 * organization. The constructor values stay fixed, and the editable name and email fields start
 * from them. Assigning a different organizationId wipes the profile back to those account values
 * and empties the joined-group map. Setting avatarImageUrl also writes the app settings. Equality
 * and hashing use the user id, account email and organization. clone copies everything over in an
 * order that survives that reset.
 */
package com.vallenor.library.model

import com.vallenor.library.LibApplication
import com.vallenor.library.util.listOfNotNullOrBlank
import java.time.LocalDate
import java.time.Period
import java.util.HashMap
import java.util.Objects

data class User(
        val tHubUserId: String,
        val accountEmail: String,
        private val accountFirstName: String,
        private val accountLastName: String
) : Cloneable {
    /**
     * Whole years from dateOfBirth to today, so a birth date 30 years and 11 months ago gives 30;
     * with no birth date the result is -1.
     */
    val age: Int
        get() = dateOfBirth?.let{
            Period.between(it, LocalDate.now()).years
        } ?: -1

    // Switching organization resets all organization specific profile data
    var organizationId: String? = null
        set(value) {
            // Assigning the same organization again is a no-op, so the profile is only wiped on a
            // real change.
            if (field != value) {
                field = value
                joinedGroups.clear()
                email = accountEmail
                firstName = accountFirstName
                lastName = accountLastName
                peopleUserId = null
                gender = null
                maritalStatus = null
                maritalAniversaryDate = null
                addressLine1 = null
                addressLine2 = null
                addressCity = null
                addressState = null
                addressPostCode = null
                addressCountryCode = null
                dateOfBirth = null
                avatarColor = 0
                // This goes through the avatarImageUrl setter, so the stored settings key is
                // removed as well.
                avatarImageUrl = null
                phoneNumber = null
                phoneCountryCode = null
            }
        }
    var peopleUserId: String? = null
    var gender: String? = null
    var maritalStatus: String? = null
    var maritalAniversaryDate: LocalDate? = null

    var addressLine1: String? = null
    var addressLine2: String? = null
    var addressCity: String? = null
    var addressState: String? = null
    var addressPostCode: String? = null
    var addressCountryCode: String? = null

    var dateOfBirth: LocalDate? = null
    var avatarColor = 0

    // Also persisted in the application settings
    var avatarImageUrl: String? = null
        set(value) {
            // Null removes the settings key and any other value overwrites it, so the stored value
            // follows every assignment, including the organization reset and clone.
            field = value
            val instance = LibApplication.getInstance()
            val edit = instance.settings.edit()
            (if (value == null) edit.remove("PREFS_USER_PROFILE_IMAGE_URL") else edit.putString("PREFS_USER_PROFILE_IMAGE_URL", value)).apply()
        }

    var email = accountEmail
    /**
     * firstName and lastName are passed through listOfNotNullOrBlank and whatever it returns is
     * joined with single spaces.
     */
    val fullName: String
        get() = listOfNotNullOrBlank(firstName, lastName).joinToString(" ")

    var firstName = accountFirstName
    var lastName = accountLastName
    var phoneNumber: String? = null
    var phoneCountryCode: String? = null

    /**
     * Keyed by group id, so adding a group with an existing id replaces the earlier entry.
     */
    private val joinedGroups: MutableMap<String, JoinedGroup> = HashMap()
    var isAccountOwner = false

    /**
     * Throws when no organization has been assigned yet.
     */
    @Throws(IllegalStateException::class)
    fun requireOrganizationId() = organizationId ?: throw IllegalStateException("No organization set")

    fun isJoined(groupId: String) = joinedGroups.containsKey(groupId)
    fun addJoinedGroup(group: JoinedGroup) {
        joinedGroups[group.id] = group
    }

    /**
     * True only if a group with that id was present and has now been removed.
     */
    fun removeJoinedGroup(groupId: String) = joinedGroups.remove(groupId) != null

    class JoinedGroup(var id: String, var name: String?, var description: String?) {
        /**
         * Takes the id, title and summary of a PeopleGroup as the id, name and description.
         */
        constructor(group: PeopleGroup) : this(group.id, group.title, group.summary)
    }

    public override fun clone(): User {
        val clone = User(tHubUserId, accountEmail, accountFirstName, accountLastName)
        // This must come before the other copies, because the clone's organization changes from
        // null and the setter resets the profile.
        clone.organizationId = organizationId
        clone.peopleUserId = peopleUserId
        clone.firstName = firstName
        clone.lastName = lastName
        clone.gender = gender
        clone.maritalStatus = maritalStatus
        clone.maritalAniversaryDate = maritalAniversaryDate
        clone.addressLine1 = addressLine1
        clone.addressLine2 = addressLine2
        clone.addressCity = addressCity
        clone.addressState = addressState
        clone.addressPostCode = addressPostCode
        clone.addressCountryCode = addressCountryCode
        clone.dateOfBirth = dateOfBirth
        clone.avatarImageUrl = avatarImageUrl
        clone.avatarColor = avatarColor
        clone.email = email
        clone.phoneNumber = phoneNumber
        clone.phoneCountryCode = phoneCountryCode
        // The clone gets its own map, but the JoinedGroup objects in it are the same instances as
        // in this user.
        clone.joinedGroups.putAll(joinedGroups)
        clone.isAccountOwner = isAccountOwner
        return clone
    }

    /**
     * Replaces this user's groups with the other user's entries, sharing the same JoinedGroup
     * objects.
     */
    fun copyJoinedGroups(other: User) {
        joinedGroups.clear()
        joinedGroups.putAll(other.joinedGroups)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, then compares only the user id, account email and
        // organization.
        return if (javaClass != other?.javaClass) false else {
            val user = other as User?
            tHubUserId == user!!.tHubUserId && accountEmail == user.accountEmail && organizationId == user.organizationId
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(tHubUserId, accountEmail, organizationId)
    }

    companion object {
        private val TAG = User::class.java.simpleName
        private const val DEBUG = false
    }
}
