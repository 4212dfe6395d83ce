/*
 * Shows the detail screen of a group the user belongs to: a banner, the title, the member count,
 * whether the group is private, member avatars, an events feed, a chat button and a
 * pending-join-requests button. onCreateView inflates the binding, wires the collapsing-header
 * animation, the badges and the events adapter, and then calls applyChurch. applyChurch gets the
 * view models and registers every observer against viewLifecycleOwner, so all later updates arrive
 * through those observers. onDestroyView drops the binding and the view-model references. The
 * events list reads the stored group, so onGroupChange must have stored a group before any event
 * row is bound.
 */
package com.vallenor.library.features.peoplegroups

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsBinding
import com.vallenor.library.databinding.GroupEventItemBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.BadgeTextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Calls to applyChurch made before a view exists only run the superclass logic, because the body
 * checks _binding first.
 */
class MyGroupDetailsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws if
     * it is used outside that window.
     */
    private var _binding: FragmentGroupMyDetailsBinding? = null
    private val binding get() = _binding!!

    /**
     * These are assigned in applyChurch (and, for the chat model, in onGroupChange), so their
     * getters throw if read earlier or after onDestroyView clears them.
     */
    private var _viewModel: UserGroupViewModel? = null
    private val viewModel get() = _viewModel!!
    private var _groupsChatRoomViewModel: GroupsChatRoomViewModel? = null
    private val groupsChatRoomViewModel get() = _groupsChatRoomViewModel!!
    private var _pendingRequestViewModel: PendingRequestViewModel? = null
    private val pendingRequestViewModel get() = _pendingRequestViewModel!!
    /**
     * This lives on the fragment instance rather than the view, so the requests sheet opens
     * automatically at most once, even if the view is recreated.
     */
    private var didShowRequestsSheet = false

    private lateinit var pendingRequestsButtonBadge: BadgeTextDrawable
    /**
     * Last known number of pending join requests. It drives the badge, whether tapping the
     * requests button does anything, and whether the sheet opens automatically.
     */
    private var pendingRequestsBadgeCount = 0
    private lateinit var unreadChatMsgsButtonBadge: BadgeTextDrawable

    private var group: PeopleGroup? = null


    /**
     * Redraws only when the size changes: going from 0 to 3 updates the badge, while a repeated
     * list of 3 is skipped.
     */
    private val onPendingRequestChange = Observer<List<GroupJoinRequestDTO>> { requests ->
        if (pendingRequestsBadgeCount != requests.size) {
            pendingRequestsBadgeCount = requests.size
            updatePendingRequestsBadge()
        }
    }


    /**
     * The sheet opens automatically only if the requests observer has already set a positive
     * count. If events arrive while the count is still 0, the sheet waits for a later events
     * emission.
     */
    private val onGroupEventsChange = Observer<List<GroupEventDTO>> { events ->
        binding.emptyEventsList.visibility = if (events.isNullOrEmpty()) View.VISIBLE else View.GONE

        with(binding.eventsList) {
            (adapter as EventsListAdapter).submitList(events)
        }
        if (pendingRequestsBadgeCount > 0 && !didShowRequestsSheet) {
            PendingRequestsFragment.showPendingRequests(owner!!, true)
            didShowRequestsSheet = true
        }
    }


    /**
     * The badge drawable becomes the button's icon only for a positive count; a count of 0 removes
     * the icon. requestLayout is called because the icon changes the button's measured size.
     */
    private val onUnreadMessageCount = Observer<Int> { count ->
        binding.chatButton.icon = if (count > 0) {
            unreadChatMsgsButtonBadge.number = count
            unreadChatMsgsButtonBadge
        } else {
            null
        }
        binding.chatButton.requestLayout()
    }

    /**
     * When this screen was opened from a chat (FROM_CHAT_ARGS), finishing the activity returns to
     * that chat instead of stacking another one. A missing flag reads as false.
     */
    private val onChatChange = Observer<Chat?> { chat ->
        if (chat != null) {
            binding.chatButton.visibility = View.VISIBLE
            binding.chatButton.setOnClickListener {
                val cameFromChat =
                        requireArguments().getBoolean(STARTED_FROM_CHAT)
                val activity = owner
                if (cameFromChat) {
                    activity?.finish()
                } else {
                    activity?.handleClick(chat, chat.arguments)
                }
            }
        } else {
            binding.chatButton.visibility = View.GONE
        }
    }


    /**
     * Stores the group so the leader check and the event rows can read it. The chat view model is
     * looked up by group id only when the group has a chat.
     */
    private val onGroupChange = Observer<PeopleGroup?> { group ->
        if (group != null) {
            this.group = group
            (if (group.imageURL.isNullOrBlank()) {
                Glide.with(this).load(R.drawable.bg_groups_default)
            } else {
                Glide.with(this).load(group.imageURL)
            }).centerCrop().into(binding.banner)

            if (group.hasChat) {
                // Needs a non-null church whose "chats" area is a GroupsChatsArea; otherwise the
                // !! or the cast throws.
                val chatsArea = (church!!.getAreaByType("chats") as GroupsChatsArea)
                _groupsChatRoomViewModel =
                        chatsArea.getChatRoomViewModelViewModel(group.id)
                groupsChatRoomViewModel.chat.observe(viewLifecycleOwner, onChatChange)
                groupsChatRoomViewModel.unreadMessagesCount.observe(
                    viewLifecycleOwner,
                    onUnreadMessageCount
                )
            } else {
                binding.chatButton.visibility = View.GONE
            }

            with(binding.toolbar) {
                title = group.title
            }
            with(binding) {
                // The plural form is chosen by membersCount and the same number is formatted into
                // the text, which is then parsed as HTML.
                membersCount.text =
                        HtmlCompat.fromHtml(
                            getQuantityString(
                                R.plurals.peoplegroups_details_members_count,
                                group.membersCount,
                                group.membersCount
                            ),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                if (group.isPrivate) {
                    privateGroup.setText(R.string.peoplegroups_details_private_group)
                    privateGroupLock.visibility = View.VISIBLE
                } else {
                    privateGroup.setText(R.string.peoplegroups_details_public_group)
                    privateGroupLock.visibility = View.GONE
                }

                with(binding) {
                    membersList.also {
                        PeopleGroupDetailsActivity.fillMembersList(
                            this@MyGroupDetailsFragment, it, group, 50.0f
                        )
                    }
                    membersInviteButton.setOnClickListener {
                        // Every navigation path hides the requests sheet first, so it does not
                        // stay on top of the next screen.
                        PendingRequestsFragment.hidePendingRequests()
                        owner!!.inviteFriends()
                    }
                    membersButton.setOnClickListener {
                        PendingRequestsFragment.hidePendingRequests()

                        owner!!.setContent(
                            MyGroupDetailsMembersFragment.newInstance(
                                arguments
                            ),
                            true
                        )
                    }
                    infoButton.setOnClickListener {
                        PendingRequestsFragment.hidePendingRequests()

                        owner!!.setContent(
                            MyGroupDetailsSettingsFragment.newInstance(
                                arguments
                            ),
                            true
                        )
                    }
                    membersList.members.setOnClickListener {
                        PendingRequestsFragment.hidePendingRequests()
                        owner!!.setContent(
                            MyGroupDetailsMembersFragment.newInstance(
                                arguments
                            ),
                            true
                        )
                    }
                }
                // Refreshed here because the button's visibility depends on group.amILeader. A
                // request count may have arrived while group was still null, and in that case the
                // button was hidden.
                updatePendingRequestsBadge()
            }
            // Any postponed enter transition is released just before the parent next draws, so it
            // runs with the banner and texts already bound. This happens only once a non-null
            // group arrives.
            val parent = binding.root.parent
            if (parent is ViewGroup) {
                parent.doOnPreDraw {
                    startPostponedEnterTransition()
                }
            }
        }
    }

    /**
     * Builds the view models from the church and the entry-id argument, which must be present or
     * the !! throws. The factory is passed when PendingRequestViewModel is obtained, while the
     * main view model is read from owner.viewModel. Each call adds its observers again.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (newChurch != null && _binding != null) {
            with(binding) {
                with(toolbarLayout) {
                    // The collapsed toolbar scrim uses the theme color at 70% alpha.
                    setContentScrimColor(ColorUtil.setAlpha(newChurch.getThemeColor(), 0.7f))
                }
                veil.setColorFilter(newChurch.getThemeColor(), PorterDuff.Mode.SRC_IN)
            }
            val factory = UserGroupViewModelFactory(
                application!!,
                newChurch,
                requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!
            )
            // Scoped to the owner activity, so other users of this class in the same activity
            // share this instance.
            _pendingRequestViewModel = ViewModelProvider(
                owner!!, factory
            )[PendingRequestViewModel::class.java]

            _viewModel = owner!!.viewModel
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.groupEvents.observe(viewLifecycleOwner, onGroupEventsChange)
            pendingRequestViewModel.pendingJoinRequests.observe(
                viewLifecycleOwner,
                onPendingRequestChange
            )
            // The fetch result comes back through onPendingRequestChange.
            pendingRequestViewModel.retrievePendingJoinRequests()

            with(binding.swipeRefresh) {
                setColorSchemeColors(newChurch.getThemeColor())
                // The spinner is dismissed at once instead of waiting for the reload. New data
                // arrives through the group observers, and pending requests are not fetched again
                // here.
                setOnRefreshListener {
                    PendingRequestsFragment.hidePendingRequests()
                    binding.swipeRefresh.setRefreshing(false)
                    viewModel.refreshGroup()
                }
            }
        }
    }


    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupMyDetailsBinding.inflate(inflater, container, false)
        val accelerateInterpolator1 = AccelerateInterpolator(0.75f)
        val accelerateInterpolator2 = AccelerateInterpolator(1.0f)
        val accelerateInterpolator3 = AccelerateInterpolator(2.0f)
        binding.header.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val ratio = 1 + verticalOffset.toFloat() / appBarLayout.totalScrollRange
                // AccelerateInterpolator(f) returns ratio to the power 2f. At ratio 0.5, the three
                // curves give about 0.354, 0.25 and 0.0625, so the elements fade and shrink at
                // different rates.
                val interpolation1 = accelerateInterpolator1.getInterpolation(ratio)
                val interpolation2 = accelerateInterpolator2.getInterpolation(ratio)
                val interpolation3 = accelerateInterpolator3.getInterpolation(ratio)
                // This is 0 when expanded and -16dp when fully collapsed. The multipliers below
                // (1.5, 2, 3) lift the lower rows farther.
                val translationY = ThemeHelper.dipToPixels(16f) * (interpolation1 - 1)
                with(binding) {
                    membersCount.also {
                        it.alpha = interpolation2
                        it.translationY = translationY
                    }
                    privateGroupLock.alpha = interpolation2
                    privateGroup.alpha = interpolation1
                    membersList.members.translationY = translationY * 1.5f
                    arrayOf(
                        membersList.avatar1, membersList.avatar2, membersList.avatar3,
                        membersList.avatar4, membersList.avatar5
                    ).forEach { binding ->
                        binding.avatar.also { avatar ->
                            avatar.alpha = interpolation3
                            avatar.scaleX = interpolation1
                            avatar.scaleY = interpolation1
                            avatar.translationY = translationY * 2f
                        }
                        binding.online.alpha = interpolation3
                    }
                    membersInviteButton.also {
                        it.alpha = interpolation3
                        it.scaleY = interpolation1
                        it.translationY = translationY * 3f
                    }
                }
            })

        // The close menu item's action view finishes the host activity.
        binding.toolbar.menu.findItem(R.id.menu_close).actionView?.setOnClickListener {
            owner!!.finish()
        }

        // For example, a 1080 px wide display gives 1080 * 148 / 350 = 456.68, which truncates to
        // a 456 px margin.
        with(binding.membersHeader.layoutParams as CollapsingToolbarLayout.LayoutParams) {
            // banner height follows the display width at a 350:148 ratio
            topMargin = (DeviceUtil.getDisplayWidth(context) * 148.0 / 350.0).toInt()
            binding.membersHeader.layoutParams = this
        }

        // The adapter keeps the fragment so its rows can read the group and a Context.
        binding.eventsList.adapter = EventsListAdapter(this)

        binding.requestsButton.setOnClickListener {
            // Does nothing while there are no pending requests.
            if (pendingRequestsBadgeCount > 0) {
                PendingRequestsFragment.showPendingRequests(owner!!)
                it.requestLayout()
            }
        }
        // Both badges are created before applyChurch registers the observers that use them; the
        // lateinit fields would throw otherwise. Each badge shows at most 2 characters.
        pendingRequestsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f)).apply {
            maxCharacterCount = 2
        }

        unreadChatMsgsButtonBadge = BadgeTextDrawable(ThemeHelper.spToPixels(10f)).apply {
            maxCharacterCount = 2
        }

        // Runs last because applyChurch checks _binding and registers observers that touch the
        // badges and the adapter.
        applyChurch(church)
        return binding.root
    }

    /**
     * Observers need no manual removal, since they were registered with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _viewModel = null
        _groupsChatRoomViewModel = null
        _pendingRequestViewModel = null
    }

    /**
     * The button is visible only to group leaders; a group that has not loaded yet counts as not a
     * leader.
     */
    private fun updatePendingRequestsBadge() {
        if (group?.amILeader ?: false) {
            binding.requestsButton.visibility = View.VISIBLE
            pendingRequestsButtonBadge.number = pendingRequestsBadgeCount
            binding.requestsButton.icon = pendingRequestsButtonBadge
        } else
            binding.requestsButton.visibility = View.GONE
    }

    class EventsListAdapter(val fragment: MyGroupDetailsFragment) :
        ListAdapter<GroupEventDTO, EventsListAdapter.GroupEventViewHolder>(
            DIFF_CALLBACK
        ) {

        /**
         * This is always false, because the companion DEBUG is false.
         */
        val DEBUG = true && MyGroupDetailsFragment.DEBUG

        override fun onBindViewHolder(viewHolder: GroupEventViewHolder, position: Int) {
            if (DEBUG) Log.d(TAG, "onBindViewHolder() position: $position")
            val event = getItem(position)
            viewHolder.bindItem(fragment, event)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEventViewHolder {
            if (DEBUG) Log.d(TAG, "onCreateViewHolder() viewType: $viewType")
            val binding = GroupEventItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return GroupEventViewHolder(binding)
        }

        inner class GroupEventViewHolder(val binding: GroupEventItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            lateinit var fragment: MyGroupDetailsFragment
            lateinit var event: GroupEventDTO
            fun bindItem(fragment: MyGroupDetailsFragment, event: GroupEventDTO) {
                this.fragment = fragment
                this.event = event

                // Prefers the matching member entry from the loaded group, matched by
                // peopleUserId, and falls back to the avatar carried by the event. This requires
                // fragment.group to be set.
                with(event.details) {
                    // find member in group entourage, and use that unless isn't available
                    if (event.details.actionBy != null) {
                        val actionByFromMemberList =
                            fragment.group!!.members.find { member ->
                                member.peopleUserId == (event.details.actionBy.peopleUserId)
                            }
                        val actionByPerson: PeopleAvatar =
                                actionByFromMemberList ?: event.details.actionBy
                        PeopleGroupDetailsActivity.displayAvatar(
                            fragment,
                            binding.avatar, actionByPerson, 36f
                        )
                    }

                    // The action supplies the string resource id, which is formatted with the
                    // actor's name, the target's name (a missing one becomes an empty string) and
                    // values["new"]. The result is parsed as HTML, keeping CSS colors.
                    binding.event.text = HtmlCompat.fromHtml(
                        fragment.getString(
                            action.groupMessageId, actionBy?.fullName ?: "",
                            actionTo?.fullName ?: "",
                            values["new"]
                        ),
                        HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS
                    )
                }
                // Shows the event time relative to now.
                binding.date.text =
                        DateUtils.formatRelativeDateTime(
                            fragment.requireContext(),
                            event.createdAt
                        )
            }
        }
    }

    companion object {
        private val TAG = MyGroupDetailsFragment::class.java.simpleName
        private const val DEBUG = false
        private const val STARTED_FROM_CHAT =
                "com.vallenor.library.features.peoplegroups.MyGroupDetailsInfoFragment.STARTED_FROM_CHAT"

        /**
         * Both checks compare only id, so an event that keeps its id but changes other fields is
         * treated as unchanged and is not rebound.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<GroupEventDTO> = object :
            DiffUtil.ItemCallback<GroupEventDTO>() {
            override fun areContentsTheSame(
                group1: GroupEventDTO, group2: GroupEventDTO
            ): Boolean {
                return group1.id == group2.id
            }

            override fun areItemsTheSame(
                group1: GroupEventDTO, group2: GroupEventDTO
            ): Boolean {
                return group1.id == group2.id
            }
        }

        /**
         * The same bundle is later forwarded to the members and settings screens.
         */
        fun newInstance(arguments: Bundle?): MyGroupDetailsFragment {
            return MyGroupDetailsFragment().also {
                it.arguments = arguments
            }
        }

        /**
         * Returns a new bundle on every access, holding only the started-from-chat flag set to
         * true.
         */
        val FROM_CHAT_ARGS: Bundle
            get() = Bundle().apply {
                putBoolean(STARTED_FROM_CHAT, true)
            }
    }
}
