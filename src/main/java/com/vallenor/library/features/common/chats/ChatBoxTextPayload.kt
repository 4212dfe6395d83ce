/*
 * Holds chat box text plus its mention ids, which may be null.
 */
package com.vallenor.library.features.common.chats

data class ChatBoxTextPayload(
  val message: String,
  val currentMentionIds: List<String>?
)
