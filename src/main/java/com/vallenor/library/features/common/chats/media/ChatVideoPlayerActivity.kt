/*
 * Hosts a chat video full screen and defines the reaction extras that both chat media viewers
 * share. showVideo builds the intent from the URL and the title, then adds the chat and message
 * ids and three parallel reaction arrays through putMessageExtra. onCreate copies every extra into
 * the arguments of a ChatExoPlayerFragment. That fragment, like ChatImageViewerActivity, hands its
 * bundle to showMessageEmojis, which draws one chip per reaction and needs all three arrays that
 * putMessageExtra writes.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.media3.common.util.UnstableApi
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.ThemeHelper

class ChatVideoPlayerActivity : VideoPlayerActivity() {


    @SuppressLint("NewApi", "MissingSuperCall")
    @UnstableApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.setupActivity(savedInstanceState, true, 9)
        // Orientation is reset to unspecified after setup so the system picks it, and the window
        // goes fullscreen before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_video_player)

        setTitle(intent.getStringExtra(VideoPlayerActivity.XTRA_VIDEO_TITLE))

        // On a fresh start the fragment is created; after recreation the fragment manager has
        // already restored it, so it is only looked up to refill player.
        if (savedInstanceState == null) {
            val videoUrl = intent.getStringExtra(VideoPlayerActivity.XTRA_VIDEO_URL)

            // A null or blank URL adds no fragment and leaves player unset.
            if ((videoUrl != null) && !videoUrl.isBlank()) {
                // Launch the Fragment
                val args = Bundle()
                // Copying all extras carries the reaction arrays into the fragment's arguments
                // alongside the URL.
                args.putAll(intent.extras)
                args.putString(ExoPlayerFragment.VIDEO_URL, videoUrl)
                player = ChatExoPlayerFragment.newInstance(args)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.videoPanel, player!!)
                    .commit()
            }
        } else {
            player = supportFragmentManager.findFragmentById(R.id.videoPanel)
        }
    }

    companion object {
        private val TAG: String = ChatVideoPlayerActivity::class.java.simpleName
        private const val DEBUG: Boolean = false

        private const val XTRA_CHAT_ID = "ChatVideoPlayerActivity.CHAT_ID"
        private const val XTRA_CHAT_MESSAGE_ID = "ChatVideoPlayerActivity.CHAT_MESSAGE_ID"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_EMOJIS"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_COUNT = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_COUNT"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_ME_REACTED"


        fun putMessageExtra(intent: Intent, message: ChatMessage) : Intent {
            intent.putExtra(XTRA_CHAT_ID, message.chat.id)
            intent.putExtra(XTRA_CHAT_MESSAGE_ID, message.id)

            // Add reactions
            val emojis = ArrayList<String>()
            val count = ArrayList<Int>()
            val meReacted = ArrayList<Boolean>()
            for (reaction in message.reactions) {
                emojis.add(reaction.emoji)
                count.add(reaction.reactionsCount)
                meReacted.add(reaction.meReacted)
            }

            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS, emojis.toTypedArray())
            // The reader calls getIntArray and getBooleanArray, so the boxed lists are copied into
            // primitive arrays of the same length.
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_COUNT, IntArray(count.size) { index -> count[index] })
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED, BooleanArray(meReacted.size) { index -> meReacted[index] })

            return intent
        }

        fun showMessageEmojis(activity: Activity, emojiContainer: LinearLayout, args: Bundle) {
            // Clearing first keeps repeated calls from stacking chips; each array must be present
            // or !! throws, and the count and flag arrays must be at least as long as the emoji
            // array.
            emojiContainer.removeAllViews()
            val emojiList = args.getStringArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS)!!
            val countList = args.getIntArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_COUNT)!!
            val meReactedList = args.getBooleanArray(ChatVideoPlayerActivity.XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED)!!
            for (index in emojiList.indices) {
                val emojiTextView: EmojiTextView = EmojiTextView(activity)
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                // With 4 dp as the base, a chip gets 4 dp of padding at the top and bottom and 8
                // dp at the sides, all converted to pixels.
                emojiTextView.setPadding(padding * 2, padding, padding * 2, padding)
                emojiTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                emojiTextView.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.giving_content_subtitle, null))
                // The label is the emoji, a space and then the count, so A with 3 shows "A 3";
                // chips whose flag is true get the selected background.
                emojiTextView.setText(emojiList[index] + " " + countList[index].toString())
                emojiTextView.setBackground(ResourcesCompat.getDrawable(activity.resources,
                    if (meReactedList[index])
                        R.drawable.ripple_oval_16dp_selected
                    else
                        R.drawable.ripple_oval_16dp,
                    null))

                var lparam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lparam.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                emojiContainer.addView(emojiTextView, lparam)

                // Each chip is tagged with its emoji string, which picks it out within the
                // container.
                emojiTextView.tag = emojiList[index]
            }
        }


        fun showVideo(
            activity: Activity,
            url: String,
            message: ChatMessage
        ) {
            val intent: Intent = Intent(activity, ChatVideoPlayerActivity::class.java)
            intent.putExtra(VideoPlayerActivity.XTRA_VIDEO_URL, url)
            intent.putExtra(VideoPlayerActivity.XTRA_VIDEO_TITLE, message.text)
            putMessageExtra(intent, message)
            activity.startActivity(intent)
        }
    }
}
