/*
 * Card list of group chats on a ListAdapter, which diffs each submitted list through DIFF_CALLBACK
 * and rebinds only cards whose shown fields changed. Each holder keeps its own unread badge
 * drawable. On bind it fills the banner through Glide, the last message with mentions resolved
 * against the chat's members, the message's relative time, the members row and the badge. A tap
 * hands the chat to the fragment. While the view model is searching, the found message's id and
 * time are added so the chat opens at that message.
 */
package com.vallenor.library.features.groupchats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatBinding
import com.vallenor.library.features.common.chats.ChatsNotificationUtils
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.BadgeTextDrawable

/**
 * One card per chat: banner, name, last message, its time, members and the unread count.
 */
class ChatsListAdapter(val fragment: ChatsListFragment) :
    ListAdapter<AppsGroupChat, ChatsListAdapter.ChatViewHolder>(DIFF_CALLBACK) {

    /**
     * Item ids come from the hash of the chat id, so two chats whose ids hash alike share an item
     * id.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return ChatViewHolder(ListitemChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    inner class ChatViewHolder(val binding: ListitemChatBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Built once per holder and reused across binds; only its number changes.
         */
        private val unreadBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f)).apply { maxCharacterCount = 2 }

        fun bindItem(chat: AppsGroupChat) {
            binding.chatName.text = chat.title
            // Chats without an image get the default group banner, so a recycled card never keeps
            // another chat's picture.
            Glide.with(fragment).run {
                if (chat.hasImageURL()) load(chat.imageURL) else load(R.drawable.bg_groups_default)
            }.centerCrop().into(binding.groupBanner)

            val lastMessage = chat.lastMessage
            // Set before setCustomText, which reads it while building the text. An id not found
            // among the chat's members renders as a bare "@".
            binding.lastMessage.mentionDisplayNameForId = { id -> chat.getMember(id)?.let { it.firstName + it.lastName } }
            binding.lastMessage.setCustomText(lastMessage?.text)
            // Set to "" when there is no last message, so a recycled card shows no leftover time.
            binding.lastVisitTime.text = lastMessage?.let { DateUtils.formatRelativeDateTime(fragment.requireContext(), it.createdAtDate) } ?: ""

            chat.group?.let { PeopleGroupDetailsActivity.fillMembersList(fragment, binding.membersList, it) }

            // A count of 0 or less hides the badge rather than drawing it.
            if (chat.unreadMessagesCount > 0) {
                unreadBadge.number = chat.unreadMessagesCount
                binding.unreadMessages.setImageDrawable(unreadBadge)
                binding.unreadMessages.visibility = View.VISIBLE
            } else {
                binding.unreadMessages.visibility = View.GONE
            }

            binding.chatCard.setOnClickListener {
                // A search result opens its chat at the message found
                val args = if (fragment.viewModel.isSearching && lastMessage != null) Bundle().apply {
                    putString(ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID, lastMessage.id)
                    putSerializable(ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT, lastMessage.createdAt)
                } else null
                // args is null outside a search, so the chat opens without a target message.
                fragment.selectItem(chat, args)
            }
        }
    }

    companion object {
        /**
         * Cards count as the same chat by id. Their contents are compared only by title, image,
         * last message id and unread count, so a change elsewhere, such as in members, doesn't
         * rebind the card.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppsGroupChat>() {
            override fun areItemsTheSame(oldItem: AppsGroupChat, newItem: AppsGroupChat) = oldItem.id == newItem.id

            // What the card shows; hashCode can't be used, as a chat's last message refers back to the chat
            override fun areContentsTheSame(oldItem: AppsGroupChat, newItem: AppsGroupChat) = oldItem.title == newItem.title
                    && oldItem.imageURL == newItem.imageURL && oldItem.lastMessage?.id == newItem.lastMessage?.id
                    && oldItem.unreadMessagesCount == newItem.unreadMessagesCount
        }
    }
}
