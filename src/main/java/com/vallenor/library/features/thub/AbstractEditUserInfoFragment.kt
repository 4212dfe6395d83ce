/*
 * Builds the shared screen for editing the signed-in user's profile: a circular avatar, the user's
 * name, the church name, cancel and save buttons, and a wait spinner. A subclass inflates its own
 * layout through the five-argument onCreateView. That call wires up the views, and it observes the
 * network status and error values of the UserViewModel that onAttach took from THubManager. A
 * RUNNING status shows the spinner, and any other status hides it. A non-null error shows a
 * Snackbar. Cancel returns to the info panel, and save runs commit, which subclasses can override.
 */
package com.vallenor.library.features.thub

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.snackbar.Snackbar

abstract class AbstractEditUserInfoFragment : AbstractFragment<UserDetailsArea, ChurchActivity>(), View.OnClickListener {
    private var viewModel: UserViewModel? = null
    private var profileImageView: ImageView? = null
    private var userNameView: TextView? = null
    private var campusTextView: TextView? = null
    /**
     * Holds the cancel button id passed to onCreateView, because each layout can use a different
     * id and onClick compares against it.
     */
    private var cancelId = 0
    private var cancelButton: Button? = null
    private var saveButton: Button? = null
    private var waitSpinner: View? = null
    /**
     * Drawn as the background of the ring image inside waitSpinner, so starting and stopping it
     * animates the spinner.
     */
    private var cpd: CircularProgressDrawable? = null

    private fun showInfoPanel() {
        DeviceUtil.hideSoftKeyboard(owner)
        (owner as ChurchActivity).userBottomSheetOnBackPressed()
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // campusTextView is only set in onCreateView, so a non-null church arriving before the
        // view exists throws here.
        newChurch?.let { campusTextView!!.text = it.name }
    }

    /**
     * The base version only hides the keyboard and clears focus so that any pending edit loses
     * focus.
     */
    protected open fun commit() {
        DeviceUtil.hideSoftKeyboard(owner)
        val focus: View? = (owner as ChurchActivity).currentFocus
        focus?.clearFocus()
    }

    protected fun showParseError(reason: String?, message: String?) {
        // For example, reason "Timeout" and message "Retry" give "Error: Timeout" and "Retry" on
        // two lines; the Snackbar stays until the empty OK action dismisses it.
        val errorText: String = String.format("Error: %1\$s\n%2\$s", reason, message)
        Snackbar.make(requireView(), errorText, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ok) {
            }.show()
    }

    protected fun getCancelButton(): Button? {
        return cancelButton
    }

    protected fun getProfileImageView(): ImageView? {
        return profileImageView
    }

    protected fun getViewModel(): UserViewModel? {
        return viewModel
    }

    /**
     * Requires onCreateView to have run, since the spinner and its drawable are created there.
     */
    protected fun showWaitSpinner() {
        waitSpinner!!.visibility = View.VISIBLE
        cpd!!.start()
    }

    protected fun hideWaitSpinner() {
        cpd!!.stop()
        waitSpinner!!.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model comes from THubManager, and onCreateView dereferences it with !!, so
        // onAttach must run first.
        viewModel = THubManager.userViewModel
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == cancelId) {
            showInfoPanel()
        } else if (id == R.id.ok) {
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transition: Transition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.edit_user_profile)
        // One transition serves both directions, so the shared elements animate the same way on
        // entry and return.
        sharedElementEnterTransition = transition
        sharedElementReturnTransition = transition
    }

    /**
     * The layout must contain waitSpinner, waitSpinnerImage, profile_image, user_name,
     * church_name, ok and the given cancelId, because each of these is dereferenced with !! or
     * used unchecked.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, layoutId: Int, cancelId: Int): View {
        val view: View = inflater.inflate(layoutId, container, false)!!
        waitSpinner = view.findViewById<View>(R.id.waitSpinner)
        val ringView: View = waitSpinner!!.findViewById<ImageView>(R.id.waitSpinnerImage)!!
        cpd = CircularProgressDrawable(requireContext())
        cpd!!.setColorSchemeColors(
            resources.getColor(R.color.cyvaroTHubPrimary),
            resources.getColor(R.color.cyvaroTHubSecondary)
        )

        cpd!!.strokeWidth = ThemeHelper.dipToPixels(4F)
        ringView.background = cpd
        // Hidden until the networkStatus observer reports RUNNING.
        waitSpinner!!.visibility = View.GONE

        profileImageView = view.findViewById<ImageView>(R.id.profile_image)
        userNameView = view.findViewById<TextView>(R.id.user_name)
        campusTextView = view.findViewById<TextView>(R.id.church_name)
        this.cancelId = cancelId
        cancelButton = view.findViewById<Button>(cancelId)
        saveButton = view.findViewById<Button>(R.id.ok)
        cancelButton!!.setOnClickListener(this)
        saveButton!!.setOnClickListener(this)

        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and don't
        // touch views that no longer exist.
        viewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        viewModel!!.error.observe(viewLifecycleOwner, onParseErrorChange)

        // Throws if THubManager holds no user.
        val user: User = THubManager.getUser()!!
        val avatarUrl: String? = user.avatarImageUrl
        if (avatarUrl.isNullOrBlank()) {
            profileImageView!!.setImageResource(R.drawable.ic_person_24)
        } else {
            // With memory and disk caching both off, each view creation downloads the avatar
            // again.
            Glide.with(this)
                .load(user.avatarImageUrl)
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_person_24)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(object : CustomTarget<Drawable?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        getProfileImageView()!!.setImageResource(R.drawable.ic_person_24)
                    }

                    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?) {
                        // Clears any tint from the layout so the loaded photo keeps its own
                        // colors.
                        getProfileImageView()!!.imageTintList = null
                        getProfileImageView()!!.setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) { // nothing to do
                    }
                })
        }

        userNameView!!.text = user.fullName

        return view
    }

    /**
     * Any status other than RUNNING, including failure, hides the spinner.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { networkState ->
        if (networkState == NetworkState.Status.RUNNING) {
            showWaitSpinner()
        } else {
            hideWaitSpinner()
        }
    }

    /**
     * A null error value is ignored, so clearing the error shows nothing.
     */
    private val onParseErrorChange = Observer<ErrorResult> { errorResult -> if (errorResult != null) showParseError(errorResult.cause, errorResult.message) }

    companion object {
        private val TAG: String = AbstractEditUserInfoFragment::class.java.getSimpleName()
        private const val DEBUG = false
    }
}
