package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatNotificationSettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.google.android.material.tabs.TabLayoutMediator

class MyGroupDetailsSettingsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    class MyGroupSettingsTabsAdapter(
        private val fragment: MyGroupDetailsSettingsFragment
    ) : FragmentStateAdapter(fragment) {
        private val hasChat: Boolean

        override fun getItemCount(): Int {
            // Tab 0 is the info tab; the notifications tab exists only when the group has a chat.
            return if (hasChat) 2 else 1
        }

        override fun createFragment(position: Int): Fragment {
            val fragment: AbstractFragment<*, *> = when (position) {
                0 ->
                    // create the about view fragment
                    MyGroupDetailsInfoFragment.newInstance(
                        this.fragment.arguments
                    )

                else -> {
                    // modify the fragment arguments with the area id
                    val args = this.fragment.requireArguments()
                    // Writes into this fragment's own arguments bundle, so the area id is also
                    // visible to anything else reading those arguments; requires a chats area on
                    // the church.
                    args.putString(
                        "com.vallenor.XTRA_AREA_ID",
                        this.fragment.church!!.getAreaByType<GroupsChatsArea>("chats")!!.id
                    )
                    ChatNotificationSettingsFragment.newInstance(args)
                }
            }
            return fragment
        }

        init {
            // Read once when the adapter is built, so a later change in hasChat needs a new
            // adapter, which onGroupChange creates on each group update.
            hasChat = fragment.group?.hasChat ?: false
        }
    }

    private var _binding: FragmentGroupMyDetailsSettingsBinding? = null
    private val binding get() = _binding!!

    private var tabsAdapter: MyGroupSettingsTabsAdapter? = null
    private var group: PeopleGroup? = null
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null
    lateinit var viewModel: UserGroupViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupMyDetailsSettingsBinding.inflate(inflater, container, false)

        // the back button on the menubar
        binding.toolbar.setNavigationOnClickListener { owner!!.onBackPressed() }

        // get the viewmodel that we want to use
        viewModel = owner!!.viewModel

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (newChurch != null) {
            // tell our view model that we'd like to be notified of any changes to the group's data
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)
        }
    }

    private val onGroupChange: Observer<PeopleGroup?> = Observer<PeopleGroup?> { group ->
        if (group != null) {
            // store the group so the tabs adapter can read it
            this@MyGroupDetailsSettingsFragment.group = group

            // connect the tabs adapter to the pager
            tabsAdapter = MyGroupSettingsTabsAdapter(this@MyGroupDetailsSettingsFragment)
            binding.pager.adapter = tabsAdapter

            // create the tab layout now
            TabLayoutMediator(
                binding.tabLayout,
                binding.pager
            ) { tab, position ->
                val resourceId =
                    if (position == 0) com.vallenor.library.R.string.peoplegroups_details_info_title else com.vallenor.library.R.string.peoplegroups_details_notifications_title
                tab.text = getString(resourceId)
            }.attach()
        }
    }

    private val onGroupJoinStateChange: Observer<PeopleGroup.JOIN_STATE?> =
        Observer { joinState ->
            // remember the latest join state once the group and church are known
            if (previousJoinState != joinState &&
                group != null && church != null
            ) {
                previousJoinState = joinState
            }
        }

    companion object {
        private val TAG = MyGroupDetailsSettingsFragment::class.java.simpleName
        private const val DEBUG: Boolean = false

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param args Bundle containing the arguments for the fragment
         * @return A new instance of fragment
         */
        fun newInstance(args: Bundle?): MyGroupDetailsSettingsFragment {
            val fragment = MyGroupDetailsSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
