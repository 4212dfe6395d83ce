/*
 * Pairs a mention's shown name with the user id it refers to.
 */
package com.vallenor.library.features.common.chats

data class ChatBoxTextFieldMention(
  val displayName: String,
  val userId: String
)
