/*
 * Base class for fragments that show one area of a church. The host activity and application are
 * captured on attach. Once the view exists, the fragment observes the shared church view model,
 * and each church it gets goes through applyChurch and resolveArea to look up the area by id.
 * Setting the area records its id, can set the host's title once, and lets a ChurchActivity show
 * the area's home message panel; onDetach clears the captured references.
 */
package com.vallenor.library.features.common

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View

import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.ThemeHelper

import java.lang.ref.WeakReference

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

open class AbstractFragment<A : AbstractArea, AC : LibAbstractActivity<LibApplication>> : Fragment() {

    @JvmField
    var application: LibApplication? = null

    @JvmField
    var owner: AC? = null

    @JvmField
    protected var areaId: String? = null

    open var area: A? = null
        set(newArea) {
            // Assigning null, as onDetach does, also clears areaId; the title is written only
            // while setTitleOnAreaLoad is set, and the flag is then cleared so later areas leave
            // the title alone.
            field = newArea
            areaId = area?.id
            if (setTitleOnAreaLoad && (area != null)) {
                owner!!.title = title
                setTitleOnAreaLoad = false
            }
            if ((owner is ChurchActivity) && (area != null)) {
                (owner as ChurchActivity).showHomeMessagePanel(area)
            }
        }

    open val title: String?
        get() = area?.longTitle

    var setTitleOnAreaLoad = false

    open var church: Church? = null
        protected set

    val themeHelper: ThemeHelper
        get() = owner!!.themeHelper

    var bannerHelper: BannerHelper? = null
        protected set

    fun LogMethod_d(tag: String?, msg: String) {
        val message = this.javaClass.simpleName + "." + msg
    }

    fun isLiveFragment(): Boolean {
        return isLiveFragment(owner, this)
    }

    override fun onAttach(context: Context) {
        if (DEBUG) LogMethod_d("onAttach", "")
        super.onAttach(context)

        // A host that is not a LibAbstractActivity leaves owner null, and the owner!! uses in the
        // area setter and onPrepareOptionsMenu need a LibAbstractActivity host.
        owner = if (context is LibAbstractActivity<*>) context as AC else null
        application = LibApplication.getInstance()
    }

    protected open fun restoreState(state: Bundle?) {
        // Optionally overridden.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (DEBUG) LogMethod_d("onViewCreated", "")
        super.onViewCreated(view, savedInstanceState)

        // Skipped on a fresh start, so restoreState runs only when the fragment is recreated with
        // saved state.
        if (savedInstanceState != null) restoreState(savedInstanceState)

        // Observe the shared church view model to receive church updates.
        ChurchRepository.churchViewModel
                .church
                .observe(viewLifecycleOwner, onChurchChange)
    }

    protected open fun applyChurch(newChurch: Church?) {
        if (DEBUG) LogMethod_d("applyChurch", "${if (newChurch == null) 0 else (newChurch.areas?.size ?: 0)}")
        church = newChurch

        resolveArea()
    }

    /**
     * LiveData calls this on the main thread for each new church, and again with the current value
     * whenever the view lifecycle becomes active.
     */
    private val onChurchChange: Observer<Church> = Observer<Church> { church -> applyChurch(church) }

    protected open fun resolveArea() {
        if (areaId == null) {
            areaId = arguments?.getString("com.vallenor.XTRA_AREA_ID")
         }

        if (church != null) {
            // With areaId "news" and a church whose getAreaById finds it, area is set and its
            // setter runs; with a blank id or no church, area keeps its old value.
            if (!areaId.isNullOrBlank()) area = church!!.getAreaById(areaId)
        }
    }

    open fun onBackPressed(): Boolean {
        // The most recently added child fragment gets the back press first; the result is true
        // only if that child is an AbstractFragment that handled it.
        if (owner != null && childFragmentManager.fragments.isNotEmpty()) {
            val backStackEntryCount = childFragmentManager.fragments.last()
            if (backStackEntryCount is AbstractFragment<*, *>) {
                if (backStackEntryCount.onBackPressed()) {
                    return true
                }
            }
        }
        return false
    }

    fun addArguments(mewArgs: Bundle?) {
        if (mewArgs != null) {
            var args = arguments
            if (args == null) args = Bundle()
            // New values overwrite existing keys of the same name, and a fresh Bundle is made when
            // none is set yet.
            args.putAll(mewArgs)
            arguments = args
        }
    }

    fun shouldDisplayHomeUp(): Boolean {
        // True while the fragment is added and its child back stack holds entries, for example
        // after one child transaction was added to the back stack.
        return isLiveFragment(this) && (childFragmentManager.backStackEntryCount > 0)
    }

    override fun onResume() {
        if (DEBUG) LogMethod_d("onResume", "")
        super.onResume()

        owner?.setupDisplayHomeUp()

        if ((owner is ChurchActivity) && (area != null)) {
            (owner as ChurchActivity).showHomeMessagePanel(area)
        }
    }

    override fun onDetach() {
        if (DEBUG) LogMethod_d("onDetach", "")

        // References are cleared before super.onDetach; setting area to null here runs its setter
        // with owner already null, which only resets areaId.
        application = null
        owner = null
        church = null
        area = null

        super.onDetach()
    }

    fun getQuantityString(@PluralsRes resId: Int, num: Int): String {
        // num is both the plural selector and the only format argument: num 3 picks the form for 3
        // and fills its placeholder with 3.
        return resources.getQuantityString(resId, num, num)
    }

    fun getQuantityString(@PluralsRes resId: Int, num: Int, vararg formatArgs: Any?): String {
        return resources.getQuantityString(resId, num, *formatArgs)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Enabled items get the filter built from the owner's menu item colour and disabled ones
        // get the disabled filter; items without an icon are skipped.
        if (menu.hasVisibleItems()) {
            val menuItemColor = owner!!.menuItemColor
            val enabledColor = owner!!.getMenuItemColorFilter(menuItemColor)
            val disabledColor =  owner!!.menuItemDisabledColorFilter

            val size = menu.size()
            for (i in 0..<size) {
                val icon = menu.getItem(i).icon
                if (icon != null) {
                    icon.colorFilter = if (menu.getItem(i).isEnabled) enabledColor else disabledColor
                }
            }
        }
    }

    companion object {
        private val TAG: String = AbstractFragment::class.java.simpleName
        private const val DEBUG = false

        /** Determines if the activity is alive.  */
        @JvmStatic
        fun isLiveActivity(activity: LibAbstractActivity<*>?): Boolean {
            return (activity != null) && !activity.isDestroyed && !activity.isFinishing
        }

        /** Determines if the fragment is active.  */
        fun isLiveFragment(fragment: Fragment?): Boolean {
            return (fragment != null) && !fragment.isDetached && fragment.isAdded
        }

        /** Determines if the fragment is active.  */
        fun isLiveFragment(activity: LibAbstractActivity<*>?, fragment: Fragment?): Boolean {
            return (activity != null) && isLiveFragment(fragment)
        }

        /** Determines if the fragment is active.  */
        fun isLiveFragment(activityRef: WeakReference<out LibAbstractActivity<*>?>, fragment: Fragment?): Boolean {
            return isLiveFragment(activityRef.get(), fragment)
        }
    }
}
