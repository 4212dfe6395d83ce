/*
 * Base fragment that shows the signed-in user's profile picture, name and church, and lets the
 * user replace the picture through a crop screen. onAttach takes the shared UserViewModel, and
 * onViewCreated finds the views and observes the user, picture and error streams. Each user change
 * redraws the name and church and reloads the avatar. Tapping the picture button leads to an
 * optional source dialog and then the cropper, whose result goes to the view model. The new
 * picture comes back through the profilePicture stream as a Bitmap or a File.
 */
package com.vallenor.library.features.thub

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import arrow.core.Either
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropException
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.DialogImageSourceSelectBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.io.File

/**
 * Subclasses fix the area type A. The fragment is its own click listener, bound to the picture
 * button in updateUser.
 */
abstract class AbstractUserDetailsFragment<A : AbstractArea> : AbstractFragment<A, ChurchActivity>(), View.OnClickListener {
    companion object {
        private val TAG = AbstractUserDetailsFragment::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created, as
     * the Activity Result API requires. On success the view model gets the URI. The new image
     * arrives later through onProfilePictureChange rather than being drawn here.
     */
    private val customCropImage = registerForActivityResult(CropImageContract()) { result: CropImageView.CropResult ->
        if (result.isSuccessful) {
            // use the returned uri
            var oUri = result.uriContent
            // Computed on every success but only read when a content URI is rewritten below.
            val path = result.getUriFilePath(requireContext(), true).toString()
            // content uris are replaced by a file uri built from the cropped file path
            if (oUri != null && oUri.scheme?.contains("content") == true) {
                val ouriBuilder = Uri.Builder()
                oUri = ouriBuilder.scheme("file").appendPath(path).build()
            }
            viewModel.updatePicture(oUri!!)
        } else {
            // an error occurred
            if (result.error is CropException.Cancellation) {
                Snackbar.make(requireView(), R.string.activity_thub_my_details_picture_taken_cancelled, Snackbar.LENGTH_LONG)
                        .show()
            } else {
                result.error?.printStackTrace()
                Snackbar.make(requireView(), R.string.activity_thub_my_details_picture_taken_error, Snackbar.LENGTH_LONG)
                        .show()
            }
        }
    }
    /**
     * Null until onAttach; reading viewModel before then fails on the non-null assertion.
     */
    private var _viewModel: UserViewModel? = null
    protected val viewModel: UserViewModel get() = _viewModel!!

    /**
     * Set true when the user has a non-blank avatar URL, and set back to false whenever the
     * placeholder is shown.
     */
    private var hasPhoto = false
    /**
     * These view references are null until onViewCreated assigns them; the observers and click
     * handling dereference them with !!, so they rely on that order.
     */
    private var profileImageView: ImageView? = null

    private var profileControlButton: FloatingActionButton? = null

    private var userNameView: TextView? = null

    private var churchNameView: TextView? = null

    private var outputUri: Uri? = null

    private val onUserChange = Observer<User?> { user -> updateUser(user) }
    /**
     * Left carries a decoded Bitmap and Right a File. Both are drawn the same way, with Glide's
     * memory and disk caches bypassed so each emission is loaded fresh.
     */
    private val onProfilePictureChange = Observer<Either<Bitmap, File>?> { bitmapOrFile ->
        when (bitmapOrFile) {
            is Either.Left -> {
                val bitmapPicture = bitmapOrFile.value
                // Removes the tint showNoPicture applies to the placeholder, so the photo keeps
                // its own colours.
                profileImageView!!.imageTintList = null
                Glide.with(this)
                        .load(bitmapPicture)
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_person_24)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(profileImageView!!)
            }
            is Either.Right -> {
                val filePicture = bitmapOrFile.value
                profileImageView!!.imageTintList = null
                Glide.with(this)
                        .load(filePicture)
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_person_24)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(profileImageView!!)
            }
            // A null emission leaves whatever image is currently shown.
            null -> {}
        }
    }

    /**
     * Subclasses may override this and extend it. The click listener is rebound on every user
     * emission. A null or blank name, for example "  ", gets a gray background behind a run of
     * spaces, so the name slot still shows a bar.
     */
    protected open fun updateUser(user: User?) {
        // Reads the avatar from THubManager.getUser(), not from the user argument.
        updateProfilePicture()
        profileControlButton!!.setOnClickListener(this)
        var userName: String? = user?.fullName
        if (userName.isNullOrBlank()) {
            userNameView!!.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.lighterGray, null))
            userName = "                 "
        } else {
            userNameView!!.setBackgroundColor(Color.TRANSPARENT)
        }
        userNameView!!.text = userName
        val church = church
        // Requires the inherited church to be non-null whenever a user is emitted.
        churchNameView!!.text = church!!.name
    }

    /**
     * Protected accessors let subclasses restyle these views; each returns null before
     * onViewCreated.
     */
    protected fun getProfileImageView(): ImageView? {
        return profileImageView
    }

    protected fun getUserNameView(): TextView? {
        return userNameView
    }

    protected fun getChurchNameView(): TextView? {
        return churchNameView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Taken here so that viewModel is already set when onViewCreated subscribes.
        _viewModel = THubManager.userViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileImageView = view.findViewById(R.id.profile_image)
        profileControlButton = view.findViewById(R.id.profile_image_control)
        userNameView = view.findViewById(R.id.user_name)
        churchNameView = view.findViewById(R.id.church_name)
        // Bound to viewLifecycleOwner, so observers are dropped with the view and re-added when a
        // new view is created.
        viewModel.user.observe(viewLifecycleOwner, onUserChange)
        viewModel.profilePicture.observe(viewLifecycleOwner, onProfilePictureChange)
        // Each non-null error opens a new indefinite Snackbar with cause and message; null values
        // are ignored.
        viewModel.error.observe(viewLifecycleOwner) { errorResult: ErrorResult? ->
            if (errorResult != null) {
                val snackbar = Snackbar.make(view, errorResult.cause.toString() + ": " + errorResult.message, Snackbar.LENGTH_INDEFINITE)
                snackbar.show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs the area against the owning activity's church every time the fragment starts.
        Stats.logArea((owner as ChurchActivity).church, area)
    }

    private fun chooseProfileImage(context: Context, selectorTitle: CharSequence, cropperTitle: CharSequence,
                                   galleryEnabled: Boolean, cameraEnabled: Boolean) {
        // With both sources enabled, a dialog lets the user pick one. Each button dismisses the
        // dialog and starts the cropper with only that source. The lambdas capture dialog, which
        // is assigned once show() returns, before any button can be tapped.
        if (cameraEnabled && galleryEnabled) {
            val binding = DialogImageSourceSelectBinding.inflate(LayoutInflater.from(requireContext()), null, false)
            var dialog: AlertDialog? = null
            binding.cameraButton.setOnClickListener { dialog?.dismiss(); startCropper(cropperTitle, true, false) }
            binding.documentsButton.setOnClickListener { dialog?.dismiss(); startCropper(cropperTitle, false, true) }
            dialog = MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(selectorTitle)
                    .setView(binding.root)
                    .show()
        } else {
            // With at most one source enabled, the flags go straight to the cropper.
            startCropper(cropperTitle, cameraEnabled, galleryEnabled)
        }
    }


    /**
     * Only the picture button is handled; the call always enables both sources, so the source
     * dialog is shown.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.profile_image_control -> {
                val selectorTitle = getString(R.string.activity_thub_my_details_picture_selector_title)
                val cropperTitle = getString(R.string.activity_thub_my_details_picture_cropper_title)
                chooseProfileImage(application!!, selectorTitle, cropperTitle, true, true)
            }
        }
    }

    /**
     * Placeholder state: a tinted person icon, an add-photo icon on the button and a hint.
     * tooltipText needs API 26 (O), so older devices get no tooltip.
     */
    private fun showNoPicture() {
        hasPhoto = false
        profileImageView!!.setImageTintList(ColorStateList.valueOf(Color.parseColor("#181F36")))
        profileImageView!!.setImageResource(R.drawable.ic_person_24)
        profileControlButton!!.setImageResource(R.drawable.ic_add_a_photo_24)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            profileControlButton!!.tooltipText = getString(R.string.activity_thub_my_details_picture_takephoto)
        }
    }

    //Profile Picture
    private fun startCropper(toolTip: CharSequence, cameraEnabled: Boolean, galleryEnabled: Boolean) {
        // The crop is a fixed 1:1 oval that cannot shrink below 128×128. The output is requested
        // at 512×512 and saved as JPEG at quality 90.
        val scaleType = CropImageView.ScaleType.FIT_CENTER
        val cropShape = CropImageView.CropShape.OVAL
        val guidelines = CropImageView.Guidelines.ON
        // Despite their names, backgroundColor colours the crop border and shadowColor the dimmed
        // area outside the crop. For example, alpha 170 of 255 makes the border about 67% opaque
        // white.
        val backgroundColor = Color.argb(170, 255, 255, 255)
        val shadowColor = Color.argb(119, 0, 0, 0)
        val compressFormat = Bitmap.CompressFormat.JPEG
        val options = CropImageOptions(
                imageSourceIncludeGallery = galleryEnabled,
                imageSourceIncludeCamera = cameraEnabled,
                cropShape = cropShape,
                snapRadius = 3f,
                touchRadius = 48f,
                guidelines = guidelines,
                scaleType = scaleType,
                showCropOverlay = true,
                autoZoomEnabled = true,
                multiTouchEnabled = true,
                centerMoveEnabled = true,
                initialCropWindowPaddingRatio = 0.1f,
                fixAspectRatio = true,
                aspectRatioX = 1,
                aspectRatioY = 1,
                borderLineThickness = 3f,
                borderLineColor = backgroundColor,
                borderCornerThickness = 2f,
                borderCornerOffset = 5f,
                borderCornerLength = 14f,
                borderCornerColor = Color.WHITE,
                guidelinesThickness = 1f,
                guidelinesColor = Color.WHITE,
                backgroundColor = shadowColor,
                minCropWindowWidth = 128,
                minCropWindowHeight = 128,
                minCropResultWidth = 128,
                minCropResultHeight = 128,
                activityTitle = toolTip,
                activityMenuIconColor = 0,
                outputCompressFormat = compressFormat,
                outputCompressQuality = 90,
                outputRequestWidth = 512,
                outputRequestHeight = 512,
                noOutputImage = false,
                initialCropWindowRectangle = null,
                initialRotation = 0,
                allowRotation = true,
                allowFlipping = true,
                allowCounterRotation = false,
                flipHorizontally = false,
                flipVertically = false,
                cropMenuCropButtonTitle = null,
                cropMenuCropButtonIcon = 0)
        // No preset image URI is passed, so the cropper picks the source itself from the include
        // flags.
        val cropImageContractOptions = CropImageContractOptions(null, options)
        customCropImage.launch(cropImageContractOptions)
    }

    /**
     * Loads into a CustomTarget instead of the ImageView so that a failed load can fall back to
     * showNoPicture. onLoadCleared does nothing, so the last drawable stays visible.
     */
    private fun updateProfilePicture() {
        val user = THubManager.getUser()
        val avatarImageUrl = user?.avatarImageUrl
        // A null or blank URL counts as no photo and goes straight to the placeholder.
        hasPhoto = !(avatarImageUrl.isNullOrBlank())
        if (hasPhoto) {
            Glide.with(this)
                    .load(avatarImageUrl)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            showNoPicture()
                        }

                        override fun onResourceReady(picture: Drawable, transition: Transition<in Drawable>?) {
                            // Clears any placeholder tint before showing the loaded avatar.
                            profileImageView!!.imageTintList = null
                            profileImageView!!.setImageDrawable(picture)
                        }
                    })
        } else {
            showNoPicture()
        }
    }
}
