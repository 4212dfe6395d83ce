/*
 * Lists the kinds of group event and maps each JSON action string to string resources for group
 * text and chat text.
 */
package com.vallenor.library.features.peoplegroups

import androidx.annotation.StringRes
import com.vallenor.library.R
import com.squareup.moshi.Json

/**
 * chatMessageId is -1 for every kind except JOIN and LEAVE.
 */
public enum class GroupEventAction(@StringRes public val groupMessageId: Int,
    @StringRes public val chatMessageId: Int = -1) {

    UNKNOWN(-1, ),

    @Json(name = "change_name")
    CHANGE_NAME(R.string.peoplegroups_events_change_name, ),

    @Json(name = "change_description")
    CHANGE_DESCRIPTION(R.string.peoplegroups_events_change_description,),

    @Json(name = "promote_leader")
    PROMOTE_LEADER(R.string.peoplegroups_events_promote_leader,),

    @Json(name = "join")
    JOIN(R.string.peoplegroups_events_joined,
        R.string.chats_events_joined
    ),

    @Json(name = "leave")
    LEAVE(R.string.peoplegroups_events_left,
        R.string.chats_events_left
    ),
}
