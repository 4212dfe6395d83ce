/*
 * Optional media dimensions for a chat item; either may be null.
 */
package com.vallenor.library.model

import androidx.annotation.Keep

@Keep
data class ChatMediaMeta(
    val width: Double? = null,
    val height: Double? = null
)
