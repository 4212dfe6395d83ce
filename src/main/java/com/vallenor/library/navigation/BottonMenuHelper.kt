/*
 * Keeps a bottom navigation bar in step with a church's first-level areas. setChurch clears the
 * remembered selection, registers this object as the bar's listener and calls refreshChurch.
 * refreshChurch styles the bar, fills up to five menu items, keeps two maps between areas and
 * items, and then highlights the owner's current area. Taps go through the two listener methods to
 * owner.selectFirstLevelAreaFromBottom, while highlightArea moves the check mark when navigation
 * starts elsewhere. previouslySelectedMenuItem records the last highlighted item and is shared by
 * both paths.
 */
package com.vallenor.library.navigation

import android.util.Log
import android.view.MenuItem
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

class BottonMenuHelper internal constructor(
    private val owner: ChurchActivity,
    private val navigationManager: NavigationManager
) : NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {

    private val mBottomNavigationView: BottomNavigationView = owner.findViewById<BottomNavigationView>(R.id.menu)!!
    private val areasItems: MutableMap<AbstractArea, MenuItem>
    /**
     * Reverse of areasItems, used by the listener methods to turn a tapped item back into its
     * area.
     */
    private val itemsAreas: MutableMap<MenuItem, AbstractArea>
    private var mChurch: Church? = null
    val church: Church?
        get() = mChurch
    private var previouslySelectedMenuItem: MenuItem? = null

    /**
     * Takes first-level areas in church order and stops at five, so with seven such areas only the
     * first five get menu items.
     */
    private fun getAreas(church: Church): List<AbstractArea> {
        val res: MutableList<AbstractArea> = ArrayList()
        for (area in church.areas) {
            if (area.isFirstLevelMenu) {
                res.add(area)
                if (res.size == 5) break
            }
        }
        return res
    }

    /**
     * An area can hold the highlight only if it shows content inside the app: an optional fragment
     * provider that has a fragment, any fragment provider, or a click target that opens a web URL
     * without an external browser.
     */
    private fun isHighlable(area: AbstractArea?): Boolean {
        return if (area is AbstractArea.OptionalFragmentProviderArea<*>) area.hasFragment()
        else area is AbstractArea.FragmentProviderArea<*> ||
                area is ClickTarget && (area.gotoItemType == ClickTarget.GOTOITEMTYPE.WebUrl && !area.isUseExternalBrowser)
    }

    private fun selectButtonArea(area: AbstractArea?) {
        if (area != null) {
            mBottomNavigationView.menu.setGroupCheckable(0, true, true)
            var item = areasItems[area]
            // An area without its own item falls back to its first-level area from
            // navigationManager. That area must be a different area, must be highlightable and
            // must have an item, or the selection stays as it is.
            if (item == null) {
                val firstLevelForThis = navigationManager.getFirstLevelForThis(area.id)
                val areaById = mChurch?.getAreaById<AbstractArea>(firstLevelForThis)
                if (areaById != null && area !== areaById) {
                    if (!isHighlable(areaById)) {
                        return
                    }
                    item = areasItems[areaById]
                    if (item == null) return
                } else return
            }
            // previouslySelectedMenuItem is set before selectedItemId. If the bar then calls
            // onNavigationItemSelected for this item, it matches and returns true without opening
            // the area again.
            if (previouslySelectedMenuItem !== item) {
                previouslySelectedMenuItem = item
                if (mBottomNavigationView.selectedItemId != item.itemId) {
                    mBottomNavigationView.selectedItemId = item.itemId
                }
            }
        } else {
            Log.w(
                TAG,
                "selectButtonArea() trying to select a NULL area!"
            )
        }
    }

    fun highlightArea(area: AbstractArea) {
        // Nothing is highlighted until navigationManager has a current first level.
        if (navigationManager.currentFirstLevel != null && isHighlable(area)) {
            selectButtonArea(area)
        }
    }

    override fun onNavigationItemReselected(menuItem: MenuItem) {
        owner.selectFirstLevelAreaFromBottom(itemsAreas[menuItem]!!, null)
    }

    /**
     * A non-highlightable area is still opened, but the selection snaps back to the previous item.
     * With no previous item there is nothing to snap back to, and the selection is left as is.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return if (previouslySelectedMenuItem !== menuItem) {
            val area = itemsAreas[menuItem]
            if (isHighlable(area)) {
                previouslySelectedMenuItem = menuItem
            } else {
                // Setting selectedItemId can call this method again for the previous item, which
                // matches previouslySelectedMenuItem and returns true at once.
                previouslySelectedMenuItem?.let { mBottomNavigationView.selectedItemId = it.itemId }
            }
            owner.selectFirstLevelAreaFromBottom(area!!, null)
        } else true
    }

    fun refreshChurch(church: Church) {
        this.mChurch = church
        val ca = church
        mBottomNavigationView.setBackgroundColor(ca.tabBarBackgroundColor)
        mBottomNavigationView.itemTextColor = ca.tabBarTextColorSelector
        mBottomNavigationView.itemIconTintList = ca.tabBarTextColorSelector
        val menu = mBottomNavigationView.menu
        areasItems.clear()
        val areas = getAreas(church)
        // Stays true only while every shown item has no title.
        var hideItemNames = true
        var i = 0
        for (area in areas) {
            // Relies on the menu having at least as many items as areas, which is at most five.
            val item = menu.getItem(i++)
            // Trim the title.
            item.title = area.title!!.trim { it <= ' ' }.toString()
            item.icon = area.icon!!.getDrawable(Icon.SIZE.MENU_ITEM, ca.tabBarIconColor)
            item.isVisible = true
            areasItems[area] = item
            itemsAreas[item] = area
            hideItemNames = hideItemNames && item.title.isNullOrEmpty()
        }
        // Items left over from a longer area list are hidden rather than removed.
        for (i1 in areas.size until menu.size()) {
            menu.getItem(i1).isVisible = false
        }
        // Labels are turned off only when every shown title is empty.
        if (hideItemNames) {
            mBottomNavigationView.labelVisibilityMode =
                NavigationBarView.LABEL_VISIBILITY_UNLABELED
        }
        var area: AbstractArea
        // The owner's current area comes first, then its area index. If it has neither, nothing is
        // highlighted.
        var idx = owner.currentAreaIndex
        if (owner.currentArea != null) {
            area = owner.currentArea
        } else if (idx != -1) {
            area = church.areas[idx]
        } else {
            return
        }
        highlightArea(area)
    }

    /**
     * A null church only clears the stored church and selection, and leaves the menu and listeners
     * as they were.
     */
    fun setChurch(church: Church?) {
        previouslySelectedMenuItem = null
        this.mChurch = church
        if (church != null) {
            mBottomNavigationView.setOnItemSelectedListener(this)
            mBottomNavigationView.setOnItemReselectedListener(this)
            refreshChurch(church)
            owner.setTitle(church.homeArea)
        }
    }

    companion object {
        private val TAG = BottonMenuHelper::class.java.simpleName
        private const val DEBUG = false
    }

    init {
        areasItems = HashMap()
        itemsAreas = HashMap()
    }
}
