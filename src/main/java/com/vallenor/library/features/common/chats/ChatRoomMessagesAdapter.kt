/*
 * Turns a list of chat messages into RecyclerView rows. Both submitList overloads first pass the
 * list through processList, which inserts day-separator items and reverses the order, and
 * ListAdapter then diffs the result with DIFF_CALLBACK. getItemViewType uses layout resource ids
 * as view types, and onCreateViewHolder maps them back to one of three holders: day separators,
 * event lines and user messages. Each holder keeps the bound message in a shared msg field, so
 * listeners built once per holder act on whichever message it currently shows. User-message rows
 * load media through chained Glide requests with fallbacks, build reaction pills, and call back
 * into the owning fragment for reactions, deletion and the media viewers.
 */
package com.vallenor.library.features.common.chats

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatLineEventBinding
import com.vallenor.library.databinding.ListitemChatLineNewdayBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import com.vallenor.library.features.common.chats.media.ChatVideoPlayerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.BindableViewHolder
import java.io.File
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * The fragment supplies resources, context, the current chat, theming and the callbacks rows
 * invoke. amILeader is fixed for the adapter's lifetime, so either every user-message row gets the
 * delete long-press or none does.
 */
class ChatRoomMessagesAdapter(val fragment: AbstractChatMessageListFragment<*,*>, val amILeader: Boolean) : ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(ChatRoomMessagesAdapter.DIFF_CALLBACK) {

    companion object {
        private const val DEBUG = false
        @Suppress("unused")
        private val TAG: String = ChatRoomMessagesAdapter::class.java.simpleName

        /**
         * Decides which rows ListAdapter rebinds after each submitted list.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {

            // Only id, createdAtDate and updatedAt are compared. A message whose other fields
            // differ while these three match is treated as unchanged and is not rebound.
            override fun areContentsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ): Boolean {
                return (msg1.id == msg2.id
                        && msg1.createdAtDate == msg2.createdAtDate
                        && msg1.updatedAt == msg2.updatedAt)
            }


            // Day separators get ids built from the following message's id and its day, so the
            // same separator matches itself across successive lists.
            override fun areItemsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ): Boolean {
                return msg1.id == msg2.id
            }
        }
    }

    /**
     * Read once when the adapter is constructed, so a user change afterwards is not reflected in
     * which messages get the own-message tint.
     */
    val myUserId: String? = THubManager.getUser()?.peopleUserId
    /**
     * Resolved once from fragment.resources at construction; a Fragment's getResources throws if
     * the fragment is not attached, so the adapter must be created while it is.
     */
    val myBackgroundColorList: ColorStateList = ColorStateList.valueOf(ResourcesCompat.getColor(fragment.resources, R.color.chats_my_message_background, null))
    /**
     * Empty until the owner assigns it. Until then every mention lookup in bindItem returns null.
     */
    var membersList = listOf<PeopleGroupMember>()

    /**
     * Walks the list in the given order and adds a DAY separator before any non-DAY message whose
     * calendar day (truncated in its own zone) differs from the previous item's day. The very
     * first item never gets one. Example: A and B on day 1, then C on day 2, gives [A, B, DAY_C,
     * C], which is then reversed.
     */
    private fun processList(list: List<ChatMessage>?): List<ChatMessage>? {
        // A null list is passed on unchanged, so ListAdapter clears its contents as it does for
        // submitList(null).
        if (list == null) return list

        var currentDay: ZonedDateTime? = null
        var previousMsg: ChatMessage? = null
        val processed = mutableListOf<ChatMessage>()
        list.forEach {msg ->

            val msgTruncatedCreatedAt = msg.createdAt.truncatedTo(ChronoUnit.DAYS)

            // If we changed days, it's a new day and not a "DAY" msgType message, add a date separator message
            if (msg.msgType != CHATMESSAGE_TYPE.DAY && previousMsg != null && msgTruncatedCreatedAt != currentDay) {
                // Add a new day separator for this new day
                val dayMsg = ChatMessage("DAY_${msg.id}-$msgTruncatedCreatedAt", msg.chat, CHATMESSAGE_TYPE.DAY, null, null, null, msg.createdAt)
                // The separator id embeds the message id and the truncated date, so it is unique
                // per message and day. Its createdAt is the triggering message's timestamp.
                processed.add(dayMsg)
            }

            processed.add(msg)

            // DAY items already present in the input also update currentDay. Same-day messages
            // following such an item therefore do not get a second separator.
            currentDay = msgTruncatedCreatedAt.truncatedTo(ChronoUnit.DAYS)
            previousMsg = msg
        }

        // Continuing the example, the result is [C, DAY_C, B, A]. After reversal each separator
        // sits right after the first message of its day.
        return processed.reversed()
    }


    /**
     * Combines the hash codes of the id's two halves and of the whole id. The arithmetic is done
     * in Int and wraps on overflow before toLong, so the result always lies within Int range.
     */
    override fun getItemId(position: Int): Long {
        val msg = getItem(position)
        val len = msg.id.length

        return ((msg.id.substring(0, len/2).hashCode() * 17) + (msg.id.substring(len/2, len).hashCode() * 37) + (msg.id.hashCode() * 71)).toLong()
    }


    /**
     * Layout resource ids double as view types. The when has no else branch, so each
     * CHATMESSAGE_TYPE value must map to a layout here.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = getItem(position)
        val layoutRes = when(msg.msgType) {
            CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
            CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
            CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
        }

        return layoutRes
    }

    /**
     * Items with a null value are skipped, leaving the holder showing whatever it was last bound
     * to.
     */
    override fun onBindViewHolder(viewHolder: BindableViewHolder<ChatMessage>, position: Int) {
        val msg = getItem(position)
        if (msg!=null) {
            viewHolder.bindItem(msg)
        }
    }


    /**
     * Any view type other than the event and day layouts, including the text layout, gets a
     * user-message holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<ChatMessage> {
        return if (viewType == R.layout.listitem_chat_line_event) {
            val itemBinding = ListitemChatLineEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ChatEventViewHolder(itemBinding)
        } else if (viewType == R.layout.listitem_chat_line_newday) {
            val itemBinding = ListitemChatLineNewdayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ChatDayViewHolder(itemBinding)
        } else {
            val itemBinding = ListitemChatLineTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ChatUserMessageViewHolder(itemBinding)
        }
    }


    /**
     * Each subclass calls super.bindItem first, so msg is set before that subclass or any of its
     * listeners reads it.
     */
    abstract inner class AbstractChatMessageViewHolder(itemview: View) : BindableViewHolder<ChatMessage>(itemview) {

        /**
         * lateinit: reading it before the first bind throws. Listeners created once per holder
         * read this field at event time, so they always act on the currently bound message.
         */
        lateinit var msg: ChatMessage

        override fun bindItem(item: ChatMessage) {
            this.msg = item
        }
    }


    /**
     * Shows only the formatted month and day of the separator's createdAtDate.
     */
    inner class ChatDayViewHolder(val binding: ListitemChatLineNewdayBinding) : AbstractChatMessageViewHolder(binding.root) {
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            binding.day.text = DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)
        }
    }


    inner class ChatEventViewHolder(val binding: ListitemChatLineEventBinding) : AbstractChatMessageViewHolder(binding.root) {

        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            // The event's action supplies a string resource and the actor's full name fills its
            // argument. The !! throws if an EVENT message has no event; if actionBy is null, a
            // null argument is passed to the format.
            binding.message.text = fragment.getString(msg.event!!.action.chatMessageId, msg.event!!.actionBy?.fullName)
        }
    }


    /**
     * Renders a user's message: text with mentions, author, leader chip, optional media, reactions
     * and leader-only delete.
     */
    inner class ChatUserMessageViewHolder(val binding: ListitemChatLineTextBinding) : AbstractChatMessageViewHolder(binding.root) {
        /**
         * Runs once per holder, not per bind, so chip colours come from whichever church the
         * fragment had when the holder was created. With no church, the layout's default colours
         * stay.
         */
        init {
            // Set leader chip colors
            fragment.church?.let {church ->
                binding.isLeader.setChipBackgroundColor(ColorStateList.valueOf(church.themeColor))
                binding.isLeader.setTextColor(church.themeComplementaryColor)
            }
        }


        /**
         * Holds whatever showReactionPopup returned on the last press of the new-emoji button.
         */
        var reactions: View? = null

        /**
         * Returning true consumes every touch event, so only ACTION_DOWN does anything and no
         * click handling on the button runs.
         */
        private val emojiTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        reactions = fragment.showReactionPopup(v, msg)
                    }
                }
                return true
            }
        }


        /**
         * Hides the progress bar only on success. On failure it stays visible while the request's
         * error fallback loads, and that fallback's own listener hides it.
         */
        private val hideOnSuccessLoafingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on to set the error drawable or error request
                // itself.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

        }

        /**
         * Hides the bar on both outcomes. It is attached to the last request in a fallback chain,
         * or to a request with no fallback request.
         */
        private val hideLoadingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

        }

        /**
         * Same as the listener above, typed for GIF requests made with asGif.
         */
        private val alwaysHideBarGifListener = object : RequestListener<GifDrawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<GifDrawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
            override fun onResourceReady(
                resource: GifDrawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<GifDrawable>?,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Shows the giphy logo and loads the url as an animated GIF, with a grey placeholder also
         * used on error, fitted with centerInside.
         */
        private fun displayGiphy(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            binding.giphyLogo.visibility = View.VISIBLE

            val placeholder = ColorDrawable(Color.GRAY)
            val requestOptions = RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .centerInside()

            val load = Glide.with(fragment)
                .asGif()
                .load(url)
                .apply(requestOptions)
                .listener(alwaysHideBarGifListener)

            // The cross-fade is requested only when the media has no meta. This same check is
            // applied to each request in this file that sets a transition.
            if (media.meta == null) {
                load.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            load.into(binding.media)
        }


        /**
         * Builds a three-step chain. The thumbnail url, when present, is tried first. On failure
         * the full remote url is tried, and on failure again the same url string is opened as a
         * local File, sized with override(width, height).
         */
        private fun displayUploaded(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            val placeholder = ColorDrawable(Color.GRAY)
            val requestOptions = RequestOptions()
            requestOptions // Use requestOptions.clone() if overriding dimensions to avoid unwanted side effects
                .placeholder(placeholder)
                .error(placeholder)
                .centerInside()

            // The override is applied to a clone, so only the local-file fallback is resized; the
            // remote requests keep the unsized options.
            var overrideOptions = requestOptions.clone() as RequestOptions
            overrideOptions = overrideOptions.override(width, height)


            // Built first because it serves as the error request of the remote load below. Its
            // listener hides the progress bar on both outcomes, since it is the last step.
            val originalImage = Glide.with(fragment)
                .load(File(url))
                .apply(overrideOptions)
                .listener(hideLoadingMediaProgressBarListener)

            if (media.meta == null) {
                originalImage.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            // An Authorization header with the bearer token is added only when isChatsUrl accepts
            // the url. Other urls are requested without it.
            var load = Glide.with(fragment)
                .load(if (!RetrofitServiceBuilder.isChatsUrl(url)) GlideUrl(url) else GlideUrl(url, LazyHeaders.Builder()
                    .addHeader("Authorization", THubManager.bearerToken).build()))

                .apply(requestOptions)
                .error(originalImage)
                .listener(hideOnSuccessLoafingMediaProgressBarListener)

            if (media.meta == null) {
                load.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            // When a non-blank thumbnail url exists, the chain is rebuilt with the thumbnail in
            // front and the previous remote load as its error request.
            if (!media.thumbnail?.url.isNullOrBlank()) {
                load = Glide.with(fragment)
                    .load(if (!RetrofitServiceBuilder.isChatsUrl(media.thumbnail?.url)) GlideUrl(media.thumbnail?.url!!) else GlideUrl(media.thumbnail?.url!!, LazyHeaders.Builder()
                        .addHeader("Authorization", THubManager.bearerToken).build()))
                    .apply(requestOptions)
                    .error(load)
                    .listener(hideOnSuccessLoafingMediaProgressBarListener)

                if (media.meta == null) {
                    load.transition(DrawableTransitionOptions.withCrossFade(250))
                }
            }

            // Starting the outermost request runs the fallbacks in order: thumbnail, then remote
            // url, then local file.
            load.into(binding.media)
        }


        /**
         * Holders are recycled, so every view property set in one branch below is reset in the
         * other. Otherwise a row would keep state from the message it showed before.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            // A message with an empty id shows the sending progress bar. The emoji button is made
            // INVISIBLE rather than GONE, so the row keeps its layout.
            if (msg.id == "") {
                fragment.themeHelper.setProgressBarTheme(binding.sendingMessageProgressBar)
                binding.sendingMessageProgressBar.visibility = View.VISIBLE
                binding.newEmojiButton.visibility = View.INVISIBLE
            } else {
                binding.sendingMessageProgressBar.visibility = View.GONE
                binding.newEmojiButton.visibility = View.VISIBLE
            }

            // If it's my message, change background color
            if (msg.authorId == myUserId) {
                // Own messages get the tint; others clear it, so a recycled row doesn't keep the
                // tint.
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }

            // Set text
            binding.message.run {
                // Resolves a mentioned user id against membersList at lookup time, returning null
                // when no member matches.
                mentionDisplayNameForId = { userId ->
                    val firstLevelMembers = membersList.filter { it.peopleUserId == userId }
                    if (firstLevelMembers.isNotEmpty()) {
                        val member = firstLevelMembers.first()
                        // Uses the first matching member. The two capitalized names are
                        // concatenated directly, with no separator between them.
                        member.firstName.capitalize() + member.lastName.capitalize()
                    } else {
                        null
                    }
                }
                setCustomText(msg.text)
            }
            // Visibility follows the text the view ends up holding after setCustomText, not the
            // raw msg.text.
            binding.message.text.let {
                if (it.isNullOrEmpty()) {
                    binding.message.visibility = View.GONE
                } else {
                    binding.message.visibility = View.VISIBLE
                }
            }

            // Get user and group
            val chat = fragment.chat!!
            // When this is null, the avatar, name and leader chip are made INVISIBLE so the
            // message body keeps its alignment.
            val author = msg.authorOrUnknown

            // User avatar, name and ID
            if (author != null) {
                binding.avatar.visibility = View.VISIBLE
                PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, author, 36f)
                binding.author.visibility = View.VISIBLE
                binding.author.text = author.fullName
                // The chip shows only when the message's chat lists the author as a leader.
                binding.isLeader.visibility = if (msg.chat.isLeader(author.peopleUserId)) View.VISIBLE else View.GONE
            } else {
                binding.avatar.visibility = View.INVISIBLE
                binding.author.visibility = View.INVISIBLE
                binding.isLeader.visibility = View.INVISIBLE
            }

            // Every media-related view is hidden first, so a recycled row that showed media
            // doesn't keep it when the new message has none.
            binding.media.visibility = View.GONE
            binding.giphyLogo.visibility = View.GONE
            binding.loadingMediaProgressBar.visibility = View.GONE
            binding.playButton.visibility = View.GONE
            // A null media list skips all media handling; only the first media entry is ever
            // shown.
            item.media?.first().let { media ->
                if (media != null) {
                    fragment.themeHelper.setProgressBarTheme(binding.loadingMediaProgressBar)
                    binding.loadingMediaProgressBar.visibility = View.VISIBLE
                    val url : String = media.url
                    binding.media.visibility = View.VISIBLE
                    // Tapping opens the image viewer for image/jpeg and image/gif, and the video
                    // player for video/mp4; other types do nothing.
                    binding.media.setOnClickListener {
                        if (media.type == "image/jpeg" || media.type == "image/gif") {
                            ChatImageViewerActivity.showImage(fragment.requireActivity(), item)
                        } else if (media.type == "video/mp4") {
                            ChatVideoPlayerActivity.showVideo(fragment.requireActivity(), url, item)
                        }
                    }

                    if (media.type == "video/mp4") {
                        binding.playButton.visibility = View.VISIBLE
                    }

                    // The thumbnail's meta is preferred over the media's, with 1024 when both are
                    // missing. Example: no thumbnail meta and media meta width 640 gives 640.
                    val width = (media.thumbnail?.meta?.width ?: media.meta?.width)?.toInt() ?: 1024
                    val height = (media.thumbnail?.meta?.height ?: media.meta?.height)?.toInt() ?: 1024
                    // The source picks the loader: giphy and uploaded have dedicated paths; any
                    // other source uses the centre-cropped loader below.
                    if (media.source == "giphy") {
                        displayGiphy(media, width, height, url)
                    } else if (media.source == "uploaded") {
                        displayUploaded(media, width, height, url)
                    } else {
                        // Centre-cropped, cross-faded load with a grey placeholder and error
                        // drawable. Its listener hides the bar on both outcomes.
                        var load = Glide.with(fragment)
                                .load(url)
                                .placeholder(android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade(250))
                                .error(android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY))
                                .listener(hideLoadingMediaProgressBarListener)

                        // As with uploads, a thumbnail is tried first, with the full url as its
                        // error request.
                        if (!media.thumbnail?.url.isNullOrBlank()) {
                            load = Glide.with(fragment)
                                    .load(media.thumbnail?.url!!)
                                    .placeholder(android.graphics.drawable.ColorDrawable(android.graphics.Color.GRAY))
                                    .centerCrop()
                                    .transition(DrawableTransitionOptions.withCrossFade(250))
                                    .error(load)
                                    .listener(hideOnSuccessLoafingMediaProgressBarListener)
                        }
                        load.into(binding.media)
                    }
                }
            }


            // Message reactions
            binding.emojiContainer.removeAllViews()
            // The container is emptied just above on every bind because recycled rows would
            // otherwise keep the previous message's pills.
            if (msg.reactions.isEmpty()) {
                binding.emojiContainer.visibility = View.GONE
            } else {
                binding.emojiContainer.visibility = View.VISIBLE
            }
            msg.reactions.forEach {
                val emojiReaction = EmojiTextView(fragment.requireContext())
                // With 4 dp converted and truncated to p pixels, each pill gets 2p horizontal and
                // p vertical padding, plus a 12 dp right margin.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                emojiReaction.setPadding(padding*2, padding, padding*2, padding)
                emojiReaction.setTypeface(Typeface.SANS_SERIF, 0)
                emojiReaction.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.giving_content_subtitle, null))
                emojiReaction.text = "${it.emoji} ${it.reactionsCount}"
                // The selected background marks reactions the current user has made.
                emojiReaction.background = ResourcesCompat.getDrawable(fragment.resources, if (it.meReacted) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp, null)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                }
                binding.emojiContainer.addView(emojiReaction, params)

                // The emoji is stored as the tag so the click handler sends the emoji of the pill
                // that was tapped.
                emojiReaction.tag = it.emoji
                emojiReaction.setOnClickListener {view ->
                    fragment.sendEmoji(msg, view.tag as String)
                }
            }

            // Set on every bind; the listener reads msg when touched, so it targets the current
            // message.
            binding.newEmojiButton.setOnTouchListener(emojiTouchListener)

            // Leaders can delete messages from a long-press popup menu
            if (amILeader) {

                // The popup holds a single item, which is why getItem(0) below is the Delete entry
                // just added.
                val longClick = View.OnLongClickListener {

                    val popupMenu = PopupMenu(fragment.requireContext(), binding.root)
                    val add = popupMenu.menu.add("Delete")
                    val itemDelete = SpannableString("Delete")
                    // Replacing the title with this span colours the Delete entry red.
                    itemDelete.setSpan(ForegroundColorSpan(Color.RED), 0, itemDelete.length, 0);
                    popupMenu.menu.getItem(0).title = itemDelete
                    // The click handler compares against the same SpannableString set as the
                    // title; any click returns true, marking it handled.
                    popupMenu.setOnMenuItemClickListener {item ->
                        if (item.title == itemDelete) {
                            fragment.deleteMessage(msg)
                        }
                        true
                    }
                    popupMenu.show()
                    true
                }

                // Attached to the media, the text and the row itself, so a long press on any of
                // them opens the menu.
                binding.media.setOnLongClickListener(longClick)
                binding.message.setOnLongClickListener(longClick)
                binding.root.setOnLongClickListener(longClick)
            }
        }
    }



    /**
     * Every submitted list goes through processList, so callers pass raw messages and the
     * separators and reversed order are added here.
     */
    override fun submitList(list: List<ChatMessage>?) {
        super.submitList(processList(list))
    }

    /**
     * Same as above; the commit callback runs once the processed list is committed.
     */
    override fun submitList(list: List<ChatMessage>?, commitCallback: Runnable?) {
        super.submitList(processList(list), commitCallback)
    }
}
