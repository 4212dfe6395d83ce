/*
 * Shows a group's members in a three-column grid with an animated search box. When the current
 * user leads the group, tapping a member opens a bottom sheet with remove and make-leader or
 * remove-as-leader actions. applyChurch starts observing the view model's group. onGroupChange
 * then builds or refreshes the adapter and hooks the search filter to it. selectMember fills the
 * sheet and sets its button handlers. removeMember and toggleLeader observe the view model's
 * memberNetworkStatus and member values around their requests. onCreateView must run first,
 * because recycler, bottomSheetBehavior and binding are set there and are used without checks by
 * the later paths.
 */
package com.vallenor.library.features.peoplegroups

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailMembersBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingOuterItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MyGroupDetailsMembersFragment: AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

	companion object {
		private val TAG = MyGroupDetailsMembersFragment::class.java.simpleName
		private const val DEBUG = false

		/**
		 * Builds the fragment with the given bundle as its arguments; a null bundle leaves
		 * arguments null.
		 */
		fun newInstance(args: Bundle?): MyGroupDetailsMembersFragment {
			val fragment = MyGroupDetailsMembersFragment()
			fragment.arguments = args

			return fragment
		}
	}

	private var group: PeopleGroup? = null
	/**
	 * Created on first use, which is the first RUNNING status of a member request; needs owner to
	 * be non-null then. The remove and leader buttons share this one drawable.
	 */
	private val loadAnimation by lazy { createLoadAnimation() }
	internal var membersAdapter: MyGroupDetailsMembersListAdapter? = null
	lateinit var viewModel: UserGroupViewModel
	/**
	 * Member whose details the bottom sheet shows; null when no member is selected or the sheet
	 * was dismissed.
	 */
	private var selectedMember: PeopleGroupMember? = null
	/**
	 * Set when another member is picked while the sheet is showing, so that the sheet is
	 * re-expanded after it finishes hiding.
	 */
	private var reboundBottomSheet = false

	/**
	 * The callbacks only call their base methods, so the drawable behaves as a plain animated
	 * loading icon.
	 */
	private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
		return AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!.apply {
			registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
				override fun onAnimationStart(drawable: Drawable) {
					super.onAnimationStart(drawable)
				}

				override fun onAnimationEnd(drawable: Drawable) {
					super.onAnimationEnd(drawable)
				}
			})
		}
	}
	/**
	 * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
	 * window.
	 */
	private var _binding: FragmentGroupMyDetailMembersBinding? = null
	private val binding: FragmentGroupMyDetailMembersBinding
		get() = _binding!!
 	private lateinit var recycler: RecyclerView
	private val bottomSheetMemberCallback = object: BottomSheetBehavior.BottomSheetCallback() {

		override fun onSlide(bottomSheet: View, slideOffset: Float) {}

		// On reaching hidden, a pending rebound expands the sheet again with the newly filled
		// details. Otherwise the sheet was really dismissed, so the selection is cleared and
		// tapping the same member later opens it again.
		override fun onStateChanged(bottomSheet: View, newState: Int) {
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				if (reboundBottomSheet) {
					reboundBottomSheet = false
					bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
				} else {
					selectedMember = null
				}
			}
		}
	}
 	private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

	override fun applyChurch(newChurch: Church?) {
		super.applyChurch(newChurch)

		// Observing with viewLifecycleOwner needs a created view, so this call does nothing until
		// onCreateView has set the binding.
		if (newChurch == null || _binding == null)
			return

		viewModel = (owner as PeopleGroupDetailsActivity).viewModel
		viewModel.group.observe(viewLifecycleOwner, onGroupChange)
	}

	/**
	 * A null group only clears the field and leaves the list as it is. The first non-null group
	 * creates the adapter with the leader flag of that moment; later groups only swap its data.
	 */
	private val onGroupChange = Observer<PeopleGroup?> {
		group = it

		if (it != null) {
			if (membersAdapter == null) {
				membersAdapter = MyGroupDetailsMembersListAdapter(this, it.orderedByLeaderMembers, it.amILeader)
			} else {
				membersAdapter!!.updateDataSet(it.orderedByLeaderMembers)
			}

			// The adapter is attached once and is reused on later group updates.
			if (recycler.adapter == null)
				recycler.adapter = membersAdapter

			(owner as PeopleGroupDetailsActivity).themeHelper.setChurchButtonTheme(binding.removeMemberButton)
			(owner as PeopleGroupDetailsActivity).themeHelper.setChurchButtonInverseTheme(binding.toggleLeaderButton)

			binding.searchBoxInput.addTextChangedListener(object: TextWatcher {
				override fun afterTextChanged(s: Editable?) {}

				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					// Each keystroke runs the adapter's filter over the full typed text.
					membersAdapter!!.filter.filter(s)
				}
			})
		}
	}

	fun inviteFriends() {
		(owner as PeopleGroupDetailsActivity).inviteFriends()
	}

	/**
	 * Back closes the bottom sheet first, then the search box, and only then falls through to the
	 * default handling; true means the press was consumed here.
	 */
	override fun onBackPressed(): Boolean {
		return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
			selectedMember = null
			reboundBottomSheet = false
			bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

			true
		} else {
			if (_binding?.searchBox?.visibility == View.VISIBLE) {
				hideSearchBox()

				true
			} else {
				super.onBackPressed()
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentGroupMyDetailMembersBinding.inflate(inflater, container, false)

		binding.toolbar.setNavigationOnClickListener { (owner as PeopleGroupDetailsActivity).onBackPressed() }
		binding.searchButton.setOnClickListener {
			revealSearchInput()
		}

		recycler = binding.membersList
		recycler.clipChildren = false
		// The 3 here and in the decorator must match so that the outer spacing of 8dp lines up
		// with the grid's columns.
		recycler.layoutManager = NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false)
		recycler.addItemDecoration(GridSpacingOuterItemDecorator(3, ThemeHelper.dipToPixels(8f).toInt()))

		// The sheet starts hidden and only opens through selectMember.
		bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetMemberDetail).apply {
			state = BottomSheetBehavior.STATE_HIDDEN
			addBottomSheetCallback(bottomSheetMemberCallback)
		}

		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	/**
	 * Makes the box visible, then animates its left margin from the search button's left edge down
	 * to 0 over 300 ms. The box grows leftward from the button to full width, and the keyboard
	 * focus comes once it ends.
	 */
	private fun revealSearchInput() {
		binding.searchBox.visibility = View.VISIBLE

		val animator = ValueAnimator.ofInt(binding.searchButton.left, 0)
		animator.addUpdateListener { valueAnimator ->
			(binding.searchBox.layoutParams as RelativeLayout.LayoutParams).also { params ->
				params.leftMargin = valueAnimator.animatedValue as Int

				binding.searchBox.layoutParams = params
			}
		}
		animator.duration = 300
		animator.addListener(object: Animator.AnimatorListener {
			override fun onAnimationRepeat(animation: Animator) {}

			override fun onAnimationEnd(animation: Animator) {
				DeviceUtil.focusEditText(binding.searchBox.editText, owner)
			}

			override fun onAnimationCancel(animation: Animator) {}

			override fun onAnimationStart(animation: Animator) {
				binding.searchBox.alpha = 1f
			}

		})
		animator.start()
	}

	private fun hideSearchBox() {
		// Reverse of the reveal: the margin runs from 0 back to the button's left edge over 250
		// ms, and the box is set to GONE at the end.
		val animator = ValueAnimator.ofInt(0, binding.searchButton.left)
		animator.addUpdateListener { valueAnimator ->
			(binding.searchBox.layoutParams as RelativeLayout.LayoutParams).also { params ->
				params.leftMargin = valueAnimator.animatedValue as Int

				binding.searchBox.layoutParams = params
			}

			binding.searchBox.alpha = 250f / (valueAnimator.animatedValue as Int)
		}
		animator.duration = 250
		animator.addListener(object: Animator.AnimatorListener {
			override fun onAnimationRepeat(animation: Animator) {}

			override fun onAnimationEnd(animation: Animator) {
				binding.searchBox.visibility = View.GONE
			}

			override fun onAnimationCancel(animation: Animator) {}

			override fun onAnimationStart(animation: Animator) {}
		})
		// The keyboard is dismissed before the animation starts rather than after it.
		DeviceUtil.hideSoftKeyboard(binding.searchBox.editText, owner)

		animator.start()
	}

	fun selectMember(member: PeopleGroupMember?) {
		// Only a confirmed non-leader is blocked; when group is still null the comparison is
		// false, so selection goes ahead.
		if ((group?.amILeader == false))
			return

		// Passing null or tapping the already selected member closes the sheet and cancels any
		// pending rebound.
		if (member == null || selectedMember == member) {
			selectedMember = null
			reboundBottomSheet = false
			bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
		} else {
			selectedMember = member
			// make sure the search box is hidden first
			hideSearchBox()

			// need to do this if the bottom sheet is not in the hidden state so that it has time to animate off-screen.
			if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
				// Example: the sheet shows member A and B is tapped. selectedMember becomes B and
				// the sheet hides. The callback sees the rebound flag, clears it and expands the
				// sheet, which now holds B's name and actions.
				reboundBottomSheet = true
				bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
			} else {
				bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
			}

			binding.selectedName.text = member.fullName
			// The sheet's name and avatar are refreshed for every newly selected member.
			PeopleGroupDetailsActivity.displayAvatar(this, binding.selectedAvatar, member, 64f)

			// Listeners are replaced on every selection, so each dialog acts on the member
			// captured here.
			binding.removeMemberButton.setOnClickListener {
				MaterialAlertDialogBuilder(requireContext())
					.setTitle(R.string.peoplegroups_confirm_dialog_title)
					.setMessage(getString(R.string.peoplegroups_details_members_remove_member_dialog_message, member.fullName, group!!.title))
					.setNegativeButton(R.string.cancel) { _, _ ->

					}
					.setPositiveButton("Yes, Remove") { _, _ ->
						removeMember(member)
					}
					.also {
						(owner as PeopleGroupDetailsActivity).showDialog(it)
					}
			}

			// Leadership is read once at selection time. Labels chosen from it stay as they are
			// until selectMember runs again for this member.
			val isAlreadyALeader = group!!.isLeader(member)
			binding.toggleLeaderButton.setText(if (isAlreadyALeader) {
				R.string.peoplegroups_details_members_remove_as_leader_button
			} else {
				R.string.peoplegroups_details_members_make_leader_button
			})
			binding.toggleLeaderButton.setOnClickListener {
				MaterialAlertDialogBuilder(requireContext())
					.setTitle(R.string.peoplegroups_confirm_dialog_title)
					.setMessage(getString(if (isAlreadyALeader) {
						R.string.peoplegroups_details_members_remove_as_leader_dialog_message
					} else {
						R.string.peoplegroups_details_members_make_leader_dialog_message
					}, member.fullName, group!!.title))
					.setNegativeButton(R.string.cancel) { _, _ ->

					}
					.setPositiveButton(if (isAlreadyALeader) {
						R.string.peoplegroups_details_members_remove_as_leader_dialog_confirm_button
					} else {
						R.string.peoplegroups_details_members_make_leader_dialog_confirm_button
					}) { _, _ ->
						toggleLeader(member)
					}
					.also {
						(owner as PeopleGroupDetailsActivity).showDialog(it)
					}
			}
		}
	}

	/**
	 * Both observers are registered before the request is started, so they catch its RUNNING
	 * status and its result. Each observer removes itself once it has handled a final value.
	 */
	private fun removeMember(member: PeopleGroupMember) {
		viewModel.memberNetworkStatus.observe(viewLifecycleOwner, object: Observer<NetworkState.Status?> {
			override fun onChanged(status: NetworkState.Status?) {
				status?.let {
					when (it) {
						NetworkState.Status.RUNNING -> {
							binding.removeMemberButton.setText(R.string.peoplegroups_details_members_removing_member_button)
							binding.removeMemberButton.icon = loadAnimation
							loadAnimation.start()
						}

						else -> {
							// Any status other than RUNNING ends the wait: the spinner stops and
							// the remove icon and label come back.
							viewModel.memberNetworkStatus.removeObserver(this)

							loadAnimation.stop()
							binding.removeMemberButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_remove, null)
							binding.removeMemberButton.setText(R.string.peoplegroups_details_members_remove_member_button)

							// The member counts as removed only when no member with the same
							// peopleUserId is left in the current group.
							val removedMember = group!!.members.firstOrNull { currentMember ->
								currentMember.peopleUserId == member.peopleUserId
							}

							if (removedMember == null) {
								(owner as PeopleGroupDetailsActivity).showSnackBar(getString(R.string.peoplegroups_details_members_remove_member_success_title),
									getString(R.string.peoplegroups_details_members_remove_member_success_message, member.fullName, group!!.title))
								selectMember(null)
							}
						}
					}
				}
			}

		})

		viewModel.member.observe(viewLifecycleOwner, object: Observer<PeopleGroupMember?> {
			override fun onChanged(pg: PeopleGroupMember?) {
				pg?.let {
					// Resetting the view model's value stops a later observer from being handed
					// this stale member straight away, since LiveData gives a new observer the
					// last value.
					viewModel.member.removeObserver(this)
					viewModel.resetMember()

					// NO_MEMBER in the result signals a successful removal, which closes the sheet
					// through selectMember(null).
					if (pg == PeopleGroupMember.NO_MEMBER) {
						(owner as PeopleGroupDetailsActivity).showSnackBar(getString(R.string.peoplegroups_details_members_remove_member_success_title),
							getString(R.string.peoplegroups_details_members_remove_member_success_message, member.fullName, group!!.title))
						selectMember(null)
					}
				}
			}
		})

		viewModel.removeMember(member)
	}

	private fun toggleLeader(member: PeopleGroupMember) {
		// Leadership before the request, compared below with the state the returned member has in
		// the group.
		val isAlreadyALeader = group!!.isLeader(member)

		viewModel.memberNetworkStatus.observe(viewLifecycleOwner, object: Observer<NetworkState.Status?> {
			override fun onChanged(status: NetworkState.Status?) {
				status?.let {
					when (it) {
						NetworkState.Status.RUNNING -> {
							binding.toggleLeaderButton.setText(if (isAlreadyALeader) {
								R.string.peoplegroups_details_members_removing_as_leader_button
							} else {
								R.string.peoplegroups_details_members_making_leader_button
							})
							binding.toggleLeaderButton.icon = loadAnimation
							loadAnimation.start()
						}

						else -> {
							viewModel.memberNetworkStatus.removeObserver(this)

							loadAnimation.stop()
							// The leader button gets no icon back after loading, unlike the remove
							// button.
							binding.toggleLeaderButton.icon = null
						}
					}
				}
			}

		})

		viewModel.member.observe(viewLifecycleOwner, object: Observer<PeopleGroupMember?> {
			override fun onChanged(pg: PeopleGroupMember?) {
				pg?.let {
					viewModel.member.removeObserver(this)
					viewModel.resetMember()

					// Checked against the group field, which onGroupChange may have replaced with
					// the updated group by this point.
					val isNowALeader = group!!.isLeader(pg)

					if (isAlreadyALeader) {
						if (!isNowALeader) {
							(owner as PeopleGroupDetailsActivity).showSnackBar(getString(R.string.peoplegroups_details_members_remove_as_leader_success_title),
								getString(R.string.peoplegroups_details_members_remove_as_leader_success_message, member.fullName, group?.title))
						}
					} else if (isNowALeader) {
						(owner as PeopleGroupDetailsActivity).showSnackBar(getString(R.string.peoplegroups_details_members_make_leader_success_title),
							getString(R.string.peoplegroups_details_members_make_leader_success_message, member.fullName, group?.title))
					}

					// Only an actual change reopens the sheet. Clearing selectedMember first keeps
					// selectMember from reading pg as a repeat tap and closing the sheet. Because
					// the sheet is visible, the rebound path then redraws it with the new leader
					// labels.
					if (isAlreadyALeader != isNowALeader) {
						selectedMember = null

						selectMember(pg)
					}
				}
			}
		})

		// Starts the request only after both observers are in place.
		viewModel.toggleLeader(member)
	}
}
