package com.vallenor.library.navigation

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.AbstractFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Handle Navigation between fragment
 * For now just 2 level fragment are handled.
 *
 * As system back behavior is the following : if there are back fragment it will pop them instead of just going to
 * parent activity, lets keep in second level this top fragment
 *
 * -> First level fragment tags are kept in firstLevelFragmentTags
 * -> Every tag from the current first level fragment onward is kept in secondLevelFragmentTags
 */
class NavigationManager(val activity: LibAbstractActivity<*>, savedInstanceState: Bundle?) : FragmentManager.OnBackStackChangedListener {

    enum class FRAGMENT_ANIMATION(
        @AnimRes @AnimatorRes private val enter: Int, @AnimRes @AnimatorRes private val exit: Int,
        @AnimRes @AnimatorRes private val popEnter: Int, @AnimRes @AnimatorRes private val popExit: Int
    ) {
        NONE(0, 0, 0, 0), TOP(R.anim.slide_in_top, R.anim.fade_out, 0, R.anim.slide_out_top), BOTTOM(
            R.anim.slide_in_bottom,
            R.anim.fade_out,
            0,
            R.anim.slide_out_bottom
        ),
        RIGHT(R.anim.slide_in_right, R.anim.fade_out, 0, R.anim.slide_out_right);

        fun setCustomAnimations(ft: FragmentTransaction): FragmentTransaction {
            // NONE leaves the transaction's default animations in place. The other values set all
            // four, with popEnter always 0.
            if (this != NONE) {
                ft.setCustomAnimations(enter, exit, popEnter, popExit)
            }
            return ft
        }
    }

    private val mApplication: LibApplication = LibApplication.getInstance()

    /** Contains a fragment tags list  */
    private val firstLevelFragmentTags: ArrayList<String?> =
        ArrayList()

    /** Contains a fragment tags list  */
    private val secondLevelFragmentTags: ArrayList<String?> =
        ArrayList()

    /** @return current first level tag, or null if there is none
     */
    val currentFirstLevel: String?
        get() = if (firstLevelFragmentTags.size > 0) firstLevelFragmentTags[firstLevelFragmentTags.size - 1] else null

    /**
     * Return the first level tag for specified tag
     * @param second tag we need the first level for
     * @return first level tag, or the tag itself if it is not only a second level tag
     */
    fun getFirstLevelForThis(second: String): String? {
        // A tag found only in the second level list maps to that list's first entry, which
        // onBackStackChanged fills from the current first level tag onward. A tag found in neither
        // list is returned unchanged.
        return if (firstLevelFragmentTags.contains(second)) second else if (secondLevelFragmentTags.contains(
                second
            )
        ) secondLevelFragmentTags[0] else second
    }

    private fun getTransaction(fragmentManager: FragmentManager, anim: FRAGMENT_ANIMATION): FragmentTransaction {
        val ft = fragmentManager.beginTransaction()
        return anim.setCustomAnimations(ft)
    }

    /**
     * Handle back press
     *
     *
     * Return false if it catch the call
     * [isLastFragment] for more information.
     *
     * @return should call super.onBackPressed()
     */
    fun onBackPressed(): Boolean {
        val fm = activity.supportFragmentManager
        // With an empty back stack there is nothing to pop, so the activity's own back handling
        // runs.
        if (fm.backStackEntryCount == 0) {
            //There is no more fragment so lets just go to activity onBackpressed
            return true
        }

        if (secondLevelFragmentTags.size > 0) {
            //Lets check if the fragment should handle call
            val fragment: AbstractFragment<*, *>? = fm.findFragmentByTag(
                secondLevelFragmentTags[secondLevelFragmentTags.size - 1]
            ) as AbstractFragment<*, *>?
            if (fragment != null && fragment.onBackPressed()) {
                return false
            }
        }

        // Reached only when the top fragment did not consume the press. With one first level tag
        // and one second level tag, popping would leave an empty container, so the user is asked
        // to confirm exit instead.
        if (isLastFragment) {
            //Display dialog asking for exit
            activity.showDialog(
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.activity_church_exit_dialog_title)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.activity_church_exit_dialog_text)
                    .setPositiveButton(R.string.exit) { _, _ ->
                        activity.finish()
                        mApplication.setExited()
                    }
                    .setNegativeButton(R.string.cancel, null)
            )

            //Do not finish activity now
            return false
        }
        return true
    }

    /** True when only the root fragment is left  */
    private val isLastFragment: Boolean
        get() = firstLevelFragmentTags.size == 1 && secondLevelFragmentTags.size == 1

    /** Called every time the back stack changes. Displaying or not home on <- */
    override fun onBackStackChanged() {
        val fm = activity.supportFragmentManager
        val entryCount = fm.backStackEntryCount

        if (entryCount > 0) {
            //Let's check all our fragments
            val lastEntry = fm.getBackStackEntryAt(entryCount - 1)
            val tag1 = lastEntry.name

            // A tag already in the second level list is a pop inside the current first level, so
            // only other tags can mean that first level entries were popped.
            if (tag1 != null && !secondLevelFragmentTags.contains(tag1)) {
                //The fragment is not a second level fragment, lets check if it is not a first level fragment that we need to remove
                if (firstLevelFragmentTags.size > 0 && tag1 != firstLevelFragmentTags[firstLevelFragmentTags.size - 1] && firstLevelFragmentTags.contains(
                        tag1
                    )
                ) {
                    //We are removing a first level fragment
                    while (firstLevelFragmentTags[firstLevelFragmentTags.size - 1] != tag1) {
                        //Drop the first level tags above this one
                        firstLevelFragmentTags.removeAt(firstLevelFragmentTags.size - 1)
                    }
                }
            }

            // The second level list is rebuilt from the back stack on every change rather than
            // patched. It then holds every entry name from the current first level tag to the top.
            // If that tag is not on the stack, the list stays empty.
            secondLevelFragmentTags.clear()

            //Get the topLevelFragment
            val currentTopLevel =
                if (firstLevelFragmentTags.size > 0) firstLevelFragmentTags[firstLevelFragmentTags.size - 1] else ""

            //Collect every tag from the current first level fragment onward
            val count = fm.backStackEntryCount
            var findFirstLevelFragment: Boolean
            findFirstLevelFragment = false
            for (i in 0 until count) {
                val entry = fm.getBackStackEntryAt(i)
                val tag = entry.name

                // Compared against entry.name, not the list contents. If no first level tag
                // exists, currentTopLevel is "" and matches only an entry named "".
                if (currentTopLevel == entry.name) {
                    //We have found the first level fragment
                    findFirstLevelFragment = true
                }

                if (findFirstLevelFragment) {
                    //We are just after a first level fragment. lets check if this is a fragment, then add it to secondLevelList
                    if (tag != null) {
                        secondLevelFragmentTags.add(tag)
                    }
                }
            }

            // The area follows the fragment on top of the stack, so it is updated after the list
            // is rebuilt.
            if (secondLevelFragmentTags.size > 0) {
                val fragment: AbstractFragment<*, *>? = fm.findFragmentByTag(
                    secondLevelFragmentTags[secondLevelFragmentTags.size - 1]
                ) as AbstractFragment<*, *>?
                if (fragment != null) {
                    val fragmentArea = fragment.area
                    if (fragmentArea != null) {
                        activity.setArea(fragmentArea)
                    }
                }
            }
        }
        activity.setupDisplayHomeUp()
    }

    /** Simple save inistance method for saving first/second level tag  */
    fun onSaveInstanceState(outState: Bundle) {
        val bundle = Bundle()
        // The lists are written as given. Null tags are kept, and the init block reads them back
        // in the same order.
        bundle.putStringArrayList(STATE_FIRST_LEVEL, firstLevelFragmentTags)
        bundle.putStringArrayList(STATE_SECOND_LEVEL, secondLevelFragmentTags)
        outState.putBundle(STATE_NAVIGATION_MANAGER, bundle)
    }

    /** Must be called for listening to fragment back stack changes  */
    fun registerOnBackStackChangedListener() {
        // Without this registration onBackStackChanged never runs, and the second level list stays
        // as showContentMainFragment left it.
        activity.supportFragmentManager.addOnBackStackChangedListener(this)
    }

    /** @return true if we should handle display home on up menu item.
     */
    fun shouldDisplayHomeUp(): Boolean {
        // More than one second level entry means there is something to go back to inside this
        // first level; with exactly one, that fragment decides.
        if (secondLevelFragmentTags.size > 1) {
            return true
        }

        if (secondLevelFragmentTags.size == 1) {
            val fm = activity.supportFragmentManager
            val fragment: AbstractFragment<*, *>? =
                fm.findFragmentByTag(secondLevelFragmentTags[0]) as AbstractFragment<*, *>?
            if (fragment != null) {
                return fragment.shouldDisplayHomeUp()
            }
        }
        return false
    }

    /**
     * A new fragment is starting.
     *
     *
     * Replace the fragment by another
     *
     * @param fragmentProvider  provides the fragment to show
     * @param args              to pass to fragment
     * @param firstLevel        if this fragment must be a firstlevel fragment
     * @param fragmentTag       fragment tag
     * @param animation         transaction animation
     */
    fun showContentMainFragment(
        fragmentProvider: AbstractArea.FragmentProviderArea<*>, args: Bundle?,
        firstLevel: Boolean, fragmentTag: String?, animation: FRAGMENT_ANIMATION
    ) {
        val fragmentManager = activity.supportFragmentManager
        var popFirstLevel = false

        if (fragmentTag != null) {
            //The result of this comparison is not used
            fragmentTag == activity.church!!.homeAreaId
        }

        if (firstLevel) {
            //If we already visited the fragment then lets pop it and all other in front
            popFirstLevel = firstLevelFragmentTags.contains(fragmentTag)
            if (popFirstLevel) {
                fragmentManager.popBackStack(fragmentTag, 0)
                // Pops to the entry named fragmentTag but keeps it (flag 0), so that fragment
                // comes back on screen and no new transaction is committed. Tags above it in
                // firstLevelFragmentTags are dropped so the list again ends with the tag being
                // shown.
                while (firstLevelFragmentTags[firstLevelFragmentTags.size - 1] != fragmentTag) {
                    //Drop the first level tags above this one
                    firstLevelFragmentTags.removeAt(firstLevelFragmentTags.size - 1)
                }
            } else {
                firstLevelFragmentTags.add(fragmentTag)
            }
            // Both branches leave the new first level as the current one, so its second level tags
            // start empty; onBackStackChanged refills the list after a pop.
            secondLevelFragmentTags.clear()
        }

        // Runs for any second level fragment and for a first level tag not seen before. A
        // revisited first level tag was already restored by the pop above.
        if (!popFirstLevel) {
            //If it is not a first level fragment or if we did not pop any
            //Lets start a new fragment
            val ft = getTransaction(fragmentManager, animation)
            val fragment: AbstractFragment<*, *> = fragmentProvider.getFragment()!!
            fragment.addArguments(args)
            ft.replace(R.id.content_frame, fragment, fragmentTag)
            // The back stack entry is named after the fragment tag, which lets popBackStack(tag,
            // 0) and onBackStackChanged find it by name.
            ft.addToBackStack(fragmentTag)
            // Added right away so the lists match the commit even before the back stack listener
            // runs.
            secondLevelFragmentTags.add(fragmentTag)
            // commitAllowingStateLoss keeps the commit from throwing after onSaveInstanceState,
            // but this transaction may then be missing from the saved state.
            ft.setReorderingAllowed(true).commitAllowingStateLoss()
        }

        //Update menu icons
        activity.invalidateOptionsMenu()
    }


    companion object {
        private const val DEBUG: Boolean = false
        private val TAG: String = NavigationManager::class.java.simpleName


        /** Bundle key for first level fragment tag.
         * @constant
         */
        private const val STATE_FIRST_LEVEL =
            "com.vallenor.library.navigation.NavigationManager.STATE_FIRST_LEVEL"

        /** Bundle key for second level fragment tag.
         * @constant
         */
        private const val STATE_SECOND_LEVEL =
            "com.vallenor.library.navigation.NavigationManager.STATE_SECOND_LEVEL"

        /** Bundle key for this navigation manager
         * @constant
         */
        private const val STATE_NAVIGATION_MANAGER =
            "com.vallenor.library.navigation.NavigationManager"
    }

    /**
     * The lists are only filled when the navigation bundle was saved. The !! calls assume
     * onSaveInstanceState wrote both keys whenever it wrote the bundle.
     */
    init {
        if (savedInstanceState != null) {
            val bundle = savedInstanceState.getBundle(STATE_NAVIGATION_MANAGER)
            if (bundle != null) {
                firstLevelFragmentTags.addAll(bundle.getStringArrayList(STATE_FIRST_LEVEL)!!)
                secondLevelFragmentTags.addAll(bundle.getStringArrayList(STATE_SECOND_LEVEL)!!)
            }
        }
    }
}
