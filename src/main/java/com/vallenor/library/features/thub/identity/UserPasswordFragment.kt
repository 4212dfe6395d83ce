/*
 * Email-and-password sign-in screen that validates the two fields and then starts the login
 * through IdentityRegistry. It also offers links to sign-up, password reset and the other login
 * providers. Button clicks and keyboard actions both route into doLogin, which shows inline errors
 * or hides the keyboard and calls login. login starts the spinner on the main dispatcher before
 * handing the activity, this fragment and the credentials to IdentityRegistry. The binding and
 * spinner exist only between onCreateView and onDestroyView, so every member that touches them
 * must run inside that window.
 */
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubUserPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserPasswordFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    LoginIdentityProvider.LoginFragment,
    View.OnClickListener,
    TextView.OnEditorActionListener {


    /**
     * Non-null view over _binding; any access after onDestroyView, or before onCreateView, throws
     * because _binding is null then.
     */
    private val binding: FragmentThubUserPasswordBinding
        get() = _binding!!
    private var _binding: FragmentThubUserPasswordBinding? = null

    /**
     * Same lifetime rule as binding, since _spinner is created in onCreateView and cleared in
     * onDestroyView.
     */
    private val spinner: LogoSpinningWheel
        get() = _spinner!!
    private var _spinner: LogoSpinningWheel? = null

    /**
     * Read fresh from the field on every access; the !! assumes the input layout wraps an
     * EditText.
     */
    private val email: String
        get() = binding.email.editText!!.text.toString()

    private val password: String
        get() = binding.password.editText!!.text.toString()

    /**
     * Validation checks every field before deciding, so a blank email and a blank password are
     * both flagged in one pass. Login starts only when no error was set.
     */
    private fun doLogin() {
        val email = this.email
        val password = this.password

        var hasError = false

        // A blank email gets the required-field error instead of the format error, because the
        // format check sits in the else branch.
        if (email.isBlank()) {
            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            hasError = true
        } else if (!Utils.isEmailValid(email)) {
            binding.email.error = getString(R.string.email_validation_error)
            hasError = true
        }
        if (password.isBlank()) {
            binding.password.error = getString(R.string.activity_thub_signup_error_required_field)
            hasError = true
        }

        // The keyboard is hidden and focus cleared only on success, so a user fixing an error
        // keeps the cursor where it was.
        if (!hasError) {
            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
            DeviceUtil.hideSoftKeyboard(binding.password.editText, owner)

            binding.email.clearFocus()
            binding.password.clearFocus()

            this.login(email, password)
        }
    }

    private fun login(email: String, password: String) {
        // Runs on the main dispatcher so the spinner and other view calls happen on the UI thread.
        // The spinner starts before the registry call.
        CoroutineScope(Dispatchers.Main).launch {
            startWaitAnimation()

            IdentityRegistry.doLogin(
                owner as ChurchActivity,
                this@UserPasswordFragment,
                IdentityRegistry.THUB,
                THubUserPasswordIdentityProvider.EmailPasswordLoginParameters(email, password)
            )
        }
    }

    /**
     * Display wait animation on the screen
     */
    private fun startWaitAnimation() {
        spinner.start()
    }

    /**
     * This is an override, so the spinner is stopped from a caller outside this class rather than
     * when login returns.
     */
    override fun stopWaitAnimation() {
        spinner.stop()
    }

    /**
     * A null church leaves the existing styling unchanged. The social-button visibility reads the
     * church property after super.applyChurch, not newChurch directly.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        newChurch?.let {
            binding.loginButton.setBackgroundColor(it.themeColor)
            binding.signupMessage.setTextColor(it.themeColor)
            spinner.setChurch(it)

            themeHelper.setChurchInputLayoutThemeColor(binding.email, binding.password)
            themeHelper.setChurchThemeColor(binding.title)
            Glide.with(this).load(it.logoURL).circleCrop().into(binding.logo)

            if (church!!.isFacebookLoginEnabled) {
                binding.signinFacebook.visibility = View.VISIBLE
            } else {
                binding.signinFacebook.visibility = View.GONE
            }
            if (church!!.isGoogleLoginEnabled) {
                binding.signinGoogle.visibility = View.VISIBLE
            } else {
                binding.signinGoogle.visibility = View.GONE
            }
        }
    }

    /**
     * OnClickListener implementation section
     */

    override fun onClick(v: View) {
        // Every navigation branch forwards this fragment's arguments, so whatever the screen was
        // opened with reaches the next screen or provider.
        when (v.id) {
            R.id.login_button -> {
                this.doLogin()
            }

            R.id.signup_message -> {
                (owner as ChurchActivity).openCreateAccount(this.arguments)
            }

            R.id.signin_facebook -> {
                IdentityRegistry.FACEBOOK_OAUTH2.startLogin(owner as ChurchActivity, this.arguments)
            }

            R.id.signin_google -> {
                IdentityRegistry.GOOGLE_OAUTH2.startLogin(owner as ChurchActivity, this.arguments)
            }

            R.id.signin_email_link -> {
                IdentityRegistry.MAGICK_LINK.startLogin(owner as ChurchActivity, this.arguments)
            }

            R.id.reset_password -> {
                (owner as ChurchActivity).openForgotPassword(this.arguments)
            }
        }
    }

    /**
     * TextView.OnEditorActionListener implementation section
     */

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the action. When the email is invalid, focus therefore stays on
        // the email field instead of moving on.
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                if (v.id == R.id.email_text) {
                    val email = binding.emailText.text.toString()
                    if (email.isBlank()) {
                        binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                        return true
                    }
                    if (!Utils.isEmailValid(email)) {
                        binding.email.error = getString(R.string.email_validation_error)
                        return true
                    }
                    binding.password.requestFocus()
                    return true
                }
            }

            // Only the password is checked here; doLogin then checks the email again before
            // signing in.
            EditorInfo.IME_ACTION_DONE -> {
                if (v.id == R.id.password_text) {
                    val password = binding.passwordText.text.toString()
                    if (password.isBlank()) {
                        binding.password.error = getString(R.string.activity_thub_signup_error_required_field)
                        return true
                    }
                    doLogin()
                    return true
                }
            }
        }

        // Other actions, or actions from other views, return false so the default editor handling
        // applies.
        return false
    }

    /**
     * AbstractFragment section
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is not attached to the container here; the fragment framework attaches the
        // returned root.
        _binding = FragmentThubUserPasswordBinding.inflate(inflater, container, false)
        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Any menu item closes the bottom sheet, since the item is never inspected.
        binding.toolbar.setOnMenuItemClickListener {
            (owner as ChurchActivity).closeUserBottomSheet()
            true
        }
        // Created after the binding because the spinner is built on the inflated wait-spinner
        // layout.
        _spinner = LogoSpinningWheel(this, binding.waitSpinnerLayout)
        binding.email.editText?.let {
            // Listeners are attached to the inner EditText. This fragment receives the IME actions
            // and dispatches them by view id.
            it.addTextChangedListener(ClearErrorTextWatcher(binding.email))
            it.setOnEditorActionListener(this)

        }
        binding.password.editText?.let {
            it.addTextChangedListener(ClearErrorTextWatcher(binding.password))
            it.setOnEditorActionListener(this)
        }

        binding.loginButton.setOnClickListener(this)
        binding.signupMessage.setOnClickListener(this)
        binding.resetPassword.setOnClickListener(this)

        binding.signinGoogle.setOnClickListener(this)
        binding.signinFacebook.setOnClickListener(this)
        binding.signinEmailLink.setOnClickListener(this)
        return binding.root
    }

    /**
     * The references are cleared so the fragment holds no views after its view is destroyed; later
     * binding or spinner access will throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _spinner = null
    }

    /**
     * Static
     */
    companion object {
        private val TAG = UserPasswordFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The Bundle becomes the fragment's arguments, and onClick passes it on to the sign-up,
         * reset and provider flows.
         */
        fun newInstance(args: Bundle? = null): UserPasswordFragment {
            val f = UserPasswordFragment()
            f.arguments = args
            return f
        }
    }
}
