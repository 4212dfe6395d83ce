/*
 * Lists the members of a people group inside a chat room. The adapter keeps its own mutable copy
 * of the members, and updateDataSet swaps the whole list and redraws every row. Each row's holder
 * shows the avatar and short name and hides the online marker. It makes the row clickable only
 * when the adapter was built with isLeader true and the row is not the signed-in user.
 */
package com.vallenor.library.features.groupchats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMemberExapandedBinding
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember

internal class ChatMembersListAdapter(
    val fragment: ChatRoomFragment,
    initialData: List<PeopleGroupMember>,
    val isLeader: Boolean,
    val group: PeopleGroup
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private val TAG = ChatMembersListAdapter::class.java.simpleName
        private const val DEBUG = false
    }

    // our data set is editable, copy the original data
    val dataSet: MutableList<PeopleGroupMember> = ArrayList<PeopleGroupMember>(initialData)

    override fun getItemViewType(position: Int): Int {
        // only one type of view is used
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListitemChatMemberExapandedBinding.inflate(inflater, parent, false)

        // Every holder receives the adapter's isLeader flag once, at creation.
        return ChatMemberViewHolder(binding, isLeader)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder creating only ChatMemberViewHolder, matching the
        // single view type.
        val item = dataSet[position]
        (viewHolder as ChatMemberViewHolder).bindItem(fragment, item, group)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    fun updateDataSet(newData: List<PeopleGroupMember>) {
        // first, remove existing data
        dataSet.clear()

        // insert new items
        dataSet.addAll(newData)
        // A full-set notification rebinds every visible row; no per-item change is computed.
        notifyDataSetChanged()
    }


    class ChatMemberViewHolder(
        val binding: ListitemChatMemberExapandedBinding,
        val isLeader: Boolean
    ): RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Both backing fields stay null until bindItem runs, so reading fragment or member before
         * binding throws through the !! operator.
         */
        private var _fragment: ChatRoomFragment? = null
        val fragment: ChatRoomFragment
            get() = _fragment!!

        private var _member: PeopleGroupMember? = null
        val member: PeopleGroupMember
            get() = _member!!

        fun bindItem(fragment: ChatRoomFragment, member: PeopleGroupMember, group: PeopleGroup) {
            _fragment = fragment
            _member = member

            val avatarView = binding.avatar

            // display the avatar
            PeopleGroupDetailsActivity.displayAvatar(fragment, avatarView, member, 56f)

            binding.nameLabel.text = member.shortName

            // The online marker is hidden on every bind, whatever the member's state.
            binding.online.visibility = View.INVISIBLE

            // Only leaders get a clickable item, and not on their own entry.
            val user = THubManager.getUser()
            // With no signed-in user, leaderId is null, so a leader view treats every member with
            // a non-null id as clickable.
            val leaderId = user?.peopleUserId

            // clickable only if leader is true and member is not the logged in user
            if (isLeader && member.peopleUserId != leaderId) {
                // The holder itself is the listener, so the click reaches its onClick with the
                // member stored by this bind.
                binding.root.setOnClickListener(this)
            } else {
                // otherwise the item is not clickable
                binding.root.isClickable = false
                binding.root.isFocusable = false
                // Clearing the foreground removes any overlay drawable, such as press feedback,
                // from rows that cannot be clicked.
                binding.root.foreground = null
            }
        }

        override fun onClick(v: View?) {
        }
    }
}
