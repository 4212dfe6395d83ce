package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.VerticalSpacingtemDecorator
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * A parent class for all type of Groups fragment, where the different types will have their own implementation for their data source.
 */

abstract class AbstractGroupsListFragment: AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    companion object {
        private val TAG = AbstractGroupsListFragment::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Backing field for the view binding; non-null only between onCreateView and onDestroyView.
     */
    var _binding: FragmentGroupsListBinding? = null
    private var _recycler: RecyclerView? = null
    protected var adapter: GroupsListAdapter? = null

    //model for retrieving groups
    var groupsViewModel: UserGroupsListViewModel? = null
    var viewModelProvider: ViewModelProvider? = null

    private var chatsListViewModel: ChatsListViewModel? = null

    private var groupList: List<PeopleGroup>? = null

    //methods for displaying the group search and retrieval results
    abstract fun updateGroupList(groupList: List<PeopleGroup>?)
    abstract fun displayResults()

    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that can outlive the
     * view must check _binding first.
     */
    val binding
        get() = _binding!!
    protected val recycler
        get() = _recycler!!

    /*
    * ----------------- VIEW METHODS ---------------------
    */

    /**
     * General methods define for all Group Lists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGroupsListBinding.inflate(inflater, container, false)
        _recycler = binding.groupsList
        recycler.layoutManager = LinearLayoutManager(this.context)
        recycler.addItemDecoration(VerticalSpacingtemDecorator(ThemeHelper.dipToPixels(16f).toInt()))

        return binding.root
    }

    /**
     * Clears the recycler's adapter before dropping references, so the old adapter does not keep
     * the destroyed view alive; a new adapter is built on the next list update.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler?.adapter = null
        _recycler = null
        adapter = null
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // Returns early without a church or a view, since every step below touches the binding or
        // needs the church's colors and endpoint.
        if (newChurch == null || _binding == null)
            return

        //Update the look of the search and find groups button
        val states = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_selected), intArrayOf()
        )

        // Colors pair up by index with states: the first entry matches the selected state, and the
        // empty state set is the fallback for everything else.
        val colors = intArrayOf(
            newChurch.themeColor, // selected
            ResourcesCompat.getColor(resources, R.color.groups_gray, null) // unselected
        )

        val colorList = ColorStateList(states, colors)

        binding.search.setBoxStrokeColorStateList(colorList)

        binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
        // Pull-to-refresh only asks the view model to reload; the spinner is turned off by the
        // network state observer, not here.
        binding.swipeRefresh.setOnRefreshListener {
            groupsViewModel?.refreshGroups()
        }

        themeHelper.setChurchButtonInverseTheme(binding.findGroupButton)

        //Update the groupsViewModel to connect to the new Church endpoint
        viewModelProvider = ViewModelProvider(owner!!, ChurchDependantViewModelFactory(application!!, newChurch))
        // A new provider is built for each church, and the view models are keyed by the church so
        // each church gets its own instances; both are fetched from the same provider.
        groupsViewModel = viewModelProvider!!.get("${UserGroupsListViewModel::class.java.name}:${newChurch.hashCode()}", UserGroupsListViewModel::class.java)
        chatsListViewModel = viewModelProvider!!.get("${ChatsListViewModel::class.java.name}:${newChurch.hashCode()}", ChatsListViewModel::class.java)

        //Observer for the network status
        groupsViewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
    }

    /**
     * Observers for the ViewModel. The method for retrieving the data will be trigger by the collected logic on each group filter fragment.
     */

    private fun tryUpdateGroupList() {
        // Groups that arrive while a request is running are held in groupList and applied only
        // once the status leaves RUNNING, so a stale result never replaces a pending one.
        if (groupsViewModel!!.networkStatus.value != NetworkState.Status.RUNNING) {
            if (DEBUG) Log.d(TAG, "Update group values")
            groupList?.let {
                updateGroupList(it)
                // Clearing after applying keeps the same list from being applied twice when the
                // network state changes again.
                groupList = null
            }
        } else {
            if (DEBUG) Log.d(TAG, "Request from previous search waiting")
        }
    }
    //Observer for when the groups are changed
    //The values are stored and only applied once no request is running
    val onGroupsChange = Observer<List<PeopleGroup>> {
        if (DEBUG) Log.d(TAG, "GROUPS CHANGE")
        groupList = it
        tryUpdateGroupList()
    }

    //Observer for the network state
    private val onNetworkStateChange = Observer<NetworkState.Status?> {
        if (DEBUG) Log.d(TAG, "Networkstate change to $it")
        tryUpdateGroupList()
        // The spinner follows the request: it is shown only while the status is RUNNING.
        binding.swipeRefresh.isRefreshing = (it == NetworkState.Status.RUNNING)
        // Null and RUNNING fall through to the empty branch, so no result, error or dialog is
        // shown for them.
        when (it) {
            NetworkState.Status.SUCCESS ->
                displayResults()
            NetworkState.Status.FAILED ->
                owner!!.showErrorSnackbar(binding.root, "Error", "There have been an error retrieving the group list.<br/>Please, try again later.")
            NetworkState.Status.NO_CONNECTION ->
                owner!!.showNoConnectivityDialog()
            else -> {}
        }
    }

    /**
     * Handling user's click of the found result
     */

    fun selectItem(entry: PeopleGroup, args: Bundle? = null) {
        // Pending requests are hidden before navigation so they are not left showing over the
        // selected group.
        PendingRequestsFragment.hidePendingRequests()
        owner?.handleClick(entry, args)
    }

}
