/*
 * Shows pending group join requests in a bottom-sheet dialog and lets the user accept or decline
 * each one. The companion object tracks at most one shown panel in a static field:
 * showPendingRequests dismisses the old one and shows a new one, and the dismiss and hide paths
 * clear the field. onCreateView inflates the views and picks the list direction, then applyChurch
 * builds the view model, per group or church-wide, and wires the observers and the adapter.
 * Bottom-sheet state changes call switchDirection, which flips the list between a vertical list
 * and a horizontal pager with dots and an "n/total" label. Each row's buttons call the view model
 * and show a loading animation while the network status is RUNNING.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupPendingRequestsBottomSheetBinding
import com.vallenor.library.databinding.GroupJoinRequestItemBinding
import com.vallenor.library.features.common.AbstractBottomSheetDialogFragment
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.DotsIndicatorDecoration
import com.vallenor.library.view.recyclerView.SnapOnScrollListener
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The panel's behaviour is driven by three arguments: the entry id picks group or church-wide
 * mode, the request id picks the starting direction and the item to scroll to, and
 * XTRA_FORCE_HORIZONTAL picks the starting sheet state.
 */
class PendingRequestsFragment : AbstractBottomSheetDialogFragment<PeopleGroupsArea, LibAbstractActivity<LibApplication>>() {

    companion object {

        private val TAG = PendingRequestsFragment::class.java.simpleName

        private const val DEBUG = false

        const val XTRA_FORCE_HORIZONTAL = "XTRA_FORCE_HORIZONTAL"
        const val XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID = "XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID"

        /**
         * The one panel currently tracked as shown. It is set only by showPendingRequests and
         * cleared by hidePendingRequests, by the hidden sheet state, by the dismiss listener and
         * by onDismiss.
         */
        private var fragment : PendingRequestsFragment? = null

        /**
         * Copies args into a fresh Bundle, so the caller's bundle is not changed here. The request
         * id is added only when it is non-null, and it overrides any value for the same key in
         * args.
         */
        fun newInstance(args: Bundle? = null, requestId: String? = null) = PendingRequestsFragment().apply {
            val fullArgs = Bundle()
            args?.let {
                fullArgs.putAll(it)
            }
            requestId?.let {
                fullArgs.putString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID, it)
            }
            arguments = fullArgs
        }

        /**
         * @return true if the fragment was hidden, otherwise it returns false
         */
        fun hidePendingRequests() : Boolean {
            // The result is true only when a panel was tracked. Dismissing it and then clearing
            // the field makes a second call a no-op that returns false.
            val ret = fragment != null
            fragment?.dismiss()
            fragment = null
            return ret
        }

        /**
         * Returns true only when a tracked panel was dismissed by this call.
         */
        fun onBackPressed() : Boolean {
            return hidePendingRequests()
        }

        fun showPendingRequests(activity: LibAbstractActivity<*>, args: Bundle? = null, forceHorizontal: Boolean = false) {
            // Dismissing any earlier panel first keeps at most one panel tracked in the static
            // field.
            hidePendingRequests()

            // The bundle passed in is used as is, not copied, so XTRA_FORCE_HORIZONTAL is also
            // written into the caller's bundle, for example the activity's intent extras in the
            // overload below.
            val fullArgs = args?.run { this } ?: Bundle()
            fullArgs.putBoolean(XTRA_FORCE_HORIZONTAL, forceHorizontal)

            fragment = newInstance(fullArgs)
            fragment?.apply {
                show(activity.supportFragmentManager, "PendingRequestsFragment")
            }
        }

        /**
         * Passes the activity's intent extras, so any entry id or request id in the intent reaches
         * the panel.
         */
        fun showPendingRequests(activity: LibAbstractActivity<*>, forceHorizontal: Boolean = false) {
            showPendingRequests(activity, activity.intent.extras, forceHorizontal)
        }

        /**
         * Rows match by id alone, and a matched row is redrawn only when the DTO's equals reports
         * a change.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<GroupJoinRequestDTO> = object : DiffUtil.ItemCallback<GroupJoinRequestDTO>() {

            // Details may have changed if reloaded from the database,
            // but ID is fixed.
            override fun areItemsTheSame(oldRequest: GroupJoinRequestDTO, newRequest: GroupJoinRequestDTO) =
                oldRequest.id == newRequest.id

            override fun areContentsTheSame(oldRequest: GroupJoinRequestDTO, newRequest: GroupJoinRequestDTO) =
                oldRequest == newRequest
        }
    }

    /**
     * Set in applyChurch from the entry id; it selects the type label and, through the adapter,
     * the row description string.
     */
    private var isOnlyMyGroup = false
    private var requestId: String? = null

    /**
     * Null until the first switchDirection call, so that first call always applies a layout
     * whichever direction it asks for.
     */
    private var directionVertical: Boolean? = null

    private var single = false
    private lateinit var recycler: RecyclerView
    private lateinit var requestsAdapter: JoinRequestListAdapter

    private var _binding: FragmentGroupPendingRequestsBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Built on the first button press and shared by every row of this fragment, so starting or
     * stopping it affects every button that shows it.
     */
    internal val loadAnimation : AnimatedVectorDrawableCompat by lazy {
        createLoadAnimation()
    }
    
    /**
     * Needs owner to be non-null at first use. The registered callbacks only call the base
     * implementation.
     */
    private fun createLoadAnimation() : AnimatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!.apply {
        registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }

            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
            }
        })
    }

    /**
     * Stays null until applyChurch runs with a church and a live binding. Row buttons dereference
     * it with !!.
     */
    internal var viewModel: PendingRequestViewModel? = null


    /**
     * Returns early for a null church or when there is no view yet, so it only does work once
     * onCreateView has set the binding; onCreateView calls it itself with the current church.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        newChurch?: return

        val binding = _binding ?: return
        area = newChurch.getAreaByType("peoplegroups")
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

        // A non-blank entry id scopes the panel to one group through UserGroupViewModelFactory; a
        // missing or blank one lists requests for the whole church.
        val entryId = arguments?.getString("com.vallenor.XTRA_ENTRY_ID")
        val factory: ViewModelProvider.Factory = if (!entryId.isNullOrBlank()) {
            isOnlyMyGroup = true
            binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_group)
            UserGroupViewModelFactory(application!!, newChurch, entryId)
        } else {
            isOnlyMyGroup = false
            binding.typeLabel.setText(R.string.peoplegroups_pendingrequest_type_all)
            ChurchDependantViewModelFactory(application!!, newChurch)
        }


        // The provider is scoped to this fragment, so a later applyChurch gets the instance
        // already stored for this class, and the factory is only used when none exists yet.
        factory.let {
            ViewModelProvider(this, it).get(PendingRequestViewModel::class.java)
        }.run {
            retrievePendingJoinRequests()
            networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
            pendingJoinRequests.observe(viewLifecycleOwner, onPendingRequestChange)
            retrievePendingJoinRequests()
            // Each error is shown as a snackbar on the panel's root view.
            error.observe(viewLifecycleOwner) {
                owner!!.showErrorSnackbar(binding.root, it.cause, it.cause)
            }
            viewModel = this
        }

        // The adapter is rebuilt on every applyChurch so its rows use the isOnlyMyGroup value just
        // computed.
        requestsAdapter = JoinRequestListAdapter(this@PendingRequestsFragment, isOnlyMyGroup)
        recycler.adapter = requestsAdapter

        // Runs after viewModel is set, so in horizontal mode the list observer attaches to a real
        // list; the earlier call from onCreateView found viewModel still null.
        setPanelLabel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The size is dipToPixels(7f) truncated to Int, plus its double and triple; at a density of 2
     * that gives 14, 28 and 42 px. It is created once and reused on every switch to horizontal.
     */
    private val dotsIndicator: DotsIndicatorDecoration by lazy {
        val radius = ThemeHelper.dipToPixels(7f).toInt()
        DotsIndicatorDecoration(
            radius,
            radius * 2,
            radius * 3,
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#8699B2"))
    }

    /**
     * This listener and its snap helper are created together and cleared together by
     * removeUpHorizontalOnSnapPositionChangeListener.
     */
    private var horizontalOnSnapPositionChangeListener: SnapOnScrollListener? = null
    private var horizontalOnSnapPositionChangeListenerSnapHelper: SnapHelper? = null
    /**
     * Builds the PagerSnapHelper and the listener only when none exists, but adds the scroll
     * listener on every call. The pairing with removal holds because switchDirection calls this
     * only when the direction actually changes to horizontal.
     */
    private fun setUpHorizontalOnSnapPositionChangeListener() {
        if (horizontalOnSnapPositionChangeListener == null) {
            horizontalOnSnapPositionChangeListenerSnapHelper = PagerSnapHelper().apply {
                attachToRecyclerView(recycler)
            }
            horizontalOnSnapPositionChangeListener = horizontalOnSnapPositionChangeListenerSnapHelper?.run {
                SnapOnScrollListener(
                    this,
                    SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                    object : SnapOnScrollListener.OnSnapPositionChangeListener {
                        @SuppressLint("SetTextI18n")
                        override fun onSnapPositionChange(position: Int) {
                            // The label shows the 1-based page over the list size: snapping to
                            // position 2 of 5 shows "3/5". It needs the list to be loaded, because
                            // the size is read with !!.
                            binding.typeLabel.setText((position + 1).toString() + "/" + viewModel?.pendingJoinRequests?.value!!.size)
                        }
                    }
                )
            }
        }
        recycler.addOnScrollListener(horizontalOnSnapPositionChangeListener!!)
    }

    /**
     * Detaching the helper with attachToRecyclerView(null) and clearing both fields lets the next
     * horizontal switch build a fresh helper.
     */
    private fun removeUpHorizontalOnSnapPositionChangeListener() {
        horizontalOnSnapPositionChangeListener?.run {
            recycler.removeOnScrollListener(this)
            horizontalOnSnapPositionChangeListenerSnapHelper?.attachToRecyclerView(null)
            horizontalOnSnapPositionChangeListenerSnapHelper = null
            horizontalOnSnapPositionChangeListener = null
        }
    }

    /**
     * Runs on every list change while horizontal with a request id, so it scrolls back to that
     * request each time. If the id is absent, indexOfFirst gives -1 and the label reads "0/size".
     */
    private val horizontalListObserver = Observer<List<GroupJoinRequestDTO>> {
        // Scroll to the desired feature item after data is present.
        if (directionVertical == false && requestId != null) {
            val index = it.indexOfFirst { dto ->  dto.id == requestId }

            binding.typeLabel.setText((index + 1).toString() + "/" + it.size)
            recycler.scrollToPosition(index)
        }
    }

    /**
     * Removing first keeps the observer registered at most once across the calls from
     * switchDirection and applyChurch. In vertical mode the label shows the type text; in
     * horizontal mode the observer and snap listener write "n/total".
     */
    private fun setPanelLabel() {
        // Important to cleanup the old observer if exist
        viewModel?.pendingJoinRequests?.removeObserver(horizontalListObserver)

        if (directionVertical == true) {
            binding.typeLabel.run {
                if (isOnlyMyGroup) {
                    setText(R.string.peoplegroups_pendingrequest_type_group)
                } else {
                    setText(R.string.peoplegroups_pendingrequest_type_all)
                }
            }
        } else {
            viewModel?.pendingJoinRequests?.observe(viewLifecycleOwner, horizontalListObserver)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Every non-hidden state, including dragging and settling, calls switchDirection:
        // COLLAPSED gives the horizontal pager and all other states give the vertical list. HIDDEN
        // only clears the tracked panel.
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    switchDirection(newState != BottomSheetBehavior.STATE_COLLAPSED, newState)
                } else {
                    fragment = null
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        dialog.setOnDismissListener{
            // When is dismissed, need clear the reference
            // This is important to be sure it won't be used later when not needed
            fragment = null
        }

        return dialog
    }

    /**
     * Clears the tracked panel only when it is this instance, so a newer panel stored there stays
     * tracked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (fragment === this) {
            fragment = null
        }
    }

    /**
     * The empty view shows for a null or empty list. submitList diffs the new list against the old
     * one using DIFF_CALLBACK.
     */
    private val onPendingRequestChange = Observer<List<GroupJoinRequestDTO>> { requests ->
        binding.emptyRequestsList.visibility = if (requests.isNullOrEmpty()) View.VISIBLE else View.GONE
        requestsAdapter.submitList(requests)
    }

    /**
     * The spinner is visible only while the status is RUNNING.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        binding.waitSpinnerProgressBar.visibility = if (state == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
    }

    /**
     * The order matters: binding and recycler must be set before switchDirection and applyChurch
     * use them. With no request id the panel starts as a vertical list; with one it starts as a
     * horizontal pager. Passing STATE_COLLAPSED here only affects the empty view's centering rule.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGroupPendingRequestsBottomSheetBinding.inflate(inflater, container, false)
        recycler = binding.requestsList

        requestId = arguments?.getString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID)
        switchDirection(requestId == null, BottomSheetBehavior.STATE_COLLAPSED)

        recycler.setHasFixedSize(true)
        recycler.clipChildren = false

        binding.root.requestLayout()
        // The church may already be available, so applyChurch is called here instead of waiting
        // for a change.
        applyChurch(church)

        return binding.root
    }

    /**
     * Sets the start state: HALF_EXPANDED when opened for one group with no specific request,
     * EXPANDED otherwise, and COLLAPSED when forceHorizontal or single is set. For example, an
     * entry id with no request id and no force gives HALF_EXPANDED. Setting the state fires the
     * sheet callback, which calls switchDirection.
     */
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFromHubGroup = !arguments?.getString("com.vallenor.XTRA_ENTRY_ID").isNullOrBlank()
        val isOpenSpecificRequestMoreDetails = !arguments?.getString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID).isNullOrBlank()

        val forceHorizontal = requireArguments().getBoolean(XTRA_FORCE_HORIZONTAL)
        val defaultState = if (isFromHubGroup && !isOpenSpecificRequestMoreDetails) {
            BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }

        (dialog as BottomSheetDialog).run {
            behavior.peekHeight = ThemeHelper.dipToPixels(200f).toInt()
            // Turning off fit-to-contents enables the half-expanded state. skipCollapsed makes a
            // sheet hidden after being expanded skip the collapsed state on the way down.
            behavior.isFitToContents = false
            behavior.skipCollapsed = true

            behavior.state = if (forceHorizontal) BottomSheetBehavior.STATE_COLLAPSED else
                (if (single) BottomSheetBehavior.STATE_COLLAPSED else defaultState)
        }
    }

    /**
     * Precondition: the list's layout manager must be a LinearLayoutManager and its layout params
     * RelativeLayout params, or the casts throw. The empty-view centering is updated only in
     * settled states: -1 (RelativeLayout.TRUE) centers it when expanded, and 0 removes the rule
     * otherwise.
     */
    fun switchDirection(vertical: Boolean, state: Int) {
        if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING) {
            (binding.emptyRequestsList.layoutParams as RelativeLayout.LayoutParams).let {
                it.addRule(RelativeLayout.CENTER_VERTICAL, if (state == BottomSheetBehavior.STATE_EXPANDED) -1 else 0)
                binding.emptyRequestsList.layoutParams = it
            }
        }

        // The layout is rebuilt only when the direction changes, which keeps the scroll listener
        // and item decoration from being added twice.
        if (vertical != directionVertical) {
            directionVertical = vertical
            val lp = recycler.layoutParams as RelativeLayout.LayoutParams
            (recycler.layoutManager as LinearLayoutManager).apply {
                if (vertical) {
                    // Vertical mode drops the dots and the snap listener, so items stop snapping
                    // and the "n/total" label no longer updates.
                    recycler.removeItemDecoration(dotsIndicator)
                    removeUpHorizontalOnSnapPositionChangeListener()
                    orientation = LinearLayoutManager.VERTICAL
                    lp.height = 0
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else {
                    orientation = LinearLayoutManager.HORIZONTAL
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a
                    // fling listener, so it is cleared before the pager helper is attached.
                    recycler.onFlingListener = null
                    recycler.addItemDecoration(dotsIndicator)
                    setUpHorizontalOnSnapPositionChangeListener()
                }
                recycler.layoutManager = this
                recycler.layoutParams = lp
                // Refreshes the label or the list observer for the new direction.
                setPanelLabel()
            }
        }
    }

    /**
     * Rows are shown with stable ids built from each request's id and group id.
     */
    class JoinRequestListAdapter(
            val fragment: PendingRequestsFragment,
            private val isOnlyMyGroup:Boolean
        ): ListAdapter<GroupJoinRequestDTO, JoinRequestListAdapter.JoinRequestsViewHolder>(DIFF_CALLBACK) {

        init {
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return getItem(position).let {
                // The id is the request id's hash times 17 plus the group id's hash: id hash 2 and
                // group hash 5 give 2*17+5 = 39.
                it.id.hashCode().toLong() * 17 + it.groupId.hashCode()
            }
        }

        /**
         * Click listeners are set once, here, and read fragment, request and group from the latest
         * bindItem call, so a holder must be bound before it is clicked. A click does nothing when
         * group is null, that is, when the group id was not found in the area.
         */
        class JoinRequestsViewHolder(val binding: GroupJoinRequestItemBinding, private val isOnlyMyGroup:Boolean): RecyclerView.ViewHolder(binding.root) {

            lateinit var fragment: PendingRequestsFragment
            lateinit var request: GroupJoinRequestDTO
            var group: PeopleGroup? = null

            init {

                binding.acceptButton.setOnClickListener {
                    group?.let {
                        // While RUNNING the button shows the shared animation and no text; any
                        // other status makes the observer remove itself, stop the animation and
                        // restore the label.
                        val observer =  object : Observer<NetworkState.Status> {
                            override fun onChanged(t: NetworkState.Status?) {
                                if (t == NetworkState.Status.RUNNING) {
                                    binding.acceptButton.icon = fragment.loadAnimation
                                    fragment.loadAnimation.start()
                                    binding.acceptButton.text = null
                                } else {
                                    fragment.viewModel!!.networkStatus.removeObserver(this)
                                    fragment.loadAnimation.stop()
                                    binding.acceptButton.icon = null
                                    binding.acceptButton.setText(R.string.peoplegroups_pendingrequest_accept_button)
                                }
                            }
                        }
                        // The reset runs before observe because LiveData sends its current value
                        // to a newly active observer at once, and any non-RUNNING value would make
                        // the observer remove itself straight away. The fragment, not its view, is
                        // the lifecycle owner.
                        fragment.viewModel!!.resetNetworkStatus()
                        fragment.viewModel!!.networkStatus.observe(fragment, observer)
                        fragment.viewModel!!.acceptJoinRequest(it, request.id)
                    }
                }

                // Same flow as accept, but it restores the decline label and calls
                // declineJoinRequest.
                binding.declineButton.setOnClickListener {
                    group?.let {
                        val observer = object : Observer<NetworkState.Status> {
                            override fun onChanged(t: NetworkState.Status?) {
                                if (t == NetworkState.Status.RUNNING) {
                                    binding.declineButton.icon = fragment.loadAnimation
                                    fragment.loadAnimation.start()
                                    binding.declineButton.text = null
                                } else {
                                    fragment.viewModel!!.networkStatus.removeObserver(this)
                                    fragment.loadAnimation.stop()
                                    binding.declineButton.icon = null
                                    binding.declineButton.setText(R.string.peoplegroups_pendingrequest_decline_button)
                                }
                            }
                        }
                        fragment.viewModel!!.resetNetworkStatus()
                        fragment.viewModel!!.networkStatus.observe(fragment, observer)
                        fragment.viewModel!!.declineJoinRequest(it, request.id)
                    }
                }
            }

            /**
             * Needs fragment.area to be set, which applyChurch does. The group is looked up again
             * on every bind, so a recycled holder never keeps the previous row's group.
             */
            fun bindItem(fragment: PendingRequestsFragment, request: GroupJoinRequestDTO) {
                this.fragment = fragment
                this.request = request

                group = (fragment.area!! as PeopleGroupsArea).getEntryById(request.groupId)

                binding.avatar.run {
                    PeopleGroupDetailsActivity.displayAvatar(fragment, this, request, 32f)
                }

                request.run {
                    val messageId = if (isOnlyMyGroup) {
                        R.string.peoplegroups_pendingrequest_your_list_item_description
                    } else {
                        R.string.peoplegroups_pendingrequest_list_item_description
                    }
                    // The format string takes the requester's full name and the group name, and
                    // the result is parsed as compact HTML. The same text is set as both text and
                    // hint.
                    val details = HtmlCompat.fromHtml(fragment.getString(messageId, fullName, details.groupName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.description.run {
                        text = details
                        hint = details
                    }
                }
            }

        }

        override fun onBindViewHolder(viewHolder: JoinRequestsViewHolder, position: Int) {
            getItem(position)?.let {
                viewHolder.bindItem(fragment, it)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): JoinRequestsViewHolder {
            // Each holder gets the adapter's isOnlyMyGroup to choose its description string.
            return JoinRequestsViewHolder(GroupJoinRequestItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false), isOnlyMyGroup)
        }
    }

    /**
     * Marker interface for hosts that support the pending requests panel.
     */
    interface SupportsPendingRequestPanel
}
