/*
 * Wraps a remote groups service for the logged-in user of THubManager and turns its replies into
 * PeopleGroup models inside Either, so callers never see exceptions from these calls. Each public
 * method first checks login, and often leadership or membership from the cached group, then calls
 * DATA_SERVICE with the bearer token and the church's organization id. On HTTP 4xx the error body
 * is parsed into the same response DTO, so the server's error and message reach the caller; other
 * failures become a "Connection Error". Join, leave, promote and remove refetch the group through
 * getGroup on success, while getGroup and updateGroup build groups with createGroupFromDTO.
 */
package com.vallenor.library.features.peoplegroups

import android.util.Log

import arrow.core.Either

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.RealPeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException

import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.HttpException

/**
 * A singleton, so every caller shares the same DATA_SERVICE and reads THubManager.user and
 * bearerToken fresh on each call rather than storing them.
 */
object AppsGroupsRepository: FeedRepository<PeopleGroupsArea, PeopleGroup> {

	private val TAG = AppsGroupsRepository::class.java.simpleName

	private const val DEBUG = false
	/**
	 * Compared with PlainResponseDTO.result by exact, case-sensitive equality; any other value,
	 * including null, counts as not successful.
	 */
	private const val SUCCESS = "success"

	private val DATA_SERVICE = RetrofitServiceBuilder.appsGroupService

	/**
	 * Builds a PeopleGroup from one group DTO, collecting leader and member ids from gdto.members
	 * and marking the user joined or leader when their peopleUserId appears there. With
	 * fullDetails false, joined starts from user.isJoined(gdto.id); with fullDetails true it
	 * starts false, so only the member list can set it. For example, a detail response listing the
	 * user with isLeader true yields JOINED and amILeader true, and a detail response without the
	 * user yields NOT_JOINED even if isJoined would say otherwise.
	 */
	private fun createGroupFromDTO(user: User, church: Church, area: PeopleGroupsArea, gdto: GroupDTO, fullDetails: Boolean): PeopleGroup {
		var joined = if (fullDetails) false else user.isJoined(gdto.id)
		var leader = false
		// Leader ids go into an insertion-ordered set, so a repeated id is kept once, while
		// membersIds keeps every entry in response order, including repeats.
		val leaders = LinkedHashSet<String>()
		val members = ArrayList<String>()
		for (dto in gdto.members) {
			if (dto.isLeader) {
				leaders.add(dto.id)
			}
			if (dto.id == user.peopleUserId) {
				leader = dto.isLeader == true
				joined = true
				// Side effect on the shared user object: the user's avatar color is overwritten
				// with the color the server reports for them in this group.
				user.avatarColor = dto.avatarColor
			}
			members.add(dto.id)
			// Hands AppsUsersRepository a factory that builds a RealPeopleGroupMember from this
			// DTO; whether the factory is used or an existing member is kept is decided there.
			AppsUsersRepository.getMember(dto.id, object: AppsUsersRepository.MemberCreator {
				override fun create(): PeopleGroupMember {
					return RealPeopleGroupMember(
						dto.id, dto.firstName, dto.lastName, dto.avatarImage, dto.avatarColor
					)
				}
			})
		}
		// An avatarColor of 0 falls back to the church theme color; isRequesterMembership is
		// always false here, and loadInitial may replace joinState afterwards.
		val group = PeopleGroup(
			user = user,
			isFullLoaded = fullDetails,
			id = gdto.id,
			church = church,
			areaId = area.id,
			title = gdto.name,
			summary = gdto.description,
			imageURL = gdto.avatarImage,
			avatarColor = if (gdto.avatarColor != 0) gdto.avatarColor else church.themeColor,
			meeting = gdto.meeting?.let {
				GroupMeeting(
					day = it.day, time = it.time, frequency = it.frequency
				)
			},
			hasChat = gdto.groupChat == true,
			isPrivate = gdto.groupAccess == GroupAccess.PRIVATE,
			isOpen = gdto.status == GroupStatus.OPEN,
			joinState = if (joined) PeopleGroup.JOIN_STATE.JOINED else PeopleGroup.JOIN_STATE.NOT_JOINED,
			amILeader = leader,
			isRequesterMembership = false,
			membersCount = gdto.memberCount,
			leadersIds = leaders,
			membersIds = members
		)
		return group
	}

	/**
	 * Serializes the JSON object to text and wraps it as a UTF-8 application/json body for
	 * Retrofit.
	 */
	private fun createRequestBody(dataObject: JSONObject): RequestBody {
		val requestBody = dataObject.toString()
		return requestBody.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
	}

	/**
	 * Accepts a pending join request; only allowed when the cached group says the user is a
	 * leader. Any exception, including one thrown by requireOrganizationId, becomes a "Connection
	 * Error" Left.
	 */
	suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		val church = group.church

		if (!group.amILeader) {
			return Either.Left(ErrorResult("Error", "You are not a leader of this group."))
		}
		try {
			val dto = DATA_SERVICE.acceptGroupsRequests(
				bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id, requestId = requestId
			)

			// A non-null error field is treated as failure even when the HTTP call itself
			// succeeded.
			dto.error?.let {
				return Either.Left(ErrorResult(it, dto.message))
			}
			return Either.Right(true)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Same checks and error mapping as acceptJoinRequest, but calls the decline endpoint.
	 */
	suspend fun declineJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		val church = group.church

		if (!group.amILeader) {
			return Either.Left(ErrorResult("Error", "You are not a leader of this group."))
		}
		try {
			val dto = DATA_SERVICE.declineGroupsRequests(
				bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id, requestId = requestId
			)

			dto.error?.let {
				return Either.Left(ErrorResult(it, dto.message))
			}
			return Either.Right(true)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Fetches full details for a group and rebuilds it with fullDetails true, so membership and
	 * leadership come only from the returned member list. The returned PeopleGroup is a new
	 * object; the argument is only read for its id and church.
	 */
	suspend fun getGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
		val user = THubManager.user ?: return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		val church = group.church

		// Runs outside the try, so a church without a PeopleGroupsArea makes this cast throw to
		// the caller instead of returning a Left.
		val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea
		try {
			val dto = try {
				DATA_SERVICE.getGroupDetails(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id
				)
			} catch (e: HttpException) {
				val response = e.response()
				// Integer division picks the status class: 404 / 100 is 4, so the error body is
				// parsed; 500 / 100 is 5, so the exception is rethrown to the outer catch and
				// reported as a "Connection Error".
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(GetGroupDetailsResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			// Data wins over error; if both data and error are null the block returns nothing and
			// control falls through to the indeterminate error.
			dto?.let {
				val data = it.data
				if (data != null) {
					return Either.Right(
						createGroupFromDTO(
							user = user, church = church, area = area, gdto = data, fullDetails = true
						)
					)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "getGroup() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Returns the group's events only when the cached group says the user is a member. Events
	 * whose action is UNKNOWN are dropped and the rest are sorted newest first by createdAt.
	 */
	suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<GroupEventDTO>> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		val church = group.church

		if (!group.isJoined()) {
			return Either.Left(ErrorResult("Error", "You are not a member of this group."))
		}

		try {
			val dto = DATA_SERVICE.getGroupEvents(
				bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id
			)
			// When data is null, dto.error is forced non-null; if it is also null the resulting
			// exception is caught below and reported as a "Connection Error".
			return dto.data?.let { data ->
				val list = data
					.filter { it.details.action != GroupEventAction.UNKNOWN }
					.sortedByDescending { it.createdAt }

				Either.Right(list)
			} ?: Either.Left(ErrorResult(dto.error!!, dto.message))
		} catch (e: Exception) {
			e.printStackTrace()
			return  Either.Left(ErrorResult("Connection Error", e.localizedMessage))
		}
	}

	/**
	 * Lists join requests for the whole organization, not a single group; no leader check is done
	 * here, so access is decided by the server.
	 */
	suspend fun getGroupPendingRequests(church: Church): Either<ErrorResult, List<GroupJoinRequestDTO>> {
		if (THubManager.user == null) return  Either.Left(ErrorResult("Authentication Error", "Not logged in"))

		try {
			val dto = DATA_SERVICE.getGroupsRequests(
				bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId()
			)
			return dto.data?.let {
				Either.Right(it)
			} ?: Either.Left(ErrorResult(dto.error!!, dto.message))
		} catch (e: Exception) {
			e.printStackTrace()
			return  Either.Left(ErrorResult("Connection Error", e.localizedMessage))
		}
	}

	/**
	 * Reduces the user's own pending join requests to just their group ids, the form loadInitial
	 * checks membership against through the area.
	 */
	suspend fun getMyRequestsToJoinGroupsIds(church: Church): Either<ErrorResult, List<String>> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		try {
			val dto = DATA_SERVICE.getMyGroupsRequests(
				bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId()
			)
			return dto.data?.let { data ->
				Either.Right(data.map { it.groupId })
			} ?: Either.Left(ErrorResult(dto.error!!, dto.message))
		} catch (e: Exception) {
			e.printStackTrace()
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Allowed only from NOT_JOINED, so a group in PENDING_APPROVAL is also refused with the
	 * "already a member" message. On success the group is refetched so the caller receives the
	 * server's new membership state.
	 */
	suspend fun joinGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		if (group.joinState != PeopleGroup.JOIN_STATE.NOT_JOINED) {
			return Either.Left(ErrorResult("Error", "You are already a member of this group."))
		}

		val church = group.church

		try {
			val dto = try {
				DATA_SERVICE.joinGroup(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id
				)
			} catch (e: HttpException) {
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(PlainResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				if (SUCCESS == dto.result) {
					// Returns whatever getGroup returns, so a successful join can still end as a
					// Left if the refetch fails.
					return getGroup(group)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "joinGroup() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Allowed only from JOINED; on success the group is refetched through getGroup just like
	 * joinGroup.
	 */
	suspend fun leaveGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		if (group.joinState != PeopleGroup.JOIN_STATE.JOINED) {
			return Either.Left(ErrorResult("Error", "You are not a member of this group."))
		}

		val church = group.church

		try {
			val dto = try {
				DATA_SERVICE.leaveGroup(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id
				)
			} catch (e: HttpException) {
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(PlainResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				if (SUCCESS == dto.result) {
					return getGroup(group)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "leaveGroup() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Loads the whole group list for an area in one request; lastUpdated is not used. Groups whose
	 * showInApp is not true, including null, are skipped.
	 */
	override suspend fun loadInitial(area: PeopleGroupsArea, lastUpdated: java.util.Date?): Either<ErrorResult, ListResult<PeopleGroup>> {
		val user = THubManager.user ?: return  Either.Left(
				ErrorResult("Authentication Error", "Not logged in")
		)
		val church = area.church

		try {
			val dto = try {
				DATA_SERVICE.getGroupsList(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId()
				)
			} catch (e: HttpException) {
				e.printStackTrace()
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(GetGroupsResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				val data = it.data
				if (data != null) {
					// Pending join requests are loaded once before the loop and reused for every
					// group.
					val myRequestsJoin = area.loadMyRequestToJoin()
					val groups = ArrayList<PeopleGroup>()
					for (gdto in data) {
						if (gdto.showInApp == true) {
							val group = createGroupFromDTO(user, church, area, gdto, false)
							// Requires user.peopleUserId to be non-null. A member gets JOINED; a
							// non-member whose id is in the pending list gets PENDING_APPROVAL;
							// anyone else gets NOT_JOINED. For example, group "g7" with the user
							// absent from members but "g7" in myRequestsJoin becomes
							// PENDING_APPROVAL.
							group.joinState = if (group.isMember(user.peopleUserId!!)) {
								PeopleGroup.JOIN_STATE.JOINED
							} else {
								if (myRequestsJoin.contains(group.id))
									PeopleGroup.JOIN_STATE.PENDING_APPROVAL
								else
									PeopleGroup.JOIN_STATE.NOT_JOINED
							}
							// Called for every kept group after its final joinState is set, so the
							// area sees the state computed from both membership and pending
							// requests.
							area.updateMyRequestsGroup(group)
							groups.add(group)
						}
					}
					// The count passed is the number of groups kept after filtering, not the
					// server's total, and the timestamp is the time of loading.
					return  Either.Right(
							ListResult(groups, Date(), groups.size)
					)
				} else {
					it.error?.let { error ->
						return Either.Left(
								ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "loadInitial() No response body from Apps Groups endpoint!!")
			return Either.Left(
					ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			e.printStackTrace()
			return  Either.Left(
					ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * The whole list arrives in loadInitial, so paging always returns a Left.
	 */
	override suspend fun loadPage(area: PeopleGroupsArea, page: Int): Either<ErrorResult, ListResult<PeopleGroup>> {
		return Either.Left(
				ErrorResult("Not supported", "This content type does not support pagination.")
		)
	}

	/**
	 * Sets or clears leadership for a member by sending a body like {"data": {"leader":true}};
	 * passing false demotes. Requires the current user to be a leader and refetches the group on
	 * success.
	 */
	suspend fun promoteLeader(group: PeopleGroup, member: PeopleGroupMember, isLeader: Boolean): Either<ErrorResult, PeopleGroup> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		if (!group.amILeader) {
			return Either.Left(ErrorResult("Error", "You are not a leader of this group."))
		}

		val church = group.church
		try {
			// The flag is a Kotlin Boolean interpolated as true or false, so the string is always
			// valid JSON.
			val requestBodyObject = JSONObject("{\"data\": {\"leader\":${isLeader}}}")
			val dto = try {
				val memberId = member.peopleUserId
				val requestBody = createRequestBody(requestBodyObject)
				DATA_SERVICE.promoteLeader(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id, memberId = memberId, body = requestBody
				)
			} catch (e: HttpException) {
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(PlainResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				if (SUCCESS == dto.result) {
					return getGroup(group)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "promoteLeader() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Removes a member, identified by peopleUserId, from the group; leader-only, with the same 4xx
	 * parsing and refetch on success as the other mutations.
	 */
	suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
		if (THubManager.user == null) return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		if (!group.amILeader) {
			return Either.Left(ErrorResult("Error", "You are not a leader of this group."))
		}

		val church = group.church

		try {
			val dto = try {
				val memberId = member.peopleUserId
				DATA_SERVICE.removeMember(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id, memberId = memberId
				)
			} catch (e: HttpException) {
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(PlainResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				if (SUCCESS == dto.result) {
					return getGroup(group)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "removeMember() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}

	/**
	 * Sends the new group data and builds the result directly from the details in the response,
	 * with fullDetails true, instead of making a second getGroup call. Like getGroup, the area
	 * lookup runs outside the try and needs the church to have a PeopleGroupsArea.
	 */
	suspend fun updateGroup(group: PeopleGroup, newData: UpdateGroupDataDTO): Either<ErrorResult, PeopleGroup> {
		val user = THubManager.user ?: return  Either.Left(
			ErrorResult("Authentication Error", "Not logged in")
		)

		if (!group.amILeader) {
			return Either.Left(ErrorResult("Error", "You are not a leader of this group."))
		}

		val church = group.church
		val area = church.getAreaByType(PeopleGroupsArea.AREA_TYPE) as PeopleGroupsArea
		try {
			val dto = try {
				// Set all the fields for the request body
				val requestBody = UpdateGroupRequestDTO(
					data = newData
				)
				DATA_SERVICE.updateGroupDetails(
					bearerToken = THubManager.bearerToken, organizationId = church.requireOrganizationId(), groupId = group.id, body = requestBody
				)
			} catch (e: HttpException) {
				val response = e.response()
				if (response?.code()!! / 100 == 4) {
					// 4xx bodies are parsed as group-details responses here, not PlainResponseDTO,
					// because the success reply of this endpoint has the same shape.
					val adapter = RetrofitServiceBuilder.moshi
						.adapter(GetGroupDetailsResponseDTO::class.java)
					val errorResponse = response!!.errorBody()?.string()
					try {
						errorResponse?.let {
							adapter.fromJson(it)
						}
					} catch (jde: JsonDataException) {
						jde.printStackTrace()
						null
					}
				} else {
					throw e
				}
			}

			dto?.let {
				val data = it.data
				if (data != null) {
					return Either.Right(
						createGroupFromDTO(
							user = user, church = church, area = area, gdto = data, fullDetails = true
						)
					)
				} else {
					it.error?.let { error ->
						return Either.Left(
							ErrorResult(error, it.message)
						)
					}
				}
			}
			Log.e(TAG, "updateGroup() No response body from Apps Groups endpoint!!")
			return Either.Left(
				ErrorResult("Indeterminate error", "An unknown error has occurred.")
			)
		} catch (e: Exception) {
			e.printStackTrace()
			return  Either.Left(
				ErrorResult("Connection Error", e.localizedMessage)
			)
		}
	}
}
