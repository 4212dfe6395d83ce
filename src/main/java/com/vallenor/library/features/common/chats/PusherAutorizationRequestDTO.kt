/*
 * Holds the channel name and socket id sent as a JSON body.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PusherAutorizationRequestDTO(
    val channel_name: String,
    val socket_id: String
)
