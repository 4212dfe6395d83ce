/*
 * Shows the signed-in user's people groups, with a search field that filters them and an
 * empty-state view shown instead of the list. Once a church is applied, applyChurch wires the
 * listeners, observes myGroups from the shared view model and requests the groups. Each new list
 * passes through updateGroupList, which chooses between the empty-state view and the recycler.
 * Focusing an empty list, or tapping the find button, posts a "MoveToAllGroups" fragment result
 * for the parent to handle.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

class MyGroupsListFragment : AbstractGroupsListFragment() {

    override var area: PeopleGroupsArea?
        get() = super.area
        set(value) {
            super.area = value
        }


    /**
     * Wires the search field and the find-group button, starts observing the user's groups
     * and requests them once a church and the binding are available.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (newChurch == null) {
            // We don't have the Church or the Binding loaded yet.
            return
        }
        // Without the binding no listener can be attached, so the observer and the first retrieval
        // are skipped as well.
        if (_binding == null) {
            return
        }
        // Only allow the move to the All Groups if the user clicks on this field and the adapter is empty
        binding.search.editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (adapter != null && adapter!!.itemCount != 0) {
                    // It's not empty, so ignore this
                } else {
                    // It is empty, so take the user to all groups
                    parentFragmentManager.setFragmentResult("MoveToAllGroups", bundleOf("MoveToAllGroups" to true))
                    // Clearing focus lets a later tap gain focus again and send the result again.
                    v.clearFocus()
                }
            }
        }
        binding.findGroupButton.setOnClickListener {
            // Move to All Groups
            parentFragmentManager.setFragmentResult("MoveToAllGroups", bundleOf("MoveToAllGroups" to true))
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        groupsViewModel!!.myGroups.observe(viewLifecycleOwner, onGroupsChange)
        binding.search.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit posts the field's whole current text as the filter, not only the
                // changed part.
                groupsViewModel!!.myGroupsFilter.postValue("$cs")
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Runs after the observer is registered, so the first result is seen.
        groupsViewModel!!.retrieveGroups()
    }

    override fun displayResults() {
        // Counts as zero when the view model, its list or the list's value is null.
        val size = groupsViewModel?.myGroupsList?.value?.size ?: 0
        if (size > 0) {
            binding.noGroups.visibility = View.GONE
            binding.swipeRefresh.visibility = View.VISIBLE
        } else {
            binding.noGroups.visibility = View.VISIBLE
            binding.swipeRefresh.visibility = View.GONE
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Starts with the list visible until the first result decides otherwise.
        binding.noGroups.visibility = View.GONE
        binding.swipeRefresh.visibility = View.VISIBLE
        return binding.root
    }

    companion object {
        private const val DEBUG: Boolean = false
        private val TAG: String = MyGroupsListFragment::class.java.simpleName

        fun newInstance(args: Bundle?): MyGroupsListFragment {
            val fragment = MyGroupsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume; nothing happens if no view model is set.
        val manager = groupsViewModel
        if (manager != null) {
            manager.retrieveGroups()
        }
    }

    override fun updateGroupList(groupList: List<PeopleGroup>?) {
        // An empty list counts as "no groups" only when the filter is blank: with filter "abc" and
        // no matches, the list stays visible but empty, while an empty list with a blank filter
        // shows the empty-state view.
        val shouldDisplayNoGroups = groupList == null ||
                (groupList.isEmpty() && groupsViewModel!!.myGroupsFilter.value.isNullOrBlank())
        binding.noGroups.visibility = if (shouldDisplayNoGroups) View.VISIBLE else View.GONE
        binding.swipeRefresh.visibility = if (shouldDisplayNoGroups) View.GONE else View.VISIBLE
        if (shouldDisplayNoGroups) {
            // The adapter object is kept, so a later non-empty list reattaches it.
            recycler.adapter = null
        } else {
            if (adapter == null) {
                // Built once and reused for every later submission.
                adapter = GroupsListAdapter(this, false)
                adapter!!.setHasStableIds(true)
            }
            if (recycler.adapter == null) {
                recycler.adapter = adapter
            }
            adapter!!.submitList(groupList)
            recycler.scheduleLayoutAnimation()
        }
    }
}
