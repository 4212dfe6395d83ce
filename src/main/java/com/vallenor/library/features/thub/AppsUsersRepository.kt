/*
 * Keeps in-memory directories of people-group members for one organization and builds them from
 * the remote apps service or from the signed-in user held by THubManager. The fetch methods turn
 * service data into RealPeopleGroupMember objects and store them in usersCache, keyed by people
 * user id. getMember and getOrFetchMember read that cache first, and only the second goes to the
 * network on a miss. Placeholder members for ids the service can't resolve live in a separate
 * cache and each gets a color from a palette that grows on demand. resetUsersCache empties both
 * caches, rewinds the palette cursor and then puts the current user back.
 */
package com.vallenor.library.features.thub

import android.graphics.Color
import arrow.core.Either
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.RealPeopleGroupMember
import com.vallenor.library.model.UnknownPeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.cyvaro.kmm.apps.ENV
import com.cyvaro.kmm.apps.TCMAppsService

object AppsUsersRepository {
    private const val DEBUG = false
    private val TAG = AppsUsersRepository::class.java.simpleName
    private val DATA_SERVICE = TCMAppsService(ENV.PRODUCTION)

    /**
     * Keyed by people user id. getUserInfo also stores the current user under their tHub user id,
     * so that person can appear under two keys.
     */
    private val usersCache: MutableMap<String, PeopleGroupMember> = LinkedHashMap()

    /**
     * Starts with four base colors. getNextUnknownMemberColor appends them in blocks of four, so
     * the size stays a multiple of four.
     */
    private val unknownUsersColors: MutableList<Int> = mutableListOf(
        Color.parseColor("#3BD189"),
        Color.parseColor("#73D1C0"),
        Color.parseColor("#E17784"),
        Color.parseColor("#E3B863")
    )
    /**
     * Index of the next palette entry to hand out. It equals the list size when the palette is
     * used up.
     */
    private var unknownUsersCurrentColor = 0
    private val unknownUsersCache: MutableMap<String, PeopleGroupMember> = LinkedHashMap()

    // Get a color for unknown users
    private fun getNextUnknownMemberColor(): Int {
        // When the palette is used up, four new colors are made from the last block. At size 4,
        // addGroup is 1 (odd), so the four base colors are lightened by 0.2 into entries 4 to 7.
        // At size 8, addGroup is 2 (even), so entries 4 to 7 are darkened into entries 8 to 11.
        if(unknownUsersCurrentColor == unknownUsersColors.size) {
            val addGroup = unknownUsersColors.size / 4
            val startIndex = unknownUsersColors.size - 4
            for (i in 0..3) {
                val newColor = if (addGroup % 2 == 0) {
                    ColorUtil.darken(unknownUsersColors[startIndex + i], .2f)
                } else {
                    ColorUtil.lighten(unknownUsersColors[startIndex + i], .2f)
                }
                unknownUsersColors.add(newColor)
            }
        }

        return unknownUsersColors[unknownUsersCurrentColor++]
    }

    // MARK: - Internal helpers

    private suspend fun getUserInfo(church: Church, thubUserId: String): Either<ErrorResult, PeopleGroupMember> {
        try {
            // The signed-in user is built from local data without a network call and is cached
            // under the requested tHub id.
            if (thubUserId == THubManager.user?.tHubUserId) { // Return current user
                return Either.Right(getMeAsMember()!!.also {
                    usersCache[thubUserId] = it
                })
            }

            val service = DATA_SERVICE
            val result = service
                .getUser(
                    church.requireOrganizationId(),
                    thubUserId)

            // A returned user is cached under the peopleUserId it carries, not under the id that
            // was asked for.
            return if (result.data != null) {
                Either.Right(RealPeopleGroupMember(
                    result.data!!.peopleUserId,
                    result.data!!.firstName,
                    result.data!!.lastName,
                    result.data!!.avatar,
                    result.data!!.avatarColor
                ).also {
                    usersCache[it.peopleUserId] = it
                })
            } else {
                Either.Left(ErrorResult("Unknown user", "No user with the giving id exists"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Returns the cached entry for the current user if one exists, otherwise builds it from
     * THubManager.user and caches it. Returns null when there is no user or the user has no people
     * user id.
     */
    fun getMeAsMember(): PeopleGroupMember? {
        val user = THubManager.user

        return if(user != null && user.peopleUserId != null) {
            getMember(user.peopleUserId!!, object: MemberCreator {
                override fun create(): PeopleGroupMember {
                    return RealPeopleGroupMember(
                        user.peopleUserId!!,
                        user.firstName,
                        user.lastName,
                        user.avatarImageUrl,
                        user.avatarColor
                    )
                }
            })!!
        } else {
            null
        }
    }

    /**
     * Returns a cached member, or calls defaultCreator only on a cache miss. A created member is
     * cached under its own peopleUserId, which may differ from the key looked up. Nothing is
     * cached when the creator is absent or returns null.
     */
    fun getMember(memberPeopleUserId: String, defaultCreator: MemberCreator? = null): PeopleGroupMember? {
        var member = usersCache[memberPeopleUserId]

        // Cache the default if it's not already there
        if(member == null) {
            member = defaultCreator?.create()

            if(member != null) {
                usersCache[member.peopleUserId] = member
                return member
            } else {
                return member
            }
        }

        return member
    }

    /**
     * Tries the cache, then one remote lookup, and maps any error result to null so callers can't
     * tell a missing user from a failed call.
     */
    suspend fun getOrFetchMember(church: Church, peopleUserId: String): PeopleGroupMember? {
        return usersCache[peopleUserId] ?: run {
            getUserInfo(church, peopleUserId).let { either -> when (either) {
                is Either.Left -> null
                is Either.Right -> either.value
            }}
        }
    }

    // MARK: - Public Methods

    // Search current users members using the app users feature
    suspend fun getSearchUsers(church: Church, query: String): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            val response = DATA_SERVICE
                .searchUsers(
                    church.requireOrganizationId(),
                    query)

            // Search results are returned but never cached. A null or empty result list counts as
            // an error.
            return if (!response.data.isNullOrEmpty()) {
                Either.Right(response.data!!.map { user ->
                    RealPeopleGroupMember(
                        user.peopleUserId,
                        user.firstName,
                        user.lastName,
                        user.avatar,
                        user.avatarColor)
                })
            } else {
                Either.Left(ErrorResult("No matching users", "No users with the given query paramets exists"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    // Search current unknown users members
    @Synchronized
    fun getUnknownUser(peopleUserId: String): PeopleGroupMember {
        var member = unknownUsersCache[peopleUserId]

        if(member == null) {
            // The third argument is a running number. The first unknown member gets "1", the
            // second "2", and so on, based on the cache size at creation.
            member = UnknownPeopleGroupMember(
                peopleUserId,
                "Unknown Member",
                unknownUsersCache.size.plus(1).toString(),
                "",
                getNextUnknownMemberColor())

            unknownUsersCache[peopleUserId] = member
        }

        return member
    }

    suspend fun getUsersListInfo(church: Church, userIds: List<String>): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            // Ids are sent as one comma-separated string, for example ["a", "b"] becomes "a,b".
            val idsList = userIds.joinToString(",")

            val result = DATA_SERVICE
                .getUsersList(church.requireOrganizationId(),
                    idsList)

            // Any non-empty response counts as success even when some requested ids are missing
            // from it. Only the returned users are cached.
            if (!result.data.isNullOrEmpty()) {
                return Either.Right(result.data!!.map { RealPeopleGroupMember(
                        it.peopleUserId,
                        it.firstName,
                        it.lastName,
                        it.avatar,
                        it.avatarColor) }.also { members ->
                    // Store any valid users in the cache
                    members.forEach {
                        usersCache[it.peopleUserId] = it
                    }
                })
            } else {
                return Either.Left(ErrorResult("Unknown users", "No users with the given ids exist"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    fun resetUsersCache() {
        usersCache.clear()

        // Reset unknown users cache and colors
        unknownUsersColors.retainAll { it < 4 }
        // Rewinding the cursor makes later unknown members reuse colors from the start of the
        // palette.
        unknownUsersCurrentColor = 0
        unknownUsersCache.clear()

        // Re-add current user to the members list
        getMeAsMember()?.let {
            usersCache[it.peopleUserId] = it
        }
    }

    /**
     * Supplies a default member on demand, so getMember builds one only when the cache has no
     * entry. It may return null, and then nothing is cached.
     */
    interface MemberCreator {
        fun create(): PeopleGroupMember?
    }
}
