/*
 * Shows group members as rows, each with an avatar and full name, in a RecyclerView. The adapter
 * keeps its own mutable copy of the members in dataSet. onCreateViewHolder inflates a row binding.
 * onBindViewHolder passes the fragment and the member at that position to the view holder, which
 * draws the row. updateDataSet swaps in a whole new list and redraws all rows.
 */
package com.vallenor.library.features.peoplegroups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.ListitemGroupDetailsAdminBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.PeopleGroupMember

import de.hdodenhof.circleimageview.CircleImageView

class GroupsDetailsLeadersListAdapter(
    val fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
    private var initialData: List<PeopleGroupMember>
) :
    RecyclerView.Adapter<GroupsDetailsLeadersListAdapter.GroupMemberViewHolder>() {

    /**
     * Building a new ArrayList copies initialData, so clearing and refilling dataSet never changes
     * the list the caller passed in.
     */
    val dataSet: MutableList<PeopleGroupMember> = ArrayList<PeopleGroupMember>(initialData)

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(viewHolder: GroupMemberViewHolder, position: Int) {
        val member = dataSet[position]
        viewHolder.bindItem(fragment, member)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        return GroupMemberViewHolder(
            ListitemGroupDetailsAdminBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * Replaces every member rather than merging, so the list passed in becomes the full new
     * contents, and duplicates are kept as given.
     */
    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        // Nothing here works out which rows changed, so every row is rebound; without this call
        // the RecyclerView could show stale rows or ask for positions past the new size.
        this.notifyDataSetChanged()
    }

    class GroupMemberViewHolder(val binding: ListitemGroupDetailsAdminBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Both lateinit fields are set only in bindItem, so reading them before the first bind
         * throws UninitializedPropertyAccessException.
         */
        lateinit var fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>
        lateinit var member: PeopleGroupMember

        fun bindItem(
            fragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>,
            member: PeopleGroupMember
        ) {
            this.fragment = fragment
            this.member = member

            val imageView: CircleImageView = binding.avatar

            PeopleGroupDetailsActivity.displayAvatar(
                fragment,
                imageView,
                member,
                57f
            )

            binding.name.text = member.fullName

            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            return
        }
    }

    companion object {
        private const val DEBUG = false

        @Suppress("unused")
        private val TAG: String = GroupsDetailsLeadersListAdapter::class.java.simpleName
    }
}
