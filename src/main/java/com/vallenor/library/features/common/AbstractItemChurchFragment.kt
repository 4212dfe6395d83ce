/*
 * Base fragment that switches between a content pane and a wait spinner depending on whether an
 * item is selected. Subclasses must call onCreateView(rootView, ...) first, because it looks up
 * both views and the show methods dereference them with !!. When the area is set and nothing is
 * selected yet, the entry id from the fragment arguments is resolved against the loaded area and
 * passed to onItemSelected. onItemSelected logs the selection, stores it through setSelectedItem
 * and reveals the content. applyChurch themes the spinner and shows it while nothing is selected.
 */
package com.vallenor.library.features.common

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry

/**
 * Base class for an item feed area.
 *
 * There's a content view and a spinner view. When the content is loaded the spinner gets hidden.
 */
abstract class AbstractItemChurchFragment<I : Entry, A : AbstractBasicFeedArea<I>, AC : LibAbstractActivity<LibApplication>> : AbstractFragment<A, AC>() {
    private var contentPane: View? = null
    private var  waitSpinner: View? = null

    abstract fun getSelectedItem(): I?
    protected abstract fun setSelectedItem(item: I?)

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // The view check keeps the spinner theming and visibility calls from running before the
        // views exist.
        if (newChurch != null && view != null) {
            themeHelper.setProgressBarTheme(waitSpinner)
            if (getSelectedItem() == null) {
                showSpinner()
            }
        }
    }

    protected fun showContent() {
        waitSpinner!!.visibility = View.GONE
        contentPane!!.visibility = View.VISIBLE
    }

    protected fun showSpinner() {
        waitSpinner!!.visibility = View.VISIBLE
        contentPane!!.visibility = View.GONE
    }

    /**
     * This is not the framework override: it takes an already inflated rootView, so subclasses
     * must invoke it themselves.
     */
    fun onCreateView(rootView: View, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        waitSpinner = rootView.findViewById(R.id.waitSpinnerProgressBar)
        contentPane = rootView.findViewById(R.id.content)
        return rootView
    }

    override var area: A?
        get() = super.area
        set(area) {
        super.area = area
        // An item that is already selected is kept, so argument lookup only runs for the first
        // selection.
        if (area != null && getSelectedItem() == null) {
            val arguments = arguments
            if (arguments != null && this.area != null) {
                val selectedItemId = arguments.getString("com.vallenor.XTRA_ENTRY_ID")
                // If the area is not loaded yet, nothing is selected and the spinner stays
                // visible.
                if (selectedItemId != null && area!!.isLoaded) {
                    val selectedItem = area!!.getEntryById(selectedItemId)
                    if (selectedItem != null) {
                        onItemSelected(selectedItem)
                    } else {
                        Log.w(TAG, javaClass.simpleName + ".setArea() area " + area!!.id + " loaded but item with id " + selectedItemId + " not found!")
                    }
                }
            }
        }
    }

    /**
     * Selects an item; a null item shows the spinner.
     *
     * @param newSelectedItem The item to select
     */
    open fun onItemSelected(newSelectedItem: I?): Boolean {
        if (newSelectedItem == null) {
            showSpinner()
            return false
        }
        // The check is by reference, so passing the current instance again returns false without
        // logging or redrawing.
        if (newSelectedItem !== this.getSelectedItem()) {
            Stats.logItem(church, area, newSelectedItem)
            setSelectedItem(newSelectedItem)
            showContent()
            return true
        }
        return false
    }

    companion object {
        private val TAG = AbstractItemChurchFragment::class.java.simpleName
        private const val DEBUG = false
    }
}
