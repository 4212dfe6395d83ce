/*
 * Renders chat text with each mention token replaced by "@" and the name returned by
 * mentionDisplayNameForId, colored with a foreground span. setCustomText copies the text between
 * matches unchanged, so everything except the tokens appears as sent.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a chat message whose mentions, sent as "@____<userId>____@" (ChatBoxMentionTextField), read
 * as "@Name" in the mention color.
 */
class MentionMessageTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var mentionDisplayNameForId: ((String) -> String?)? = null

    fun setCustomText(message: String?) {
        if (message == null) {
            text = null
            return
        }
        val builder = SpannableStringBuilder()
        var last = 0
        // The lazy .+? keeps neighboring mentions apart: "@____a____@ hi @____b____@" yields ids a
        // and b, not one id spanning both tokens.
        for (match in MENTION.findAll(message)) {
            builder.append(message, last, match.range.first)
            val start = builder.length
            // An id the lookup doesn't know, or an unset lookup, leaves just a colored "@".
            builder.append("@").append(mentionDisplayNameForId?.invoke(match.groupValues[1]) ?: "")
            builder.setSpan(ForegroundColorSpan(MENTION_COLOR), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // range.last is inclusive, hence the + 1 to resume copying right after the closing
            // "@".
            last = match.range.last + 1
        }
        text = builder.append(message, last, message.length)
    }

    companion object {
        private val MENTION = Regex("@____(.+?)____@")
        private val MENTION_COLOR = Color.parseColor("#57B8D9")
    }
}
