/*
 * Optional preview for a media attachment, with every field nullable.
 */
package com.vallenor.library.model

data class ChatMessageMediaThumbnail(val url: String? = null, val type: String? = null, val meta: ChatMediaMeta? = null)
