package com.vallenor.library.features

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.MoreArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.databinding.FragmentMoreBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

/**
 * Screen listing the church areas flagged for the "more" list, with toolbar shortcuts to settings
 * and alerts when the church defines those areas.
 */
class MoreFragment : AbstractFragment<MoreArea, ChurchActivity>() {
    /**
     * Each badge broadcast only invalidates the options menu, so the count is re-read in
     * onPrepareOptionsMenu rather than taken from the intent.
     */
    private val mBadgetsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            owner?.invalidateOptionsMenu()
        }
    }
    private var settingsArea: SettingsArea<*>? = null
    private var alertsArea: AlertsArea? = null
    private var alertsBadge: BadgeDrawable? = null
    private var _binding: FragmentMoreBinding? = null
    val binding: FragmentMoreBinding get() = _binding!!
    private var adapter: MoreListAdapter? = null
    /**
     * List scroll state captured in onPause and reapplied after the adapter is rebound, so
     * returning to the screen keeps its position.
     */
    private var state: Parcelable? = null

    inner class MoreListAdapter(c: Context?, textViewResourceId: Int, items: List<AbstractArea>?)
        : ArrayAdapter<AbstractArea>(c!!, textViewResourceId, items!!), AdapterView.OnItemClickListener {
        private val inflation: LayoutInflater = LayoutInflater.from(c)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var container = convertView
            var itemHolder: MoreItemHolder
            // Views are recycled: a new row gets a holder stored in its tag, and a reused row
            // reads that holder back instead of looking its children up again.
            if (container == null) {
                container = inflation.inflate(R.layout.listitem_more, parent, false)
                itemHolder = MoreItemHolder()
                val holderIcon = container.findViewById<ImageView>(R.id.icon)
                itemHolder.icon = holderIcon
                // The church tint is applied only when a row is first inflated, so recycled rows
                // keep the filter of the church current at that time.
                holderIcon!!.setColorFilter(church!!.themeColorFilter)

                itemHolder.title = container.findViewById(R.id.title)
                container.tag = itemHolder
            } else {
                itemHolder = container.tag as MoreItemHolder
            }
            val item = getItem(position)!!
            if (item.icon != null) {
                itemHolder.icon!!.setImageDrawable(item.icon!!.getDrawable(Icon.SIZE.MORE_ITEM))
            } else {
                // An area with no icon still shows its title; the recycled image view may keep the
                // previous item's icon.
                Log.w(TAG, "getView() area.id: ${item.id}, title: ${item.title} HAS NO ICON!")
            }
            itemHolder.title!!.text = item.longTitle

            return container
        }

        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            (owner as ChurchActivity).selectRightSubArea(getItem(position)!!, null)
        }
    }

    class MoreItemHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // Without a view there is no list to bind, so the areas are cleared as though no church
        // were set.
        if (newChurch != null && view != null) {
            settingsArea = newChurch.getAreaByType("settings") as SettingsArea<*>?
            alertsArea = newChurch.getAreaByType("alert") as AlertsArea?
            val items = ArrayList<AbstractArea>()
            for (area in newChurch.areas) {
                if (area.isShowInMoreList()) {
                    items.add(area)
                }
            }

            // The adapter is built once per view and keeps its first item list; it is reset in
            // onDestroyView, so a later church applied while the view lives does not refresh the
            // items.
            if (adapter == null) {
                adapter = MoreListAdapter(owner, R.layout.listitem_more, items)
            }
            binding.list.adapter = adapter
            binding.list.onItemClickListener = adapter
            // Restoring after setting the adapter lets the saved position apply to the rows now
            // present.
            if (state != null){
                binding.list.onRestoreInstanceState(state)
            }
        } else {
            settingsArea = null
            alertsArea = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding keeps the list from holding the
        // adapter and this fragment's context past the view.
        if (_binding?.list != null)
            binding.list.adapter = null
        _binding = null
        adapter = null
    }
    override fun onStart() {
        super.onStart()
        Stats.logArea((owner as ChurchActivity?)!!.church, area)
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so badge updates never touch the menu of a paused screen.
        LocalBroadcastManager.getInstance(application!!).registerReceiver(mBadgetsBroadcastReceiver, IntentFilter(
            "com.vallenor.BROADCAST_NEW_BADGET_ACTION"
        )
        )
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(application!!).unregisterReceiver(mBadgetsBroadcastReceiver)
        // Saved here because the view, and with it the list, is gone by the time the area is shown
        // again.
        state = binding.list.onSaveInstanceState()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_more, menu)
        if (settingsArea != null)
            settingsArea!!.icon!!.setAsMenuIcon(church!!, menu.findItem(R.id.menu_more_settings))

        if (alertsArea != null) {
            alertsArea!!.icon!!.setAsMenuIcon(church!!, menu.findItem(R.id.menu_more_inbox))
            // A new badge is made each time the menu is created; its number stays empty until
            // onPrepareOptionsMenu sets it.
            alertsBadge = BadgeDrawable.create(requireContext())
            // Caps the shown text at three characters, so large counts appear shortened, such as
            // 99+.
            alertsBadge!!.maxCharacterCount = 3
        }

    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_more_settings).setVisible(settingsArea != null)
        menu.findItem(R.id.menu_more_inbox).setVisible(alertsArea != null)

        if (alertsArea != null) {
            val newBadge = application!!.getBadgetCount(church!!.id)
            // hasNumber marks whether the badge is attached: a count of 0 clears and detaches it,
            // and the next positive count attaches it again, so it is never attached twice.
            if (newBadge > 0) {
                // Attach the badge only when it isn't showing a number yet
                if (!alertsBadge!!.hasNumber()) {
                    BadgeUtils.attachBadgeDrawable(
                        alertsBadge!!, (owner as ChurchActivity?)!!.toolbar!!,
                        R.id.menu_more_inbox
                    )
                }
                alertsBadge!!.number = newBadge
            } else {
                if (alertsBadge!!.hasNumber()) {
                    alertsBadge!!.clearNumber()
                    BadgeUtils.detachBadgeDrawable(
                        alertsBadge, (owner as ChurchActivity?)!!.toolbar!!,
                        R.id.menu_more_inbox
                    )
                }
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_more_settings -> {
                (owner as ChurchActivity).selectTopSubArea(settingsArea!!, null)
                return true
            }

            R.id.menu_more_inbox -> {
                (owner as ChurchActivity).selectTopSubArea(alertsArea!!, null)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private val TAG = MoreFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?): MoreFragment {
            val frag = MoreFragment()
            frag.arguments = args
            // Without this the fragment's menu callbacks are never invoked and the toolbar
            // shortcuts stay hidden.
            frag.setHasOptionsMenu(true)
            return frag
        }
    }
}
