/*
 * The signed-in user's details page: it shows the user's core, church and personal information
 * cards and opens edit or delete panels on top of them. applyChurch and updateUser fill the cards
 * from a Church and a User and both write through the view binding, so they only work after
 * onCreateView. updateUser rebuilds the personal info rows on every call, using addText and
 * addSeparator, and turns stored codes back into display names through the inverses of the lazy
 * BiMaps. The name edits in place: tapping the name shows two fields, the last name's editor
 * action saves through viewModel.updateProfile, and a back press while either field has focus
 * returns to the display.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.transition.Transition
import androidx.transition.TransitionInflater

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.databinding.FragmentUserDetailsBinding
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoFieldBinding
import com.vallenor.library.databinding.FragmentUserDetailsPersonalInfoSeparatorBinding
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.listOfNotNullOrBlank
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap

import java.time.Instant
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/**
 * Shows THub my details page
 */
class MyDetailsFragment : AbstractUserDetailsFragment<UserDetailsArea>() {
    companion object {
        @Suppress("unused")
        private const val DEBUG = false

        @Suppress("unused")
        private val TAG = MyDetailsFragment::class.java.simpleName

        /**
         * Uses the given bundle as the fragment's arguments; a null bundle leaves it with no
         * arguments.
         */
        fun newInstance(args: Bundle?): MyDetailsFragment {
            val fragment = MyDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView; binding unwraps it with !!, so any access before that throws.
     */
    private var _binding: FragmentUserDetailsBinding? = null
    private val binding get() = _binding!!

    /**
     * Display names from the gender names array, kept in resource order so index i lines up with
     * the codes array.
     */
    private val genders: List<String> by lazy {
        val langCodesByName: MutableList<String>  = mutableListOf()
        resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names).forEach {
            langCodesByName.add(it.toString())
        }
        langCodesByName
    }

    /**
     * Pairs the code at each index with the name at the same index, so both arrays must list
     * entries in the same order and the names list needs at least as many entries as the codes.
     * updateUser uses inverse() to go from a stored code back to its name.
     */
    private val genderCodesByName: BiMap<String, String> by lazy {
        val langCodesByName: BiMap<String,String> = HashBiMap.create()
        val genderCodes = resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes)
        genderCodes.indices.forEach { i ->
            langCodesByName.put(genders[i], genderCodes[i].toString())
        }
        langCodesByName
    }

    private val maritalStatuses: List<String> by lazy {
        val langCodesByName: MutableList<String>  = mutableListOf()
        resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names).forEach {
            langCodesByName.add(it.toString())
        }
        langCodesByName
    }

    /**
     * Built the same way as the gender map, from the marital status names and codes arrays matched
     * by index.
     */
    private val maritalStatusCodesByName: BiMap<String, String> by lazy {
        val langCodesByName: BiMap<String,String> = HashBiMap.create()
        val genderCodes = resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes)
        genderCodes.indices.forEach { i ->
            langCodesByName.put(maritalStatuses[i], genderCodes[i].toString())
        }
        langCodesByName
    }

    /**
     * Maps each available locale's country display name to its country code. Many locales share a
     * country, and putting an identical pair again leaves the map unchanged. Guava's BiMap rejects
     * a value already bound to a different key. Display names come from the default locale at
     * first use.
     */
    private val countryCodesByName: BiMap<String, String> by lazy {
        val langCodesByName: BiMap<String,String> = HashBiMap.create()
        Locale.getAvailableLocales().forEach { it: Locale? ->
            langCodesByName.put(it!!.displayCountry, it.country)
        }
        langCodesByName
    }

    /**
     * After the base class handles the church, shows the services line and its edit button only if
     * the church displays services and its services area has at least one service. A null church
     * leaves both views unchanged.
     */
    override fun applyChurch(church: Church?) {
        super.applyChurch(church)
        church?.let {
            val hasServices = it.let {
                // An absent services area casts to null, which makes hasServices false.
                val services = it.getAreaByType("services") as ServicesArea?
                it.isDisplayServices() && services != null &&
                        services.services?.isNotEmpty() == true
            }
            if ( hasServices) {
                binding.churchInfoEditButton.visibility = View.VISIBLE
                binding.churchInfoCard.churchInfoServices.visibility = View.VISIBLE
                // Takes the id from the church property, which must be non-null here.
                binding.churchInfoCard.churchInfoServices.text = ServicesArea.getPreferredServiceTitle(this.church!!.id)
            } else {
                binding.churchInfoEditButton.visibility = View.GONE
                binding.churchInfoCard.churchInfoServices.visibility = View.GONE
            }
        }
    }

    /**
     * A null user hides the whole scrolling content; otherwise every card is refilled from this
     * user.
     */
    override fun updateUser(user: User?) {
        super.updateUser(user)
        if (user == null) {
            binding.contentScroll.visibility = View.GONE
            return
        }
        user.let { user: User ->
            binding.contentScroll.visibility = View.VISIBLE

            //core info
            binding.coreInfo.coreInfoEmail.text = user.email
            binding.coreInfo.coreInfoPhone.text = user.phoneNumber

            //church info
            binding.churchInfoCard.churchInfoCampus.text = church!!.getName()
            val prefServiceName = ServicesArea.getPreferedService(church!!.getId())
            // Hidden when the church does not display services or no preferred service is stored.
            // Whichever of this and applyChurch runs last decides the line's text.
            if (!church!!.isDisplayServices() || prefServiceName.isNullOrBlank()) {
                binding.churchInfoCard.churchInfoServices.visibility = View.GONE
            } else {
                binding.churchInfoCard.churchInfoServices.text = prefServiceName
                binding.churchInfoCard.churchInfoServices.visibility = View.VISIBLE
            }

            //personal info
            binding.personalInfo.personalInfoFields.removeAllViews()
            // The age row and the birth date row appear only when a date of birth is set, age
            // first.
            user.dateOfBirth?.let { dateOfBirth ->
                addText(getString(R.string.activity_thub_my_details_years_old, user.age))
                // Takes midnight of that day in the device's time zone, so the formatted Date
                // shows the same calendar day.
                val instant: Instant = Instant.from(dateOfBirth.atStartOfDay(ZoneId.systemDefault())) as Instant
                addText(getString(R.string.activity_thub_my_details_born_on,
                    DateUtils.formatMediumDate(this@MyDetailsFragment.application, Date.from(instant))
                ))
            }
            // Each group after the first gets a separator; addSeparator adds none while the list
            // is still empty.
            if (!user.gender.isNullOrBlank()) {
                addSeparator()
                addText(genderCodesByName.inverse()[user.gender])
            }
            if (!user.maritalStatus.isNullOrBlank()) {
                addSeparator()
                // If an anniversary date exists, the status name and the formatted date are merged
                // into one row via the format string.
                var maritalStatusAndDate = maritalStatusCodesByName.inverse()[user.maritalStatus]
                user.maritalAniversaryDate?.let {maritalAniversaryDate ->
                    val instant: Instant = Instant.from(maritalAniversaryDate.atStartOfDay(ZoneId.systemDefault())) as Instant
                    maritalStatusAndDate = getString(R.string.activity_thub_my_details_marital_status_aniversary,
                        maritalStatusAndDate,
                        DateUtils.formatMediumDate(this@MyDetailsFragment.application, Date.from(instant)))
                }
                addText(maritalStatusAndDate)
            }

            // For US addresses the stored state code is replaced by its name from I18NUtil; other
            // countries keep the stored value.
            val addressState = if ( "US" == user.addressCountryCode ) I18NUtil.usaStatesNamesByCode[user.addressState] else user.addressState
            // Hands the address parts in fixed order to listOfNotNullOrBlank and joins what it
            // returns one per line, with the country code turned back into its display name.
            val addr =
                listOfNotNullOrBlank(user.addressLine1,
                    user.addressLine2,
                    user.addressCity,
                    user.addressPostCode,
                    addressState,
                    countryCodesByName.inverse()[user.addressCountryCode])
                    .joinToString(separator = "\n")

            if (!addr.isBlank()) {
                addSeparator()
                addText(addr)
            }

            // Shows a single "no info" row when no personal info group added any row.
            if (binding.personalInfo.personalInfoFields.childCount == 0) {
                addText(getString(R.string.activity_thub_my_details_no_info))
            }
        }
    }

    /**
     * While either name field has focus, a back press closes the editor and consumes the event
     * instead of leaving the page.
     */
    override fun onBackPressed(): Boolean {
        return if (binding.userFirstnameEdit.hasFocus() || binding.lastnameEdit.hasFocus()) {
            showInfoPanel()
            true
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment manager adds the returned root.
        _binding = FragmentUserDetailsBinding.inflate(inflater, container, false)

        @Suppress("UNCHECKED_CAST")
        binding.toolbar.setNavigationOnClickListener { (owner as ChurchActivity).onBackPressed() }
        // The fragment is the click listener for all four buttons; onClick tells them apart by
        // view id.
        binding.coreInfoEditButton.setOnClickListener(this)
        binding.churchInfoEditButton.setOnClickListener(this)
        binding.personalInfoEditButton.setOnClickListener(this)
        binding.deleteUserAccountButton.setOnClickListener(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any editor action on the last name field saves the name and returns true to consume it.
        getUserNameView()!!.setOnClickListener { editUsername(it) }
        binding.lastnameEdit.setOnEditorActionListener { _, _, _ ->
            saveAndClearUsernameEdit()
            true
        }

        // Starts in display mode with the name edit fields hidden.
        showInfoPanel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.core_info_edit_button -> {
                editCoreInfoPanel()
            }
            R.id.church_info_edit_button -> {
                editChurchInfoPanel()
            }
            R.id.personal_info_edit_button -> {
                editPersonalInfoPanel()
            }
            R.id.delete_user_account_button -> {
                deleteUserAccountPanel()
            }
            else -> {
                // Ids not handled here go to the base class.
                super.onClick(v)
            }
        }
    }

    /**
     * Pre-fills both fields from THubManager's current user, which must be non-null. INVISIBLE
     * keeps the name's layout space while the edit fields show.
     */
    private fun editUsername(v: View) {
        val user: User = THubManager.getUser()!!
        binding.userFirstnameEdit.setText(user.firstName)
        binding.lastnameEdit.setText(user.lastName)
        getUserNameView()!!.visibility = View.INVISIBLE
        binding.userNameEdit.visibility = View.VISIBLE
        DeviceUtil.focusEditText(binding.userFirstnameEdit, owner)
    }

    private fun saveAndClearUsernameEdit() {
        commitUsername(getUserNameView()!!)
    }

    private fun showInfoPanel() {
        DeviceUtil.hideSoftKeyboard(owner)
        getUserNameView()!!.visibility = View.VISIBLE
        binding.userNameEdit.visibility = View.GONE
    }

    /**
     * Copies the fields' text as typed into user.clone(), sends that to viewModel.updateProfile,
     * then drops focus and returns to display mode.
     */
    private fun commitUsername(v: View) {
        val firstname = binding.userFirstnameEdit.text.toString()
        val lastname = binding.lastnameEdit.text.toString()
        val user = THubManager.getUser()!!
        val updatedUser: User = user.clone()
        updatedUser.firstName = firstname
        updatedUser.lastName = lastname
        viewModel.updateProfile(updatedUser)
        v.clearFocus()
        showInfoPanel()
    }

    /**
     * Added on top of this page, with no label or button shared.
     */
    private fun deleteUserAccountPanel() {
        val fragment: Fragment = DeleteUserAccountFragment()
        setBottomSheetFragment(fragment, null, null, true)
    }

    private fun editCoreInfoPanel() {
        val fragment: Fragment = EditCoreInfoFragment()
        setBottomSheetFragment(fragment, binding.coreInfoLabel, binding.coreInfoEditButton, false)
    }

    private fun editChurchInfoPanel() {
        val fragment: Fragment = EditChurchInfoFragment()
        setBottomSheetFragment(fragment, binding.churchInfoLabel, binding.churchInfoEditButton, false)
    }

    private fun editPersonalInfoPanel() {
        val fragment: Fragment = EditPersonalInfoFragment()
        setBottomSheetFragment(fragment, binding.personalInfoLabel, binding.personalInfoEditButton, false)
    }

    /**
     * Opens the given fragment in the activity's authentication_content container with fade
     * transitions and shared elements, tagged and stacked under the USER_PROFILE type name so back
     * returns here.
     */
    private fun setBottomSheetFragment(
        fragment: Fragment,
        labelView: View?,
        buttonView: View?,
        useExistingInfo: Boolean // adds the fragment on top of the current content instead of replacing it
    ) {
        @Suppress("UNCHECKED_CAST")
        val fragmentManager = (owner as ChurchActivity).supportFragmentManager
        var currentTransaction = fragmentManager.beginTransaction()
        val type: ChurchActivity.BOTTOM_SHEET_TYPE =
            ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE
        // The later setCustomAnimations call is what the add or replace uses, since a transaction
        // applies the animations set most recently before each operation.
        type.animation.setCustomAnimations(currentTransaction)
        val tag: String = type.name

        val inflater = TransitionInflater.from(application!!.applicationContext)
        val transitionIn: Transition = inflater.inflateTransition(R.transition.fade_in)
        val transitionOut: Transition = inflater.inflateTransition(R.transition.fade_out)

        // When adding on top, this page stays in place, so it gets no exit transition.
        exitTransition = if (useExistingInfo) {
            null
        } else{
            transitionOut
        }

        enterTransition = transitionIn
        fragment.enterTransition = transitionIn
        fragment.exitTransition = transitionOut

        // Arguments are enter, exit, pop enter and pop exit; with add the two that would animate
        // this page are 0 because it is not removed. Reordering is allowed, which AndroidX shared
        // element transitions expect.
        currentTransaction = currentTransaction.setCustomAnimations(
            R.anim.fade_in,
            if (useExistingInfo) 0 else R.anim.fade_out,
            if (useExistingInfo) 0 else R.anim.fade_in,
            R.anim.fade_out
        ).setReorderingAllowed(true)
        // These three use fixed names that the opened fragment's views must carry as their
        // transition names; label and button reuse their own transitionName.
        currentTransaction.addSharedElement(getProfileImageView()!!, "profile_image")
        currentTransaction.addSharedElement(getUserNameView()!!, "user_name")
        currentTransaction.addSharedElement(getChurchNameView()!!, "church_name")
        labelView?.let {currentTransaction.addSharedElement(it, it.transitionName)}
        buttonView?.let {currentTransaction.addSharedElement(it, it.transitionName)}

        if ( useExistingInfo) {
            currentTransaction.add(R.id.authentication_content, fragment, tag)
        } else {
            currentTransaction.replace(R.id.authentication_content, fragment, tag)
        }
        currentTransaction.addToBackStack(tag).commit()
    }

    /**
     * Adds a separator only after an existing row, so the list never starts with one.
     */
    private fun addSeparator() {
       val n = binding.personalInfo.personalInfoFields.childCount
       if (n > 0) {
            val someBinding: FragmentUserDetailsPersonalInfoSeparatorBinding =
                FragmentUserDetailsPersonalInfoSeparatorBinding.inflate(
                layoutInflater,
                binding.personalInfo.personalInfoFields,
                false
            )
           binding.personalInfo.personalInfoFields.addView(someBinding.root)
        }
    }

    /**
     * Null or blank text adds no row; the inflated field layout's root is a text view that holds
     * the value.
     */
    private fun addText(text: String?) {
        if (!text.isNullOrBlank()) {
            val isItemBinding: FragmentUserDetailsPersonalInfoFieldBinding =
                FragmentUserDetailsPersonalInfoFieldBinding.inflate(
                    layoutInflater,
                    binding.personalInfo.personalInfoFields,
                    false
                )
            isItemBinding.root.text = text
            binding.personalInfo.personalInfoFields.addView(isItemBinding.root)
        }
    }
}
