/*
 * Runs a three-step sign-up form (email and password, then first and last name, then a PIN entered
 * twice) inside the activity's user bottom sheet, and creates the account when the last step
 * passes. Clicks, back presses and keyboard actions all go through nextStep or the previous-step
 * logic, which call verifyStep and then animateToStep. animateToStep slides out the current step's
 * title and field group and slides in the target's, using the titles and fields arrays indexed by
 * Step.ordinal, and then updates currentStep. After the PIN step, createAccount calls the
 * repository on the IO dispatcher and then login signs in with the same email and password. The
 * login result either finishes the activity, hands the fragment arguments to the activity, or
 * shows a retry dialog. Views, the spinner and the running job live only between onCreateView and
 * onDestroyView.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import arrow.core.Either

import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentThubSignUpBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.features.thub.identity.LogoSpinningWheel
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignUpFragment : AbstractFragment<UserProfileArea, ChurchActivity>(),
    View.OnClickListener, OnEditorActionListener {
    private var _binding: FragmentThubSignUpBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every method that touches
     * views must run while the view exists.
     */
    private val binding get() = _binding!!
    private var _spinner: LogoSpinningWheel? = null
    private val spinner get() = _spinner!!
    /**
     * Holds the latest coroutine launched by createAccount or login, so that onDestroyView can
     * cancel it; login overwrites the job that createAccount stored.
     */
    private var job: Job? = null

    /**
     * Starts at EMAIL; animateToStep is the only place that moves it forward or back, and the
     * failure branch of createAccount also sets it.
     */
    private var currentStep: Step = Step.EMAIL
    /**
     * Sized to the number of steps; onCreateView fills index i with the views for the Step whose
     * ordinal is i, so the order of the Step entries must match the title1..title3 and
     * fieldsGroup1..3 order.
     */
    private val titles = arrayOfNulls<View>(Step.entries.size)
    private val fields = arrayOfNulls<View>(Step.entries.size)

    private enum class Step {
        EMAIL, NAME, PIN;

        // Returns the following entry, so EMAIL gives NAME and NAME gives PIN; PIN gives null,
        // which nextStep takes as the signal to create the account.
        fun nextStep(): Step? {
            return if (this == PIN) null else entries[this.ordinal + 1]
        }

        // Mirror of nextStep: PIN gives NAME, NAME gives EMAIL, and EMAIL gives null, which tells
        // callers to defer to the default back handling.
        fun previousStep(): Step? {
            return if (this == EMAIL) null else entries[this.ordinal - 1]
        }
    }

    /**
     * Only restyles when a church is given; it reads binding and spinner, so it must be called
     * while the view exists.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (newChurch != null) {
            themeHelper.setChurchThemeColor(binding.title1, binding.title2, binding.title3)
            themeHelper.setChurchInputLayoutThemeColor(binding.email, binding.password, binding.firstname, binding.lastname, binding.pin, binding.confirmpin)
            binding.nextButton.setBackgroundColor(newChurch.themeColor)
            binding.prevButton.setTextColor(newChurch.themeColor)
            binding.signinMessage.setTextColor(newChurch.themeColor)
            spinner.setChurch(newChurch)
            Glide.with(this)
                .load(newChurch.logoURL)
                .circleCrop()
                .into(binding.logo)
        }
    }

    /**
     * Returns true when the press is used to step back one form step; on the EMAIL step the press
     * is passed to the superclass.
     */
    override fun onBackPressed(): Boolean {
        val previousStep = currentStep.previousStep()
        return if (previousStep != null) {
            animateToStep(previousStep)
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The login and next buttons share the same path, which validates the current step
            // before advancing or creating the account.
            R.id.login_button, R.id.next_button -> nextStep(v)
            R.id.prev_button -> {
                val step = currentStep.previousStep()
                if (step != null) {
                    animateToStep(step)
                } else {
                    // On the first step, Previous acts like a back press; that falls through to
                    // the superclass because EMAIL has no previous step.
                    onBackPressed()
                }
            }

            // Passes this fragment's own arguments on to the login flow.
            R.id.signin_message -> IdentityRegistry.THUB.startLogin(owner!!, arguments)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubSignUpBinding.inflate(inflater, container, false)

        binding.toolbar.title=null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // The single menu item closes the whole user bottom sheet rather than stepping back.
        binding.toolbar.setOnMenuItemClickListener {
            owner!!.closeUserBottomSheet()
            true
        }

        // Indexes must equal Step.ordinal (EMAIL 0, NAME 1, PIN 2), because animateToStep looks
        // views up by ordinal.
        titles[0] = binding.title1
        titles[1] = binding.title2
        titles[2] = binding.title3

        fields[0] = binding.fieldsGroup1
        fields[1] = binding.fieldsGroup2
        fields[2] = binding.fieldsGroup3

        // Created after the binding exists because it takes the spinner layout from it;
        // onDestroyView clears it along with the binding.
        this._spinner = LogoSpinningWheel(this, binding.waitSpinnerLayout, R.string.activity_thub_signup_create_account_spinner_message)

        // Each watcher is tied to the matching TextInputLayout, so an error shown by validation
        // disappears as the user edits that field.
        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.passwordText.addTextChangedListener(ClearErrorTextWatcher(binding.password))
        binding.firstnameText.addTextChangedListener(ClearErrorTextWatcher(binding.firstname))
        binding.lastnameText.addTextChangedListener(ClearErrorTextWatcher(binding.lastname))
        binding.pinText.addTextChangedListener(ClearErrorTextWatcher(binding.pin))
        binding.confirmpinText.addTextChangedListener(ClearErrorTextWatcher(binding.confirmpin))
        binding.emailText.setOnEditorActionListener(this)
        binding.passwordText.setOnEditorActionListener(this)
        binding.firstnameText.setOnEditorActionListener(this)
        binding.lastnameText.setOnEditorActionListener(this)
        binding.pinText.setOnEditorActionListener(this)
        binding.confirmpinText.setOnEditorActionListener(this)
        binding.prevButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.signinMessage.setOnClickListener(this)

        // read arguments
        arguments?.let { args ->
            val email = args.getString(ARGS_EMAIL)
            // A supplied email is filled in and locked, and the first title is replaced with the
            // password title, so the user only has to choose a password on this step.
            if (email != null && !email.isBlank()) {
                binding.emailText.setText(email)
                binding.email.isEnabled = false
                binding.title1.setText(R.string.activity_thub_signup_password_title)
            }

            val fn = args.getString(ARGS_FIRST_NAME)
            val ln = args.getString(ARGS_LAST_NAME)

            // Names are prefilled only when the first name is non-blank. Trimming drops leading
            // and trailing spaces and control characters (any char up to ' '), and a missing last
            // name becomes an empty field.
            if (fn != null && !fn.isBlank()) {
                binding.firstnameText.setText(fn.trim { it <= ' ' })
                binding.lastnameText.setText((ln ?: "").trim { it <= ' ' })
            }
        }

        // currentStep is still EMAIL here, so this takes animateToStep's equal-step branch and
        // only sets visibilities, with no animation.
        animateToStep(currentStep)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling makes a suspended coroutine resume with a cancellation instead of continuing
        // into code that reads the binding, which is cleared next.
        job?.cancel()
        job = null
        _binding = null
        _spinner = null
    }

    /**
     * Returning true consumes the keyboard action and false lets the system handle it. NEXT on
     * email, first name and PIN validates only that field and moves focus to its partner field.
     * NEXT on any other field, and DONE on any field, runs the full step check through nextStep.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        return when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                when (v.id) {
                    R.id.email_text -> {
                        // The early return keeps focus on the email field when it is empty or
                        // invalid; both branches report the action as handled.
                        if (emailHasError()) return true else binding.password.requestFocus()
                        true
                    }

                    R.id.firstname_text -> {
                        if (inputIsEmptyError(
                                binding.firstnameText,
                                binding.firstname
                            )
                        ) return true else binding.lastname.requestFocus()
                        true
                    }

                    R.id.pin_text -> {
                        if (pinHasError()) return true else binding.confirmpin.requestFocus()
                        true
                    }

                    else -> {
                        nextStep(v)
                        true
                    }
                }
            }

            EditorInfo.IME_ACTION_DONE -> {
                nextStep(v)
                true
            }

            else -> false
        }
    }

    /**
     * Direction comes from the Step order: for example, EMAIL to NAME slides the old views out to
     * the left and the new ones in from the right, while NAME to EMAIL does the reverse.
     */
    private fun animateToStep(targetStep: Step) {
        // Used at creation and after a failed sign-up, when currentStep has just been set to
        // EMAIL. It shows index 0 and hides the others directly, whatever the target is, and sets
        // the buttons to their first-step state.
        if (targetStep == currentStep) {
            titles[0]!!.visibility = View.VISIBLE
            titles[1]!!.visibility = View.GONE
            titles[2]!!.visibility = View.GONE

            fields[0]!!.visibility = View.VISIBLE
            fields[1]!!.visibility = View.GONE
            fields[2]!!.visibility = View.GONE

            binding.nextButton.visibility = View.VISIBLE
            binding.prevButton.visibility = View.GONE
            binding.signinMessage.visibility = View.VISIBLE
            currentStep = targetStep
            return
        }

        // Both pairs are built before currentStep changes, because the animation helpers read
        // currentStep to pick the slide direction.
        val titlesAnimation: Pair<Animation, Animation> = titleAnimations(currentStep, targetStep)
        val fieldsAnimation: Pair<Animation, Animation> = fieldAnimations(currentStep, targetStep)

        titles[currentStep.ordinal]!!.startAnimation(titlesAnimation.first)
        titles[targetStep.ordinal]!!.startAnimation(titlesAnimation.second)

        fields[currentStep.ordinal]!!.startAnimation(fieldsAnimation.first)
        fields[targetStep.ordinal]!!.startAnimation(fieldsAnimation.second)

        // The sign-in link stays laid out but invisible on later steps, and only the PIN step
        // turns the next button into the create-account button.
        when (targetStep) {
            Step.EMAIL -> {
                binding.signinMessage.visibility = View.VISIBLE
                binding.nextButton.text = getString(R.string.activity_thub_signup_next_button)
                binding.prevButton.visibility = View.GONE
            }

            Step.NAME -> {
                binding.signinMessage.visibility = View.INVISIBLE
                binding.nextButton.text = getString(R.string.activity_thub_signup_next_button)
                binding.prevButton.visibility = View.VISIBLE
            }

            Step.PIN -> {
                binding.signinMessage.visibility = View.INVISIBLE
                binding.nextButton.text =
                    getString(R.string.activity_thub_signup_create_account_button)
                binding.prevButton.visibility = View.VISIBLE
            }
        }

        // Updated last so that the views animated above are looked up by the old step.
        currentStep = targetStep
    }

    /**
     * Returns the outgoing and incoming animations. The outgoing view is hidden when its slide
     * ends, and the incoming view is made visible as its slide starts, so only one title remains
     * visible. fromStep is always the current step when called from animateToStep.
     */
    private fun titleAnimations(
        fromStep: Step,
        targetStep: Step
    ): Pair<Animation, Animation> {
        val animOut: Animation =
            if (currentStep.compareTo(targetStep) < 0)
                AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
            else
                AnimationUtils.loadAnimation(context, R.anim.slide_out_right)

        val animIn =
            if (currentStep.compareTo(targetStep) < 0)
                AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
            else
                AnimationUtils.loadAnimation(context, R.anim.slide_in_left)

        animOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit

            override fun onAnimationRepeat(animation: Animation) = Unit
            override fun onAnimationEnd(animation: Animation) {
                titles[fromStep.ordinal]!!.visibility = View.GONE
            }
        })

        animIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                titles[targetStep.ordinal]!!.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) = Unit
            override fun onAnimationEnd(animation: Animation) = Unit
        })
        return Pair(animOut, animIn)
    }

    /**
     * Same as titleAnimations but for the field groups; when the incoming group finishes sliding
     * in, it also requests focus so the keyboard lands on the new step.
     */
    private fun fieldAnimations(
        fromStep: Step,
        targetStep: Step
    ): Pair<Animation, Animation> {
        val animOut: Animation =
            if (currentStep.compareTo(targetStep) < 0)
                AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
            else
                AnimationUtils.loadAnimation(context, R.anim.slide_out_right)

        val animIn =
            if (currentStep.compareTo(targetStep) < 0)
                AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
            else
                AnimationUtils.loadAnimation(context, R.anim.slide_in_left)

        animOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit

            override fun onAnimationRepeat(animation: Animation) = Unit
            override fun onAnimationEnd(animation: Animation) {
                fields[fromStep.ordinal]!!.visibility = View.GONE
            }
        })

        animIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                fields[targetStep.ordinal]!!.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) = Unit

            override fun onAnimationEnd(animation: Animation) {
                fields[targetStep.ordinal]!!.requestFocus()
            }
        })
        return Pair(animOut, animIn)
    }

    /**
     * Called only after the PIN step verifies. The field values are read on the main thread before
     * the coroutine starts, so later edits do not change what is sent.
     */
    private fun createAccount(v: View) {
        DeviceUtil.hideSoftKeyboard(v, owner)

        val email = binding.emailText.text.toString()
        val password = binding.passwordText.text.toString()
        val firstname = binding.firstnameText.text.toString()
        val lastname = binding.lastnameText.text.toString()
        val pin = binding.pinText.text.toString()

        binding.pin.clearFocus()
        binding.confirmpin.clearFocus()
        // Resets the button label up front, because a failure sends the form back to the first
        // step, where the button must read Next.
        binding.nextButton.text = getString(R.string.activity_thub_signup_next_button)

        job = CoroutineScope(Dispatchers.Main).launch {
            spinner.start()

            val result = withContext(Dispatchers.IO) {
                try {
                    // Any thrown exception is turned into a Left, so both outcomes reach the same
                    // Right/Left check below on the main thread.
                    AppsUserDataRepository.createAccount(email, password, firstname, lastname, pin)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Either.Left(ErrorResult("Error", e.localizedMessage))
                }
            }

            if (result is Either.Right) {
                // The spinner is left running; login starts it again and stops it once the login
                // outcome is known.
                login(email, password)
            } else {
                spinner.stop()
                // Set before the call so that animateToStep takes its equal-step branch and snaps
                // back to the email step without animating.
                currentStep = Step.EMAIL
                animateToStep(Step.EMAIL)
                errorDialog((result as Either.Left<ErrorResult>).value.message ?:"")
            }

        }
    }

    /**
     * Runs the login call on the IO dispatcher and then acts on the result on the main thread.
     * Only a Left result carries a message to the error dialog; a thrown exception also counts as
     * NOT_LOGGED_IN but leaves the message null.
     */
    private fun login(email: String, password: String) {
        job = CoroutineScope(Dispatchers.Main).launch {
            spinner.start()

            var errorMessage:String?=null
            val loginResult = withContext(Dispatchers.IO) {
                try {
                    when (val loginResult =
                        THubManager.loginWithEmailPassword(this@SignUpFragment.owner as ChurchActivity, email, password)
                    ) {

                        is Either.Right -> loginResult.value

                        is Either.Left -> {
                            errorMessage = loginResult.value.message
                            THubManager.LOGIN_RESULT.NOT_LOGGED_IN
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    THubManager.LOGIN_RESULT.NOT_LOGGED_IN
                }
            }

            spinner.stop()

            when (loginResult) {
                THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> {
                    // When data was restored, the whole owning activity is closed instead of
                    // continuing in the sheet.
                    owner!!.finish()
                }

                THubManager.LOGIN_RESULT.LOGGED_IN -> {
                    (activity as ChurchActivity).afterSuccessfulLogin(this@SignUpFragment.arguments)
                }

                THubManager.LOGIN_RESULT.NOT_LOGGED_IN -> {
                    // The dialog cannot be dismissed by tapping outside. Try again only dismisses
                    // it and leaves the user on the current form state, while skip also closes the
                    // user bottom sheet.
                    owner!!.showDialog(
                        MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                            .setMessage(errorMessage)
                            .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button) { dialog, which ->
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button) { dialog, which ->
                                dialog.dismiss()
                                (activity as ChurchActivity).closeUserBottomSheet()
                            }
                    ).setCancelable(false)
                }

                else -> {}
            }
        }
    }

    /**
     * Advances only when the current step verifies; past the last step it creates the account
     * instead of moving.
     */
    private fun nextStep(v: View) {
        if (verifyStep()) {
            val step = currentStep.nextStep()
            if (step != null) {
                animateToStep(step)
            } else {
                createAccount(v)
            }
        }
    }

    /**
     * Returns true when the current step's inputs are acceptable. Each check sets error text on
     * the failing TextInputLayout as a side effect.
     */
    private fun verifyStep() = when (currentStep) {
        Step.EMAIL -> {
            // Both checks run before they are combined, so an empty email and a short password
            // show their errors together.
            val errorInEmail: Boolean = emailHasError()
            val errorInPassword: Boolean = passwordHasError()
            val allOk: Boolean = !errorInEmail && !errorInPassword
            if (DEBUG) Log.d(TAG, "verifyStep() allOk: $allOk")
            allOk
        }

        Step.NAME -> {
            // both fields are checked so each one shows its own error
            val firstnameOk = !inputIsEmptyError(binding.firstnameText, binding.firstname)
            val lastnameOk = !inputIsEmptyError(binding.lastnameText, binding.lastname)
            firstnameOk && lastnameOk
        }

        Step.PIN -> {
            val sPin: String = binding.pinText.text.toString()
            val sConfirmPin: String = binding.confirmpinText.text.toString()

            // The match check runs only after the first PIN passes. For example, PIN 1234 with
            // confirmation 1243 sets a not-equal error on the confirmation field and returns
            // false.
            if (!pinHasError()) {
                if (sPin != sConfirmPin) {
                    binding.confirmpin.error =
                        getString(R.string.activity_thub_signup_error_pin2_not_equal_field)
                    false
                } else {
                    true
                }
            }
            else false
        }
    }

    /**
     * Returns true when the email has an error: blank input gets the required error, and otherwise
     * Utils.isEmailValid decides whether the format error is shown.
     */
    private fun emailHasError(): Boolean {
        val error = inputIsEmptyError(binding.emailText, binding.email)
        return if (!error) {
            val emailText: String = binding.emailText.text.toString()
            if (!Utils.isEmailValid(emailText)) {
                binding.email.error = getString(R.string.email_validation_error)
                true
            } else {
                false
            }
        } else {
            true
        }
    }

    /**
     * Returns true for blank input or fewer than 8 characters. For example, a 7-character password
     * gets the validation error, while 8 spaces count as blank and get the required-field error.
     */
    private fun passwordHasError(): Boolean {
        val error = inputIsEmptyError(binding.passwordText, binding.password)
        return if (!error) {
            val passwordText: String = binding.passwordText.text.toString()
            if (passwordText.length < 8) {
                binding.password.error = getString(R.string.password_validation_error)
                true
            } else {
                false
            }
        } else {
            true
        }
    }

    /**
     * Returns true for blank input or any length other than exactly 4, so 123 and 12345 both fail;
     * this method does not check the characters.
     */
    private fun pinHasError(): Boolean {
        val error = inputIsEmptyError(binding.pinText, binding.pin)
        return if (!error) {
            var pinError = (binding.pinText.text.toString().length != 4)

            if (pinError) {
                if (DEBUG) Log.d(TAG, "pinHasError() isPinValid: $pinError")
                binding.pin.error =
                    getString(R.string.activity_thub_signup_error_pin_length_field)
                true
            } else {
                false
            }
        } else {
            true
        }
    }

    /**
     * Treats whitespace-only text as empty. It only sets the error and never clears it; clearing
     * is left to the ClearErrorTextWatcher attached in onCreateView.
     */
    private fun inputIsEmptyError(tv: TextView, til: TextInputLayout): Boolean {
        return if (tv.text.toString().isBlank()) {
            til.error = getString(R.string.activity_thub_signup_error_required_field)
            true
        } else {
            false
        }

    }

    /**
     * Shows the sign-up failure with the repository's message appended. Try again only dismisses
     * the dialog (the form has already been reset to the email step), and cancel also closes the
     * user bottom sheet.
     */
    private fun errorDialog(errorMessage: String) {
        owner!!.showDialog(
            MaterialAlertDialogBuilder(owner!!)
                .setTitle(R.string.activity_thub_signup_dialog_title)
                .setMessage("Error creating the account.\n${errorMessage}")
                .setPositiveButton("Ok, try again") { dialog, which ->
                    spinner.stop()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    dialog.dismiss()
                    (owner as ChurchActivity).closeUserBottomSheet()
                }
        )
    }

    companion object {
        val TAG: String = SignUpFragment::class.java.simpleName
        /**
         * With this false, every debug log guarded by it in the class is skipped.
         */
        private const val DEBUG = false

        
        fun newInstance() = newInstance(null)

        
        fun newInstance(args: Bundle?): SignUpFragment {
            val fragment = SignUpFragment()
            fragment.arguments = args
            return fragment
        }

        
        /**
         * Writes the values into the caller's bundle when one is given, or into a new bundle
         * otherwise. Null values are not written, so onCreateView falls back to empty fields for
         * them.
         */
        fun newInstanceWithData(args: Bundle?, email: String?, firstName: String?, lastName: String?): SignUpFragment {
            val fragment = SignUpFragment()

            var arguments = args
            if (arguments == null) {
                arguments = Bundle()
            }

            if (email != null) {
                arguments.putString(ARGS_EMAIL, email)
            }
            if (firstName != null) {
                arguments.putString(ARGS_FIRST_NAME, firstName)
            }
            if (lastName != null) {
                arguments.putString(ARGS_LAST_NAME, lastName)
            }
            fragment.arguments = arguments

            return fragment
        }

        /**
         * Argument keys read in onCreateView to prefill and lock the email field and to prefill
         * the name fields.
         */
        const val ARGS_EMAIL: String = "ARGS_EMAIL"
        const val ARGS_FIRST_NAME: String = "ARGS_FIRST_NAME"
        const val ARGS_LAST_NAME: String = "ARGS_LAST_NAME"
    }
}
