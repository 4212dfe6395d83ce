/*
 * One emoji's reaction total, and whether the current user reacted.
 */
package com.vallenor.library.model

data class ChatMessageReaction(
    val emoji: String,
    var reactionsCount : Int,
    var meReacted: Boolean
)
