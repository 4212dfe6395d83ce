/*
 * Lists the group members offered for a mention. Each row shows the member's full name and an
 * avatar drawn with the fragment and 32f as the size argument. Assigning dataList sends no change
 * notification, so whoever swaps it must notify the adapter. A tap calls the single listener set
 * through setOnSelectMentionUser; a later call replaces the earlier listener, and with none set a
 * tap does nothing.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMentionUserBinding
import com.vallenor.library.model.PeopleGroupMember

/**
 * The members offered while typing a mention; a tap hands the member to the listener.
 */
class MentionsListAdapter(val context: Context, val fragment: Fragment) :
    RecyclerView.Adapter<MentionsListAdapter.MentionViewHolder>() {

    var dataList: List<PeopleGroupMember> = listOf()
    private var onSelectMentionUser: ((PeopleGroupMember) -> Unit)? = null

    fun setOnSelectMentionUser(listener: (PeopleGroupMember) -> Unit) {
        onSelectMentionUser = listener
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
        return MentionViewHolder(ListitemChatMentionUserBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
        val member = dataList[position]
        holder.binding.mentionAuthor.text = member.fullName
        PeopleGroupDetailsActivity.displayAvatar(fragment, holder.binding.mentionAvatar, member, 32f)
        // The member is captured on each bind, so a recycled row passes on the member it currently
        // shows.
        holder.binding.root.setOnClickListener { onSelectMentionUser?.invoke(member) }
    }

    class MentionViewHolder(val binding: ListitemChatMentionUserBinding) : RecyclerView.ViewHolder(binding.root)
}
