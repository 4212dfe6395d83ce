/*
 * Holds the group events call's result: event list, or error and message.
 */
package com.vallenor.library.features.peoplegroups

data class GetGroupEventsResponseDTO(
    val data: List<GroupEventDTO>?,
    val error: String?,
    val message: String?
)
