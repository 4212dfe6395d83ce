/*
 * Shows a group's member list in a RecyclerView, with a fixed invite row at position 0 followed by
 * the members of dataSet, each one position further down. Filtering matches member names
 * case-insensitively against initialData and replaces dataSet with the matches, so the invite row
 * stays whatever the search text. Member rows are clickable only when the viewer is a leader and
 * the row is not the current user, and a click calls fragment.selectMember. The invite row calls
 * fragment.inviteFriends. Binding a member row needs the fragment's view model to already hold a
 * group.
 */
package com.vallenor.library.features.peoplegroups

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.PeopleGroupMember

import java.util.Locale

class MyGroupDetailsMembersListAdapter (
    val fragment: MyGroupDetailsMembersFragment,
    val initialData: List<PeopleGroupMember>,
    val isLeader: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * A separate copy of initialData, so clearing it in updateDataSet leaves the filter's source
     * list intact and each new filter starts again from the full list.
     */
    val dataSet: MutableList<PeopleGroupMember> = ArrayList(initialData)

    class GroupMemberViewHolder(
        val binding: MyGroupDetailsMembersItemBinding,
        val isLeader: Boolean
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        lateinit var fragment: MyGroupDetailsMembersFragment
        lateinit var member: PeopleGroupMember

        fun bindItem(fragment: MyGroupDetailsMembersFragment, member: PeopleGroupMember) {
            this.fragment = fragment
            this.member = member

            // The group value must be non-null by the time rows bind, or this throws.
            val group = fragment.viewModel.group.value!!
            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 86f);
            binding.name.text = member.fullName
            binding.leader.visibility = if (group.isLeader(member)) View.VISIBLE else View.INVISIBLE

            // leaders can select any member other than themselves
            var tmpPeopleUserId: String? = THubManager.getUser()?.peopleUserId
            // If no user is signed in, tmpPeopleUserId is null, so a leader can select every
            // member whose peopleUserId is non-null.
            if (isLeader && ((member.peopleUserId) != tmpPeopleUserId)) {
                binding.root.setOnClickListener(this)
            } else {
                // Turns off touch, focus and the ripple foreground so rows that cannot be selected
                // show no press feedback.
                binding.root.isClickable = false
                binding.root.isFocusable = false
                binding.root.foreground = null
            }
        }

        override fun onClick(v: View?) {
            fragment.selectMember(member)
        }
    }

    class AddMemberViewHolder(
        val binding: MyGroupDetailsMembersInviteItemBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        lateinit var fragment: MyGroupDetailsMembersFragment

        fun bindItem(fragment: MyGroupDetailsMembersFragment) {
            this.fragment = fragment
            // Needs the fragment's church to be set, or this throws.
            binding.avatar.iconTint = ColorStateList.valueOf(fragment.church!!.themeColor)
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            fragment.inviteFriends()
        }
    }

    companion object {
        private val TAG = MyGroupDetailsMembersListAdapter::class.java.simpleName
        private const val DEBUG = false
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                // A null or empty constraint restores the whole unfiltered list.
                val filteredList: List<PeopleGroupMember> = if (constraint.isNullOrEmpty()) {
                    initialData
                } else {
                    val resultList: ArrayList<PeopleGroupMember> = ArrayList()
                    for (member in initialData) {
                        // Substring match after lowercasing both sides with the device locale, so
                        // the constraint "ANN" matches the name "Joanne".
                        if (member.fullName.lowercase(Locale.getDefault() ).contains(constraint.toString().lowercase(Locale.getDefault() ))) {
                            resultList.add(member)
                        }
                    }
                    resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // The cast holds because performFiltering always stores a List of members in
                // values.
                updateDataSet(filterResults?.values as List<PeopleGroupMember>)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first position uses the invite layout, and onCreateViewHolder and
        // onBindViewHolder depend on this 0/1 split.
        return if (position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        // The extra 1 is the invite row, so an empty list or a filter with no matches still shows
        // one item.
        return (dataSet.size  + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 0){
            val itemBinding = MyGroupDetailsMembersInviteItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            viewHolder = AddMemberViewHolder(itemBinding)
        } else {
            val itemBinding = MyGroupDetailsMembersItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            viewHolder = GroupMemberViewHolder(itemBinding, isLeader)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            val viewHolder = holder as AddMemberViewHolder
            viewHolder.bindItem(fragment)
        } else {
            // Subtracts the invite row, so position 1 shows dataSet[0] and position 3 shows
            // dataSet[2].
            val member = dataSet[position - 1]
            val viewHolder = holder as GroupMemberViewHolder
            viewHolder.bindItem(fragment, member)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        // Redraws every row because a filter can add and remove items anywhere in the list.
        notifyDataSetChanged()
    }
}
