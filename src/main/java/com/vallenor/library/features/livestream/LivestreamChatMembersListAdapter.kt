/*
 * Shows chat members in a RecyclerView as display-only rows, each with an avatar, short name and
 * hidden online marker. The adapter owns a copy of the member list. updateDataSet replaces the
 * whole copy and redraws every row. There is one view type, and each holder keeps the fragment and
 * member it was last bound to.
 */
package com.vallenor.library.features.livestream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMemberExapandedBinding
import com.vallenor.library.features.groupchats.ChatMembersListAdapter
import com.vallenor.library.model.PeopleGroupMember

class LivestreamChatMembersListAdapter(
    val fragment: AppsChatRoomFragment, initialData: List<PeopleGroupMember>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies initialData, so later changes to the caller's list reach the rows only through
     * updateDataSet.
     */
    val dataSet = mutableListOf<PeopleGroupMember>().apply {
        addAll(initialData)
    }

    class LivestreamChatMemberViewHolder(val binding: ListitemChatMemberExapandedBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {


        private var _fragment: AppsChatRoomFragment? = null
        /**
         * Throws if read before bindItem has run on this holder.
         */
        val fragment: AppsChatRoomFragment
            get() = _fragment!!

        private var _member: PeopleGroupMember? = null
        /**
         * Also throws if read before the first bindItem.
         */
        val member: PeopleGroupMember
            get() = _member!!

        override fun onClick(v: View?) {
        }

        fun bindItem(fragment: AppsChatRoomFragment, member: PeopleGroupMember) {
            _fragment = fragment
            _member = member

            val imageView = binding.avatar
            PeopleGroupDetailsActivity.displayAvatar(fragment, imageView, member, 56F)

            binding.nameLabel.text = member.shortName

            // Manage online status
            binding.online.visibility = View.INVISIBLE

            // Rows take no clicks or focus, and any foreground drawable from the layout is
            // removed, so touching a row shows nothing.
            binding.root.isClickable = false
            binding.root.isFocusable = false
            binding.root.foreground = null
        }
    }

    /**
     * Every row shares one type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // This cast always holds because onCreateViewHolder creates only this holder type.
        val member = dataSet[position]
        (viewHolder as LivestreamChatMemberViewHolder).bindItem(fragment, member)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LivestreamChatMemberViewHolder(
            ListitemChatMemberExapandedBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }


    override fun getItemCount(): Int {
        return dataSet.count()
    }

    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    companion object {
        private val TAG = ChatMembersListAdapter::class.java.simpleName
        private const val DEBUG = false
    }
}
