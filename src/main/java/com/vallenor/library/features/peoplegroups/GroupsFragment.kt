/*
 * Shows a two-page pager of the user's groups and all groups under a tab strip, and swaps it for
 * the sign-in prompt when no user is signed in. The pager and tabs are built once per view. Both
 * the user LiveData and church changes feed updateUser, which asks NoLogedInFragment whether
 * someone is signed in and then shows or hides tabs and pager together. A page can ask for the All
 * Groups tab through a fragment result.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.NoLogedInFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The groups area: My Groups and All Groups tabs for a signed-in user, the sign-in prompt otherwise.
 */
class GroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentGroupsBinding? = null
    private val binding get() = _binding!!

    private val onUserChange = Observer<User?> { updateUser() }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // A church may arrive before or after the view exists; without a view there is nothing to
        // update yet.
        if (newChurch != null && _binding != null) updateUser()
    }

    private fun updateUser() {
        val loggedIn = NoLogedInFragment.handleUser(this, binding.noLogedIn, areaId ?: "")
        binding.tabLayout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        // The pager follows the tab strip, so both are visible only for a signed-in user.
        binding.pager.visibility = binding.tabLayout.visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupsBinding.inflate(inflater, container, false)
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            // Both pages get this fragment's own arguments.
            override fun createFragment(position: Int): Fragment =
                if (position == 0) MyGroupsListFragment.newInstance(arguments) else AllGroupsListFragment.newInstance(arguments)
        }
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = if (position == 0) "My Groups" else "All Groups"
        }.attach()
        // MyGroupsListFragment asks for All Groups when the user has none yet
        childFragmentManager.setFragmentResultListener("MoveToAllGroups", viewLifecycleOwner) { _, _ ->
            binding.pager.currentItem = 1
        }
        // Tied to the view lifecycle, so the observer goes away with the view.
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(args: Bundle?): GroupsFragment {
            return GroupsFragment().also { it.arguments = args }
        }
    }
}
