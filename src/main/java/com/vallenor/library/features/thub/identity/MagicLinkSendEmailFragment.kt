/*
 * Lets a user enter an email address and request a sign-in link by email. Input reaches doSendLink
 * from the send button or the keyboard's Done action; it validates the address, hides the keyboard
 * and calls sendLink. sendLink runs THubRepository.sendEmailChallenge on an IO thread inside a
 * main-thread coroutine while LogoSpinningWheel covers the form. On success a non-cancellable
 * dialog confirms the send and its button pops back twice; otherwise a snackbar shows the server's
 * message or a generic connection error. binding and spinner exist only between onCreateView and
 * onDestroyView, and applyChurch, onPause and the handlers use both, so they must run inside that
 * window.
 */
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkSendEmailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubRepository
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MagicLinkSendEmailFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    TextView.OnEditorActionListener {
    /*--- member variables --------------------------------------------------------*/

    private var _binding: FragmentMagicLinkSendEmailBinding? = null
    /**
     * Created in onCreateView and dropped in onDestroyView together with the binding.
     */
    private var _spinner: LogoSpinningWheel? = null

    /*--- properties --------------------------------------------------------------*/

    private val binding get() = _binding!!
    private val spinner get() = _spinner!!

    /*--- overridden base class methods --------------------------------------------*/

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // A null church leaves the current colours and the spinner's default colours and logo
        // unchanged.
        newChurch?.let {
            binding.sendLinkButton.setBackgroundColor(newChurch.themeColor)
            binding.logo.setColorFilter(newChurch.themeColor)
            // Recolours the wait ring and loads the church logo into it, so the spinner shows the
            // church's branding.
            spinner.setChurch(it)
            themeHelper.setChurchThemeColor(binding.title, binding.detail)
            themeHelper.setChurchInputLayoutThemeColor(binding.email)
        }
    }

    /*--- private methods ---------------------------------------------------------*/

    private fun doSendLink() {
        var error = false
        val email = binding.email.editText!!.text.toString()

        // Blank is checked first, so an empty field shows the required-field message rather than
        // the format error.
        if (!error && email.isBlank()) {
            error = true
            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
        } else if (!error && !Utils.isEmailValid(email)) {
            error = true
            binding.email.error = getString(R.string.email_validation_error)
        }

        if (!error) {
            // kill the keyboard and focus before the wait animation
            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
            binding.email.clearFocus()
            // Stops a second tap from sending another request; stopWaitAnimation makes the button
            // clickable again.
            binding.sendLinkButton.isClickable = false

            // send the link
            sendLink(email)
        }
    }

    /*---------------------------------------------------------------------------*/

    private fun sendLink(email: String) {
        // use CoroutineScope...Main so we can run the network call on an IO thread

        CoroutineScope(Dispatchers.Main).launch {
            // Runs on the main thread, before the IO switch, so the overlay is visible while the
            // request is pending.
            startWaitAnimation()
            // Both flags stay at their defaults on an exception, which leads to the generic
            // "Connection Error" branch below.
            var success : Boolean = false
            var error_message : String? = null

            withContext(Dispatchers.IO){
                try {
                    // Right carries a Boolean; Right(false) leaves success false and error_message
                    // null, so it also ends in "Connection Error".
                    val result = THubRepository.sendEmailChallenge(email)
                    when(result){
                        is Either.Right -> {
                            success = result.value
                        }
                        is Either.Left -> {
                            error_message = result.value.message

                        }
                    }

                } catch (e: Exception) {
                    // The exception is only printed; the user sees the generic connection error
                    // snackbar.
                    e.printStackTrace()

                }
            }
            // The view may have been destroyed while the request was running.
            if (_binding == null) return@launch
            // The overlay stays up behind the dialog and is stopped only when its button is
            // pressed, before backing out twice.
            if(success){
                (owner as ChurchActivity).showDialog(
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(church!!.name)
                        .setMessage(getString(R.string.magic_link_success_alert_message, email))
                        .setNeutralButton(
                            R.string.activity_magic_link_callback_authenticating_dialog_ok_button) {
                                _, _ ->
                            stopWaitAnimation()
                            (owner as? ChurchActivity)?.onBackPressed()
                            (owner as? ChurchActivity)?.onBackPressed()
                        }
                ).also { dialog -> dialog.setCancelable(false) }

            }else if(error_message != null && !error_message!!.isBlank()){
                // A non-blank server message is shown as is; a blank one falls through to the
                // generic error.
                stopWaitAnimation()
                (owner as ChurchActivity).showErrorSnackbar(
                    binding.root,
                    "Error",
                    error_message!!
                )

            }else{
                stopWaitAnimation()
                (owner as ChurchActivity).showErrorSnackbar(
                    binding.root,
                    "Error",
                    "Connection Error"
                )
            }
        }
    }

    /*---------------------------------------------------------------------------*/

    private fun startWaitAnimation() {
        // The field and the button stay unfocusable and unclickable until stopWaitAnimation
        // turns them back on.
        binding.email.clearFocus()
        // Disabling focus and clicks keeps the user from editing or resending while the overlay is
        // shown.
        binding.email.isFocusable = false
        binding.email.isClickable = false
        binding.sendLinkButton.clearFocus()
        binding.sendLinkButton.isFocusable = false
        binding.sendLinkButton.isClickable = false

        spinner.start()
    }

    /*---------------------------------------------------------------------------*/

    private fun stopWaitAnimation() {
        spinner.stop()
        binding.email.isFocusable = true
        binding.email.isClickable = true
        binding.sendLinkButton.isFocusable = true
        binding.sendLinkButton.isClickable = true
    }

    /*--- overridden base class methods -------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?)
            : View
    {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container.
        _binding = FragmentMagicLinkSendEmailBinding.inflate(inflater, container, false)

        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        // Any item in this menu hides the keyboard and closes the user bottom sheet, as the
        // listener ignores which item was picked.
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        binding.toolbar.setOnMenuItemClickListener { menu ->
            DeviceUtil.hideSoftKeyboard(activity)
            (owner as ChurchActivity).closeUserBottomSheet()
            true
        }
        // need an enter listener on the following
        binding.emailText.setOnEditorActionListener(this)
        // Only the email text's Done action is handled in onEditorAction; this listener on the
        // button returns false there.
        binding.sendLinkButton.setOnEditorActionListener(this)

        // create the spinner
        _spinner = LogoSpinningWheel(
            fragment = this,
            binding = binding.waitSpinnerLayout,
        )

        // Typing clears the error shown on the email layout by a failed validation.
        binding.emailText.addTextChangedListener(
            ClearErrorTextWatcher(
                binding.email))
        binding.email.requestFocus()
        binding.sendLinkButton.setOnClickListener {
            doSendLink()
        }

        // Re-enabled here because doSendLink turns clicks off on each send and a recreated view
        // should start usable.
        binding.sendLinkButton.isClickable = true

        return binding.root

    }
    /*---------------------------------------------------------------------------*/

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so nothing keeps the destroyed views; the coroutine in sendLink checks
        // _binding before touching them.
        _binding = null
        _spinner = null
    }

    /*---------------------------------------------------------------------------*/

    override fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?)
            : Boolean
    {
        // Returning false for every other action or view leaves the default editor handling in
        // place.
        return if (actionId == EditorInfo.IME_ACTION_DONE &&
            v.id == R.id.email_text)
        {
            val email = binding.emailText.text.toString()

            when {
                email.isBlank() -> {
                    binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                }
                // These checks set the error without sending; valid input is validated a second
                // time inside doSendLink.
                !Utils.isEmailValid(email) -> {
                    binding.email.error = getString(R.string.email_validation_error)
                }
                else -> {
                    doSendLink()
                }
            }
            true
        } else
            false
    }

    /*---------------------------------------------------------------------------*/

    override fun onPause() {
        // Hides the overlay and removes any blur when the screen pauses, even if a request is
        // still running.
        spinner.stop()
        super.onPause()
    }

    /*--- companion object --------------------------------------------------------*/

    companion object {
        private val TAG = MagicLinkSendEmailFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Only passes the optional bundle through as the fragment's arguments.
         */
        fun newInstance(args: Bundle? = null): MagicLinkSendEmailFragment {
            val fragment = MagicLinkSendEmailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
