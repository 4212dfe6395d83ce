/*
 * Holds the group join requests call's result: requests, or error and message.
 */
package com.vallenor.library.features.peoplegroups

data class GetGroupRequestsResponseDTO(
    val data: List<GroupJoinRequestDTO>?,
    val error: String?,
    val message: String?
)
