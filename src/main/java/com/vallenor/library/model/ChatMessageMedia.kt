/*
 * Describes one media attachment of a chat message. The source field holds one of the constants
 * below, and the thumbnail and meta fields are optional.
 */
package com.vallenor.library.model

// source: SOURCE_UPLOADED | SOURCE_GIPHY
data class ChatMessageMedia(
    val source: String,
    val url: String,
    val type: String,
    val thumbnail: ChatMessageMediaThumbnail? = null,
    val meta: ChatMediaMeta? = null
) {
    companion object{
        const val SOURCE_UPLOADED = "uploaded";
        const val SOURCE_GIPHY = "giphy";
    }
}
