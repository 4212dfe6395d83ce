package com.vallenor.library.features.peoplegroups

/**
 * A failed call may carry error and message with null data.
 */
data class GetGroupsResponseDTO(
    val data: List<GroupDTO>?,
    val error: String?,
    val message: String?
)
