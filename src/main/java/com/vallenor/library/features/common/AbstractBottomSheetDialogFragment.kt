/*
 * Base class for bottom-sheet dialogs tied to one area of a church. On attach it takes the host
 * activity, the application and the activity's church, then resolves the area from a stored or
 * argument-supplied id; on detach it clears all of these. The dialog uses the app's bottom-sheet
 * style and a translucent, transparent status bar. On resume the host sets up its up button, and a
 * ChurchActivity shows the area's home message panel.
 */
package com.vallenor.library.features.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.jvm.JvmField

open class AbstractBottomSheetDialogFragment<A: AbstractArea, AC: LibAbstractActivity<*>> : BottomSheetDialogFragment() {

    @JvmField
    protected var application: LibApplication? = null

    @JvmField
    var owner: AC? = null

    @JvmField
    protected var areaId: String? = null

    open var area: A? = null
        set(value) {
            // A null area leaves the last areaId in place, so a later resolveArea can find the
            // same area again.
            if (value != null) areaId = value.id
            field = value
        }

    open var church: Church? = null
        protected set

    val themeHelper: ThemeHelper
        get() = owner!!.themeHelper

    val bannerHelper: BannerHelper? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be an activity of type AC; otherwise owner is null and the next line
        // throws.
        owner = context as? Activity as AC?
        application = LibApplication.getInstance()
        church = owner!!.church

        resolveArea()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the dialog is built, so the style takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialog)
    }

    override fun onDetach() {
        application = null
        owner = null
        church = null
        area = null

        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        owner!!.setupDisplayHomeUp()
        if ((owner is ChurchActivity) && (area != null)) {
            (owner as ChurchActivity).showHomeMessagePanel(area)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        requireDialog().window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        requireDialog().window?.statusBarColor = ResourcesCompat.getColor(resources, android.R.color.transparent, null)
    }

    protected open fun applyChurch(church: Church?) {
        this.church = church
        resolveArea()
    }

    protected open fun resolveArea() {
        if (areaId == null) {
            // Arguments are read only while no id is known, so an id kept from an earlier area
            // wins over the argument.
            areaId = arguments?.getString("com.vallenor.XTRA_AREA_ID")
         }

        if (church != null) {
            if (!areaId.isNullOrBlank()) area = church!!.getAreaById(areaId)
        }
    }

    companion object {
        private val TAG: String = AbstractBottomSheetDialogFragment::class.java.simpleName
        private const val DEBUG = false
    }
}
