/*
 * Shows one people group's details and drives its join button. Once a church is applied, the
 * fragment observes the group and join-status live data of the view model that the activity owns.
 * Group changes fill the banner, title, member count, privacy label, member list and the
 * description, meeting and leader cards. Join-status changes swap the button's icon and text and
 * can show a snackbar. The last join state applied also decides whether a tap starts a join, and
 * all view references are valid only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.peoplegroups

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupOtherDetailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ColorUtil

class OtherGroupDetailFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    companion object {
        private const val DEBUG = false
        private val TAG = OtherGroupDetailFragment::class.java.simpleName

        fun newInstance(args: Bundle?) : OtherGroupDetailFragment {
            val fragment = OtherGroupDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentGroupOtherDetailBinding? = null
    private var _recycler: RecyclerView? = null
    private var group: PeopleGroup? = null
    private var _viewModel: UserGroupViewModel? = null
    /**
     * Holds the last join state applied to the UI. It is null until the first state arrives, and
     * that first state counts as the starting state, not a change, so it shows no snackbar.
     * onJoinButtonClick also reads this value.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    /**
     * Created on the first JOINING or LEAVING state and shared by both, so it belongs to the
     * fragment and survives view recreation. It needs owner to be set, and it throws
     * NullPointerException if the drawable cannot be created.
     */
    private val loadAnimation by lazy { createLoadAnimation() }
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        val loadAnimation = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading) ?: throw NullPointerException()
        val animCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }

            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
            }
        }
        loadAnimation.registerAnimationCallback(animCallback)
        return loadAnimation
    }

    /**
     * These accessors throw if they are used before onCreateView or after onDestroyView.
     */
    private val binding
        get() = _binding!!

    private val recycler: RecyclerView
        get() = _recycler!!

    val viewModel get() = _viewModel!!

    // Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binding
        _binding = FragmentGroupOtherDetailBinding.inflate(inflater, container, false)

        // Setup Toolbar
        binding.toolbar.menu.findItem(R.id.menu_close).actionView?.setOnClickListener {
            owner!!.finish()
        }

        //  RecyclerView
        _recycler = binding.groupLeaders
        // Fixed size lets the list skip relayout when its adapter changes. Turning off child
        // clipping lets items draw outside their own bounds.
        recycler.setHasFixedSize(true)
        recycler.setClipChildren(false)

        // Button Action
        binding.joinButton.setOnClickListener {
            onJoinButtonClick()
        }

        // Grab viewModel
        _viewModel = owner!!.viewModel

        // Return Root
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the saved state makes the first state after a recreated view count as the
        // starting state again, so no stale snackbar appears.
        _binding = null
        _recycler = null
        _viewModel = null
        previousJoinState = null
    }

    // Updates

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        // Observers and swipe-to-refresh are set up only for a non-null church, so without one the
        // screen never receives group data.
        if (newChurch != null) {
            binding.toolbarLayout.setContentScrimColor(ColorUtil.setAlpha(newChurch.themeColor, 0.7f))
            themeHelper.setChurchButtonInverseTheme(binding.joinButton)
            binding.veil.setColorFilter(newChurch.themeColor, PorterDuff.Mode.SRC_IN)

            // The group observer is registered first. When the view lifecycle is already active
            // and both values exist, the group is then set by the time the join state is checked.
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)

            // Refresh control
            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            binding.swipeRefresh.setOnRefreshListener {
                // The spinner is dismissed at once, and refreshed data reaches the screen only
                // through the observers.
                binding.swipeRefresh.isRefreshing = false
                viewModel.refreshGroup()
            }
        }

    }

    // Actions
    private val onGroupChange = Observer<PeopleGroup?> { newGroup ->
        newGroup?.let { group ->
            this.group = group

            // Banner and Title
            if (!group.imageURL.isNullOrBlank()) {
                // Both branches give a Glide request, so the shared centerCrop and target apply to
                // whichever source was chosen.
                Glide.with(this)
                    .load(group.imageURL)
            } else {
                Glide.with(this)
                    .load(R.drawable.bg_groups_default)
            }.centerCrop().into(binding.banner)
            binding.toolbar.title = group.title

            // Info on the group
            binding.membersCount.setText(HtmlCompat.fromHtml(getQuantityString(R.plurals.peoplegroups_details_members_count, group.membersCount, group.membersCount), HtmlCompat.FROM_HTML_MODE_COMPACT))
            // The lock icon is shown only for private groups and removed from layout otherwise.
            if (group.isPrivate) {
                binding.privateGroup.setText(R.string.peoplegroups_details_private_group)
                binding.privateGroupLock.visibility = View.VISIBLE
            } else {
                binding.privateGroup.setText(R.string.peoplegroups_details_public_group)
                binding.privateGroupLock.visibility = View.GONE
            }
            PeopleGroupDetailsActivity.fillMembersList(this, binding.membersList, group)

            // Description
            if (group.summary.isNotBlank()) {
                binding.descriptionCard.visibility = View.VISIBLE
                binding.description.setText(group.summary)
            } else {
                binding.descriptionCard.visibility = View.GONE
            }

            // Meeting
            if (group.meeting != null) {
                binding.meetingCard.visibility = View.VISIBLE
                binding.meetingInfo.setText(group.meetingString)
            } else {
                binding.meetingCard.visibility = View.GONE
            }

            // Leaders
            if (group.leaders.isNotEmpty()) {
                binding.leadersCard.visibility = View.VISIBLE
                // A new adapter is built on every group emission and replaces the previous list.
                binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, group.leaders)
            } else {
                binding.leadersCard.visibility = View.GONE
            }

            // Join button
            binding.joinButton.visibility = if (group.isOpen) View.VISIBLE else View.GONE
        }
    }

    /**
     * A state is applied only when it differs from the last one and both group and church are set.
     * Otherwise previousJoinState stays as it was, so that state still counts as new if it is
     * delivered again. Example: NOT_JOINED arrives first with no snackbar, then JOINING, then
     * JOINED, which shows the success snackbar because the previous state was JOINING.
     */
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE?> { newState ->
        if (previousJoinState != newState && group != null && church != null) {
            val showSnackbars = previousJoinState != null
            previousJoinState = newState
            when (newState) {
                PeopleGroup.JOIN_STATE.JOINED -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                    binding.joinButton.setText(R.string.peoplegroups_other_joined_button)
                    // This restores the meeting card that JOINING hid, but only when the group has
                    // a meeting.
                    if (group!!.meeting != null) {
                        binding.meetingCard.visibility = View.VISIBLE
                    } else {
                        binding.meetingCard.visibility = View.GONE
                    }
                    if (showSnackbars) {
                        owner!!.showSnackBar(
                            getString(R.string.peoplegroups_other_join_sucess_title),
                            getString(R.string.peoplegroups_other_join_sucess_message, group!!.title)
                        )
                    }
                }
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_add_black_24dp, null)
                    // Private groups get a request label. The meeting card is left as it was.
                    binding.joinButton.setText(if (group!!.isPrivate) R.string.peoplegroups_other_request_join_button else R.string.peoplegroups_other_join_button)
                }
                PeopleGroup.JOIN_STATE.JOINING -> {
                    // This forces the button visible even for a group that is not open, and hides
                    // the meeting card until the state changes.
                    binding.meetingCard.visibility = View.GONE
                    binding.joinButton.visibility = View.VISIBLE
                    binding.joinButton.icon = loadAnimation
                    loadAnimation.start()
                    // The text is cleared so only the animated icon shows.
                    binding.joinButton.text = ""
                }
                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    binding.joinButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                    binding.joinButton.setText(R.string.peoplegroups_other_pending_approval_button)
                    if (showSnackbars) {
                        owner!!.showSnackBar(
                            getString(R.string.peoplegroups_other_join_pending_request_sucess_title),
                            getString(R.string.peoplegroups_other_join_pending_request_sucess_message, group!!.title)
                        )
                    }
                }
                // This reuses the JOINING animation but leaves the meeting card and button
                // visibility unchanged.
                PeopleGroup.JOIN_STATE.LEAVING -> {
                    binding.joinButton.icon = loadAnimation
                    loadAnimation.start()
                    binding.joinButton.text = ""
                }
                else -> {}
            }
        }
    }

    // Listener

    private fun onJoinButtonClick() {
        if (church != null) {
            // Only NOT_JOINED starts a join. A null state, the loading states, or a joined or
            // pending state makes the tap do nothing, which also blocks repeat joins while one is
            // running.
            when (previousJoinState) {
                PeopleGroup.JOIN_STATE.NOT_JOINED -> viewModel.join()
                else -> {}
            }
        }
    }
}
