/*
 * Bottom-sheet activity for picking one media item, started through the PickMedia contract with
 * MediaPickerOptions. It answers with a MediaItem under RESULT_OK through returnMedia, which sets
 * the result and finishes. Camera photos go through handlePictureSelection, which runs the cropper
 * first when crop options are set. Options are read once in onCreate and passed to the library
 * view model. Library access is requested on demand, and the library loads again once access is
 * granted.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityMediaPickerBinding
import com.vallenor.library.util.PermissionsUtils
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.parcelize.Parcelize

/**
 * Bottom sheet to pick one photo or video from the library or the camera (images optionally
 * cropped), or a GIPHY; started through PickMedia, which returns the MediaItem or null.
 */
class MediaPickerActivity : LibAbstractActivity<LibApplication>() {

    /**
     * Parcelable so the options can travel as an intent extra. The defaults allow every source and
     * type, set no cropping, and limit size to 50 × 1024 × 1024 = 52,428,800 bytes. A titleResId
     * of 0 keeps the layout's own title.
     */
    @Parcelize
    class MediaPickerOptions(
        var titleResId: Int = 0,
        var allowSourceCamera: Boolean = true,
        var allowSourceGallery: Boolean = true,
        var allowedTypeImage: Boolean = true,
        var allowTypeVideo: Boolean = true,
        var allowTypeGiphy: Boolean = true,
        var maxFileSize: Long = 50L * 1024 * 1024,
        var cropOptions: CropImageOptions? = null
    ) : Parcelable

    /**
     * Any result other than RESULT_OK, including the user backing out, parses to null. So does an
     * OK result that lacks the media extra.
     */
    class PickMedia : ActivityResultContract<MediaPickerOptions, MediaItem?>() {
        override fun createIntent(context: Context, input: MediaPickerOptions): Intent =
            Intent(context, MediaPickerActivity::class.java).putExtra(XTRA_OPTIONS, input)

        override fun parseResult(resultCode: Int, intent: Intent?): MediaItem? =
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(XTRA_MEDIA) else null
    }

    lateinit var options: MediaPickerOptions
    private lateinit var binding: ActivityMediaPickerBinding
    /**
     * Holds the content URI created before the camera launches, since TakePicture reports only
     * success and the photo's location must be remembered here.
     */
    private var cameraUri: Uri? = null

    /**
     * A cancelled or failed capture yields false and leaves the picker open with no result.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) handlePictureSelection(cameraUri)
    }

    /**
     * A failed or cancelled crop leaves the picker open. A successful crop is returned by its
     * content URI.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) returnMedia(imageItem(result.uriContent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the default options instead of failing.
        options = intent.getParcelableExtra(XTRA_OPTIONS) ?: MediaPickerOptions()
        binding = ActivityMediaPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        BottomSheetBehavior.from(binding.bottomSheetMediaPicker).state = BottomSheetBehavior.STATE_EXPANDED

        if (options.titleResId != 0) binding.title.setText(options.titleResId)
        binding.libraryButton.text = "Library"
        binding.giphyButton.text = "GIPHY"
        binding.requestLibraryAccess.text = "Allow access"
        // With GIPHY disallowed, the tab buttons are hidden and the library shown next is the only
        // view.
        binding.buttonLayout.visibility = if (options.allowTypeGiphy) View.VISIBLE else View.GONE
        binding.libraryButton.setOnClickListener { showGiphy(false) }
        binding.giphyButton.setOnClickListener { showGiphy(true) }
        // Starts on the library tab, which also sets the access prompt from the current
        // permission.
        showGiphy(false)

        binding.libraryPicker.layoutManager = GridLayoutManager(this, 3)
        binding.libraryPicker.adapter = MediaPickerLibraryAdapter(this)
        binding.requestLibraryAccess.setOnClickListener {
            // On grant, loadLibrary runs again, refreshing the prompt and the list.
            permissionsUtils.checkMediaLibraryPermission({ loadLibrary() }, R.string.permissions_read_storage_no_permission_rationale)
        }
        loadLibrary()
    }

    private fun showGiphy(giphy: Boolean) {
        binding.giphyPicker.visibility = if (giphy) View.VISIBLE else View.GONE
        // The search field shares the GIPHY grid's visibility.
        binding.search.visibility = binding.giphyPicker.visibility
        binding.libraryPicker.visibility = if (giphy) View.GONE else View.VISIBLE
        // The access prompt appears only on the library tab and only without media access.
        binding.libraryAccessLayout.visibility =
            if (giphy || PermissionsUtils.hasMediaLibraryAccess(this)) View.GONE else View.VISIBLE
    }

    private fun loadLibrary() {
        binding.libraryAccessLayout.visibility = if (PermissionsUtils.hasMediaLibraryAccess(this)) View.GONE else View.VISIBLE
        // A new view model is built on each call, and its list is observed for this activity's
        // lifecycle.
        val viewModel = MediaPickerViewModel(application, contentResolver, options)
        viewModel.loadMedia()
        viewModel.mediaList.observe(this) { (binding.libraryPicker.adapter as MediaPickerLibraryAdapter).submitList(it) }
    }

    fun selectCamera() {
        permissionsUtils.checkCameraPermission({
            // An empty image row is inserted in the media store so the camera has a content URI to
            // write the photo into.
            cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            takePicture.launch(cameraUri)
        }, R.string.dialog_permissions_rationale_title, 0)
    }

    fun handlePictureSelection(uri: Uri?) {
        if (uri == null) return
        val cropOptions = options.cropOptions
        // With crop options the image goes to the cropper, whose result callback returns it.
        // Without them it is returned as taken.
        if (cropOptions != null) cropImage.launch(CropImageContractOptions(uri, cropOptions))
        else returnMedia(imageItem(uri))
    }

    fun returnMedia(item: MediaItem) {
        // The item is parcelled under XTRA_MEDIA, which PickMedia.parseResult reads back.
        setResult(Activity.RESULT_OK, Intent().putExtra(XTRA_MEDIA, item))
        finish()
    }

    fun showTooBigAlertMessage() {
        showDialog(MaterialAlertDialogBuilder(this)
            .setMessage("This file is too big to send.")
            .setPositiveButton(android.R.string.ok, null))
    }

    /**
     * An image item carrying only its type, 0 and the URI, with every other field null.
     */
    private fun imageItem(uri: Uri?) = MediaItem(MediaItem.MediaType.IMAGE, 0, uri, null, null, null, null, null)

    companion object {
        private const val XTRA_OPTIONS = "com.vallenor.library.features.common.mediapicker.MediaPickerActivity.OPTIONS"
        private const val XTRA_MEDIA = "com.vallenor.library.features.common.mediapicker.MediaPickerActivity.MEDIA"
    }
}
