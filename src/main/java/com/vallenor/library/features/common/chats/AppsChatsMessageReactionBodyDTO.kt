/*
 * Wraps one reaction as the required data field of a JSON body.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsChatsMessageReactionBodyDTO(
    val data: AppsChatsMessageReactionDTO,
)
