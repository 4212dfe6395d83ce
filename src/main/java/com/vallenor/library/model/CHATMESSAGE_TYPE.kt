/*
 * Kinds of chat message item: text, event, or a date entry.
 */
package com.vallenor.library.model

import androidx.annotation.Keep

@Keep
enum class CHATMESSAGE_TYPE {
    TEXT,
    EVENT,

    // date
    DAY,
}
