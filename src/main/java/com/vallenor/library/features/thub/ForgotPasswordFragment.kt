/*
 * Runs the password-reset screen, where the user enters an email address and asks for a reset
 * link. Both the button and the keyboard's Done action check the address, then resetPassword runs
 * the request on the IO dispatcher while a spinner plays. Afterwards a dialog returns the user to
 * the login screen. The binding and spinner exist only between onCreateView and onDestroyView, so
 * every view method depends on that window. applyChurch re-themes the views whenever a church is
 * supplied.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentForgotPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.features.thub.identity.LogoSpinningWheel
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordFragment : AbstractFragment<AbstractArea, ChurchActivity>(), TextView.OnEditorActionListener {

    // Views
    private var _binding: FragmentForgotPasswordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private var _spinner: LogoSpinningWheel? = null
    private val spinner get() = _spinner!!
    /**
     * Keeps the running reset coroutine so onDestroyView can cancel it.
     */
    private var resetJob: Job? = null

    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)

    // Methods

    private fun doResetPassword() {
        val emailString = binding.email.editText!!.text.toString()
        // The blank check runs first, so an input of "   " shows the required-field error rather
        // than the format error.
        if (emailString.isBlank()) {
            binding.email.error =
                getString(R.string.activity_thub_signup_error_required_field)
        } else if (!Utils.isEmailValid(emailString)) {
            binding.email.error =
                getString(R.string.email_validation_error)
        } else {
            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
            binding.email.clearFocus()
            // Making the button unclickable before the request stops a second tap from starting a
            // second job.
            binding.resetPassword.isClickable = false
            resetPassword()
        }
    }

    private fun resetPassword() {
        // The request runs on a fresh scope whose job is cancelled in onDestroyView, where binding
        // and spinner are nulled; touching them afterwards throws.
        resetJob = CoroutineScope(Dispatchers.Main).launch {
            startWaitAnimation()
            var result: Either<ErrorResult, Boolean>? = null
            val email = binding.emailText.text.toString()
            // The request runs off the main thread and stores into the captured var; the coroutine
            // then resumes on Main to show the dialog.
            withContext(Dispatchers.IO) {
                result = THubRepository.resetPassword(email)
            }
            // The dialog cannot be cancelled, so its neutral button is the only way out: it stops
            // the spinner, goes back, then starts the THUB login with this fragment's arguments.
            owner!!.showDialog(
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.activity_thub_forgot_password_dialog_title)
                    .setMessage(R.string.activity_thub_forgot_password_dialog_message)
                    .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _, _ ->
                        _spinner?.stop()
                        owner?.onBackPressed()
                        IdentityRegistry.THUB
                            .startLogin(owner!!, arguments)
                    })
                .setCancelable(false)
        }
    }

    /**
     * Turning off focus and clicks on both the field and the button keeps the input from changing
     * while the spinner runs.
     */
    private fun startWaitAnimation() {
        binding.email.clearFocus()
        binding.email.isFocusable = false
        binding.email.isClickable = false
        binding.resetPassword.clearFocus()
        binding.resetPassword.isFocusable = false
        binding.resetPassword.isClickable = false
        spinner.start()
    }

    /**
     * A null church leaves the current styling as it is; the spinner must already exist, so this
     * works only after onCreateView.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        newChurch?.let { church ->
            themeHelper.setChurchThemeColor(binding.title)
            themeHelper.setChurchInputLayoutThemeColor(binding.email)
            binding.resetPassword.setBackgroundColor(church.themeColor)
            spinner.setChurch(church)
            // Load logo
            Glide.with(this)
                .load(church.logoURL)
                .circleCrop()
                .into(binding.logo)
        }
    }

    // Android Life Cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach lets the fragment manager add the root view itself.
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Any menu item hides the keyboard and closes the bottom sheet; returning true marks the
        // click as handled.
        binding.toolbar.setOnMenuItemClickListener { _ ->
            DeviceUtil.hideSoftKeyboard(activity)
            (owner as ChurchActivity).closeUserBottomSheet()
            true
        }
        // Created here so that applyChurch and startWaitAnimation can use it while the view is
        // alive.
        _spinner = LogoSpinningWheel(
            this,
            binding.waitSpinnerLayout,
            R.string.activity_thub_resetpassword_spinner_message
        )
        // Clears the layout's error message as soon as the user edits the text.
        binding.emailText.addTextChangedListener(
            ClearErrorTextWatcher(binding.email))
        binding.email.requestFocus()
        binding.emailText.setOnEditorActionListener(this)
        binding.resetPassword.setOnClickListener { doResetPassword() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The job is cancelled before the binding and spinner are nulled, so the coroutine does
        // not keep running after the view is gone.
        resetJob?.cancel()
        resetJob = null
        _binding = null // we are done with the binding now
        _spinner = null
    }

    override fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the Done action from email_text is handled, with the same checks as
        // doResetPassword; it returns true even when validation fails.
        if (actionId == EditorInfo.IME_ACTION_DONE && v.id == R.id.email_text) {
            val emailString = binding.emailText.text.toString()
            if (emailString.isBlank()) {
                binding.email.error =
                    getString(R.string.activity_thub_signup_error_required_field)
            } else if (!Utils.isEmailValid(emailString)) {
                binding.email.error =
                    getString(R.string.email_validation_error)
            } else {
                DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
                binding.email.clearFocus()
                binding.resetPassword.isClickable = false
                resetPassword()
            }
            return true
        }
        return false
    }


    companion object {
        private const val DEBUG = false
        private val TAG = ForgotPasswordFragment::class.java.simpleName

        /**
         * Any args given here are passed on to startLogin when the user leaves through the dialog.
         */
        fun newInstance(args: Bundle? = null): ForgotPasswordFragment {
            return ForgotPasswordFragment().apply {
                arguments = args
            }
        }
    }


}
