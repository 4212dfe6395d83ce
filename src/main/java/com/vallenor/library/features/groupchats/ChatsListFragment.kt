/*
 * Shows the list of group chats for a Church, with a search field, a pull-to-refresh spinner and a
 * toolbar badge counting pending join requests. The view is built in onCreateView, but nothing is
 * tied to data until applyChurch runs with a non-null Church while the binding exists. It then
 * creates both view models once, observes their LiveData with the view lifecycle and starts
 * loading chats. Observers feed the adapter, the refresh spinner and the badge, whose place on the
 * toolbar is undone in onPause and restored in onResume. Chat clicks go through selectItem to the
 * owning ChatsActivity.
 */
package com.vallenor.library.features.groupchats

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

class ChatsListFragment : AbstractFragment<GroupsChatsArea, ChatsActivity>() {

    private var _binding: FragmentChatsListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    private var _recycler: RecyclerView? = null
    private val recycler get() = _recycler!!

    private var _adapter: ChatsListAdapter? = null
    /**
     * Usable only after applyChurch has created the adapter for the current view.
     */
    private val adapter get() = _adapter!!

    /**
     * Created in onCreateView; whether it has a number is what decides if it gets attached to the
     * toolbar item.
     */
    private lateinit var pendingRequestsBadge: BadgeDrawable

    /**
     * Null until the first applyChurch with a Church; onDestroyView leaves it set, so later views
     * reuse the same view models.
     */
    private var pendingRequestViewModel: PendingRequestViewModel? = null
    /**
     * Assigned in the same block as pendingRequestViewModel, so reading it before that first
     * applyChurch throws.
     */
    lateinit var viewModel: ChatsListViewModel



    /**
     * Applies the given Church: theme colors, view models, search, toolbar title and the chats list.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // Both checks matter: a null Church changes nothing here, and without a binding there are
        // no views to style and no view lifecycle to observe with.
        if (newChurch != null && _binding != null) {
            // prepare colorStateList
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),  // selected, brandcolor
                    intArrayOf()                                // not selected (default)
                ),
                intArrayOf(
                    newChurch.getThemeColor(),
                    resources.getColor(R.color.groups_gray, null)
                )
            )
            // ColorStateList takes the first spec that matches, so the selected state must come
            // before the empty spec, which matches every state.
            binding.search.setBoxStrokeColorStateList(colorStateList)

            // initialize swipeRefresh control
            binding.swipeRefresh.setColorSchemeColors(newChurch.getThemeColor())
            // A pull only hides the spinner at once; otherwise the spinner follows networkStatus
            // through onNetworkStateChange.
            binding.swipeRefresh.setOnRefreshListener {
                binding.swipeRefresh.isRefreshing = false
            }

            // initialize ViewModels and LiveData's
            // use ChurchDependantViewModelFactory
            if (pendingRequestViewModel == null) {
                // One factory builds both view models, so both are bound to this Church; a
                // different Church in later calls does not replace them.
                val factory = ChurchDependantViewModelFactory(application!!, newChurch)
                pendingRequestViewModel =
                    ViewModelProvider(this, factory).get(PendingRequestViewModel::class.java)
                pendingRequestViewModel!!.retrievePendingJoinRequests()
                viewModel = ViewModelProvider(this, factory).get(ChatsListViewModel::class.java)
            }
            // Registered on every call with viewLifecycleOwner, so after the view is recreated the
            // observers follow the new view's lifecycle.
            pendingRequestViewModel!!.pendingJoinRequests.observe(
                this.viewLifecycleOwner,
                onPendingJoinRequestsChange
            )
            viewModel.networkStatus.observe(this.viewLifecycleOwner, onNetworkStateChange)

            // connect search
            val etSearch = binding.searchInput
            // A listener is added on each applyChurch, so calling it repeatedly stacks watchers.
            // Empty text ends the search, so clearing the field shows the chats again.
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.searchDebounced(s?.toString() ?: "")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })

            // initialize the label in the toolbar
            binding.toolbar.title = (area as GroupsChatsArea?)?.title
            // initialize adapter
            if (_adapter == null) {
                // Rebuilt only after onDestroyView has nulled it, which also attaches it to the
                // new RecyclerView; it must exist before chatsList is observed, since
                // onChatListChange calls it.
                _adapter = ChatsListAdapter(this)
                adapter.setHasStableIds(true)
                recycler.adapter = adapter
            }


            viewModel.chatsList.observe(this.viewLifecycleOwner, onChatListChange)
            // Loading starts after the observer is in place, so the result reaches the adapter.
            viewModel.loadChats()
        }
    }

    /**
     * observe pending join Requests. We use this for also observing empty list, since this might also require
     * to clear the badge (from number>0 to 0 in one step).
     */
    private val onPendingJoinRequestsChange = object: Observer<List<GroupJoinRequestDTO>?> {
        @SuppressLint("UnsafeOptInUsageError")
        override fun onChanged(list: List<GroupJoinRequestDTO>?) {
            if (pendingRequestsBadge.number == list!!.size) return

            // Attach only when the badge has no number yet; going from 2 to 5 just updates the
            // number, since the badge is already attached.
            if (list.isNotEmpty()) {
                if (!pendingRequestsBadge.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(
                        pendingRequestsBadge,
                        binding.toolbar,
                        R.id.menu_chatlists_pending_requests
                    )
                }
                pendingRequestsBadge.number = list.size
            } else {
                // Example: badge at 3, empty list: detach and clear the number, so hasNumber turns
                // false and onResume will not reattach it.
                if (pendingRequestsBadge.hasNumber()) {
                    BadgeUtils.detachBadgeDrawable(
                        pendingRequestsBadge,
                        binding.toolbar,
                        R.id.menu_chatlists_pending_requests
                    )
                    pendingRequestsBadge.clearNumber()
                }
            }
        }
    }


    /**
     * the list from the ViewModel
     */
    private val onChatListChange = object : Observer<List<AppsGroupChat>?> {
        override fun onChanged(list: List<AppsGroupChat>?) {
            // The adapter gets a fresh list built from copy() of each item; a null list empties
            // the adapter.
            if (list != null) {
                // submit copies of the chats to the adapter
                val chats: MutableList<AppsGroupChat> = ArrayList(list.size)
                for (item in list) {
                    chats.add(item.copy())
                }
                adapter.submitList(chats)
            } else {
                adapter.submitList(emptyList())
            }
        }
    }

    /**
     * the networkStatus from the ViewModel
     */
    private val onNetworkStateChange = object : Observer<NetworkState.Status> {
        override fun onChanged(status: NetworkState.Status?) {
            // Only RUNNING shows the spinner; any other status, or null, hides it.
            binding.swipeRefresh.isRefreshing = (status == NetworkState.Status.RUNNING)
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatsListBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { v: View? ->
            (owner!! as ChatsActivity).onBackPressed()
        }
        // tint the pending requests icon
        val itemClear = binding.toolbar.menu.findItem(R.id.menu_chatlists_pending_requests)
        // mutate() gives this item its own drawable state, so the tint does not reach other users
        // of the same icon resource.
        val drawable = itemClear.icon?.mutate()
        drawable?.setTint(Color.parseColor("#AEB9BF"))
        // Created here, before applyChurch can deliver request counts, so the observer and
        // onPause/onResume find it initialised.
        pendingRequestsBadge = BadgeDrawable.create(requireContext())

        // connect the handling
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_chatlists_pending_requests) {
                // show the PendingRequestFragment
                PendingRequestsFragment.showPendingRequests(owner!!)
            }
            // Every menu item click counts as handled, not only the pending requests item.
            true
        }

        // The recycler gets its layout and spacing here, but its adapter only arrives with
        // applyChurch.
        _recycler = binding.chatsList
        recycler.setLayoutManager(LinearLayoutManager(context))
        recycler.addItemDecoration(
            VerticalSpacingtemDecorator(
                ThemeHelper.dipToPixels(16F).toInt()
            )
        )

        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing these lets the next onCreateView and applyChurch build fresh ones, while the
        // view models and badge are kept.
        _binding = null
        _recycler = null
        _adapter = null
    }

    /**
     * Detaches the badge drawable when leaving the view.
     */
    @SuppressLint("UnsafeOptInUsageError")
    override fun onPause() {
        // hide the badge
        pendingRequestsBadge.isVisible = false
        BadgeUtils.detachBadgeDrawable(
            pendingRequestsBadge, binding.toolbar, R.id.menu_chatlists_pending_requests)
        super.onPause()
    }

    /**
     * Shows the badge again and reattaches it when a count is set.
     */
    @SuppressLint("UnsafeOptInUsageError")
    override fun onResume() {
        super.onResume()
        pendingRequestsBadge.isVisible = true
        // After the observer cleared the count, an empty request list keeps the badge detached
        // here.
        if (pendingRequestsBadge.hasNumber()) {
            BadgeUtils.attachBadgeDrawable(
                pendingRequestsBadge, binding.toolbar, R.id.menu_chatlists_pending_requests)
        }
    }




    fun selectItem(entry: AppsGroupChat, args: Bundle? = null) {
        // pass it to the activity
        (owner as ChatsActivity?)?.let {
            it.handleClick(entry, args)
        }
    }


    companion object {
        private val TAG = ChatsListFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Arguments are set here, before the fragment is added, since Fragment rejects new
         * arguments once its state is saved; null args leave it without arguments.
         */
        fun newInstance(args: Bundle?): ChatsListFragment {
            val fragment = ChatsListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
