/*
 * Shows a wait overlay made of a logo image ringed by a spinning circular progress drawable, with
 * a caption, and keeps it hidden until started. The init block sets the drawable as the image's
 * background and hides the overlay. setChurch recolours the ring and loads the logo. start shows
 * the overlay, spins the ring and blurs either the given view group or a screenshot of the
 * activity's root layout. stop hides it again and removes the blur from that group, so start and
 * stop are called in pairs on one instance.
 */
package com.vallenor.library.features.thub.identity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper

import jp.wasabeef.blurry.Blurry

/**
 * title is read only once, in init, so assigning it later does not change the caption shown.
 */
class LogoSpinningWheel
/*---------------------------------------------------------------------------*/

    (
    val fragment: AbstractFragment<*, *>,
    val binding: IncludeWaitSpinnerWithLogoBinding,
    @StringRes
    var title: Int,
    val blur: ViewGroup? = null, // null == use rootView
) {
    /*--- secondary constructors --------------------------------------------------*/

    constructor(
        fragment: AbstractFragment<*, *>,
        binding: IncludeWaitSpinnerWithLogoBinding,
        blur: ViewGroup? = null,
    ) : this(fragment, binding, R.string.activity_thub_userpassword_authenticating_message, blur)

    /*--- member variables --------------------------------------------------------*/

    private var _spinner: ViewGroup? = null

    // These backing fields are filled in init and never set back to null, so the non-null
    // accessors below cannot throw after construction.
    private var _spinnerImage: ImageView? = null
    private var _cpd: CircularProgressDrawable? = null

    /*--- properties --------------------------------------------------------------*/

    private val spinner: ViewGroup
        get() = _spinner!!
    private val spinnerImage: ImageView
        get() = _spinnerImage!!
    private val cpd: CircularProgressDrawable
        get() = _cpd!!

    /*--- private methods ---------------------------------------------------------*/

    init {
        _spinner = binding.root
        _spinnerImage = binding.logoWaitSpinnerImage
        binding.logoWaitSpinnerText.text = fragment.getString(title)

        // requireContext throws if the fragment is not attached, so the wheel can only be built
        // while the fragment has a context.
        _cpd = CircularProgressDrawable(fragment.requireContext())
        cpd.setColorSchemeColors(
             fragment.resources.getColor(R.color.cyvaroTHubPrimary),
             fragment.resources.getColor(R.color.cyvaroTHubSecondary))
        cpd.setStrokeWidth(ThemeHelper.dipToPixels(4.0f))
        // As the background, the ring draws behind whatever logo Glide later loads into the image
        // itself.
        spinnerImage.background = cpd
        // Hidden from the start; only start makes the overlay visible.
        spinner.visibility = View.GONE
    }
    /*--- open methods ------------------------------------------------------------*/

    fun setChurch(church: Church) {
        // Replaces the two-colour scheme set in init with the church's single theme colour.
        cpd.setColorSchemeColors(church.themeColor)
        Glide.with(fragment)
            .load(church.logoURL)
            .circleCrop()
            .into(spinnerImage)
    }

    /*---------------------------------------------------------------------------*/

    fun start() {
        cpd.start()
        spinner.visibility = View.VISIBLE

        // With no owner the spinner still shows, only without any blur behind it.
        fragment.owner?.let { activity ->
            // start working on screenshot
            val blurry = Blurry.with(activity)
                .radius(10)
                .sampling(2)
                .color(Color.argb(0xA6, 0x55, 0x55, 0x55))
                .animate(200)

            // With a blur target the blur is drawn over that group and the overlay's own blur
            // image stays hidden; otherwise a screenshot of rootLayout is blurred into that image.
            if (blur != null) {
                binding.blur.visibility = View.GONE
                blurry.async()  // threading not needed on capture
                    .onto(blur)
            } else {
                binding.blur.visibility = View.VISIBLE
                blurry.capture(activity.rootLayout)
                    .into(binding.blur)
            }
        }
    }

    /*---------------------------------------------------------------------------*/

    fun stop() {
        spinner.visibility = View.GONE
        cpd.stop()
        // Only the blur drawn onto the given group needs removing; the captured image sits inside
        // the root just hidden.
        if (blur != null) {
            Blurry.delete(blur)
        }
    }

    /*--- stops only the spinning animation, leaving the spinner shown -------------*/

    fun stopSpinning() {
        // Overlay and blur stay on screen; only the ring's animation halts.
        cpd.stop()
    }
}
