/*
 * Shows every group of the current church in a list that the search box filters. The parent's
 * applyChurch builds the church-specific view models, and this class then feeds the allGroups
 * LiveData into the parent's onGroupsChange observer. That observer holds each new list until no
 * request is RUNNING and then calls updateGroupList. applyChurch must run after onCreateView,
 * because it needs the binding.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

class AllGroupsListFragment: AbstractGroupsListFragment() {

    companion object {
        private val TAG = AllGroupsListFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?) = AllGroupsListFragment().apply { arguments = args }
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // binding throws without a view, so the fragment's view is checked instead; the parent
        // has already returned without a view.
        if (newChurch == null || view == null) return

        // Hands new lists to the parent's buffering observer, so updateGroupList is not called
        // directly from here.
        groupsViewModel!!.allGroups.observe(viewLifecycleOwner, onGroupsChange)

        // Groups are only requested for a logged-in user; otherwise the list stays as it was.
        if (THubManager.isLoggedIn) {
            groupsViewModel!!.retrieveGroups()
        }

        binding.search.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke posts the full text, so LiveData applies the filter later on the
                // main thread.
                groupsViewModel!!.allGroupsFilter.postValue(s.toString())
            }
        })
    }

    // The empty view speaks of the user's own groups, so All Groups keeps showing its list (set in onCreateView).
    override fun displayResults() {
    }

    /**
     * super must run first, because it inflates the binding that the next lines use.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
        return view
    }

    override fun updateGroupList(groupList: List<PeopleGroup>?) {
        // A null list, or an empty list with a blank filter, detaches the adapter. An empty list
        // with a filter such as "ab" goes to the else branch, so the list shows no matches.
        if (groupList == null || (groupList.isEmpty() && groupsViewModel!!.allGroupsFilter.value.isNullOrBlank())) {
            recycler.adapter = null
        } else {
            if (adapter == null) {
                // A new adapter gets stable ids before it is attached below. RecyclerView rejects
                // this change once the adapter has observers.
                adapter = GroupsListAdapter(this, true)
                adapter!!.setHasStableIds(true)
            }

            recycler.adapter ?: run {
                recycler.adapter = adapter
            }
            // Passes a copy, so the adapter gets a new list object each time.
            adapter!!.submitList(ArrayList(groupList))
            recycler.scheduleLayoutAnimation()
        }
    }
}
