/*
 * Lets the user edit their personal and contact details. onCreateView builds the gender,
 * marital-status and country lists, inflates the form through the parent class, wires up the date
 * pickers and dropdowns, and then fills the fields from THubManager.user. Dropdowns show display
 * names while the user record stores codes, so name-to-code BiMaps translate in both directions;
 * for a US address the state field becomes a fixed dropdown of state names. commit reads the
 * fields back into a clone of the user, parses the two-digit-year dates, and passes the clone to
 * the view model's updateProfile. DatePickerFragment writes a picked date back into its field
 * through setInputLayoutDate.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.DialogFragment

import com.vallenor.library.R
import com.vallenor.library.util.I18NUtil
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.jsramraj.flags.Flags

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * commit overrides the parent's hook. It calls super.commit only after both date fields have
 * parsed, and before the profile update is sent.
 */
class EditPersonalInfoFragment : AbstractEditUserInfoFragment() {
    private var personalInfoBirthDateEditView: TextInputLayout? = null
    private var personalInfoGenderEditView: TextInputLayout? = null
    /**
     * Maps each gender display name to its code, and inverse() turns a stored code back into the
     * name shown. HashBiMap rejects a code that is already bound to a different name, so the codes
     * resource must not repeat a code.
     */
    private val genderCodesByName: BiMap<String, String> = HashBiMap.create<String, String>()
    /**
     * Holds the display names in resource order and is passed directly as the gender dropdown's
     * backing list.
     */
    private val genders: MutableList<String> = ArrayList<String>()
    private var personalInfoMaritalStatusEditView: TextInputLayout? = null
    private var personalInfoMaritalStatusDateEditView: TextInputLayout? = null
    /**
     * Works like genderCodesByName, but for marital statuses; the same uniqueness rule applies to
     * the codes resource.
     */
    private val maritalStatusCodesByName: BiMap<String, String> = HashBiMap.create<String, String>()
    private val maritalStatuses: MutableList<String> = ArrayList<String>()

    private var personalInfoAddress1EditView: TextInputLayout? = null
    private var personalInfoAddress2EditView: TextInputLayout? = null
    private var personalInfoCityEditView: TextInputLayout? = null
    private var personalInfoZipEditView: TextInputLayout? = null
    private var personalInfoStateEditView: TextInputLayout? = null
    private var personalInfoCountryEditView: TextInputLayout? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The list is filled only while it is empty, so a later onCreateView on the same instance
        // does not append the names a second time. Names and codes are paired by index, and the
        // loop runs over the codes' length, so the names array must be at least as long.
        if (this.genders.isEmpty()) {
            val genderCodes =
                resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes)
            val genderNames =
                resources.getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names)
            for (i in genderCodes.indices) {
                this.genders.add(genderNames[i].toString())
                genderCodesByName.put(genderNames[i].toString(), genderCodes[i].toString())
            }
        }
        if (this.maritalStatuses.isEmpty()) {
            val maritalStatusCodes =
                resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes)
            val maritalStatusNames =
                resources.getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names)
            for (i in maritalStatusCodes.indices) {
                this.maritalStatuses.add(maritalStatusNames[i].toString())
                this.maritalStatusCodesByName.put(
                    maritalStatusNames[i].toString(),
                    maritalStatusCodes[i].toString()
                )
            }
        }
        // countries and countryCodesByName live in the companion object, so this block runs once
        // per process and every instance shares the result.
        if (countries.isEmpty()) {
            countryCodesByName = I18NUtil.getCountryCodesByName()
            countries.addAll(countryCodesByName!!.keys)
            // The US and the current region's country are moved near the top of the list
            val displayCountry = Locale.US.displayCountry
            val countryCode = I18NUtil.getRegionCountryCode(
                I18NUtil.getCurrentCountry(
                    requireActivity().application
                )
            )
            // The region's country code is mapped back to its display name; the result is null
            // when no name has that code.
            val defaultCountry = countryCodesByName!!.inverse().get(countryCode)
            countries.remove(displayCountry)
            countries.remove(defaultCountry)
            // Before the pinned entries are inserted, the list is sorted. Index 0 keeps the
            // alphabetically first country. Sorted [A, B, C] becomes [A, US, B, C], and then [A,
            // default, US, B, C].
            countries.sort()
            countries.add(1, displayCountry)
            // When the region's country is the US itself, it is not added a second time.
            if (defaultCountry != null && displayCountry != defaultCountry) {
                countries.add(1, defaultCountry)
            }
        }
        // The parent inflates the given layout, and every findViewById below searches the returned
        // root, so this call must come first.
        val root = super.onCreateView(
            inflater,
            container,
            savedInstanceState,
            R.layout.fragment_user_details_personal_info_edit,
            R.id.personal_info_edit_button
        )

        // Personal Information
        this.personalInfoBirthDateEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_birthdate)
        this.personalInfoGenderEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_gender)
        this.personalInfoMaritalStatusEditView =
            root.findViewById<TextInputLayout>(R.id.personal_info_edit_maritalstatus)
        this.personalInfoMaritalStatusDateEditView =
            root.findViewById<TextInputLayout>(R.id.personal_info_edit_maritalstatusdate)

        // Contact Information
        this.personalInfoAddress1EditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_address)
        this.personalInfoAddress2EditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_address2)
        this.personalInfoCityEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_city)
        this.personalInfoZipEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_zip)
        this.personalInfoStateEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_state)
        this.personalInfoCountryEditView = root.findViewById<TextInputLayout>(R.id.personal_info_edit_country)

        // initialize the date pickers
        this.personalInfoBirthDateEditView!!.setEndIconOnClickListener { v: View? ->
            showDatePickerDialog(
                this.personalInfoBirthDateEditView
            )
        }
        val dropdownItemId = R.layout.dropdownitem_single_line
        val genderEditText =
            this.personalInfoGenderEditView!!.editText as AppCompatAutoCompleteTextView
        // A text view id of 0 tells ArrayAdapter that the whole item layout is the TextView.
        val genderAdapter: ArrayAdapter<String> =
            ArrayAdapter<String>(requireActivity(), dropdownItemId, 0, this.genders)
        genderEditText.setAdapter(genderAdapter)

        val maritalStatusEditText =
            this.personalInfoMaritalStatusEditView!!.editText as AppCompatAutoCompleteTextView
        val maritalStatusAdapter: ArrayAdapter<String> =
            ArrayAdapter<String>(requireActivity(), dropdownItemId, 0, this.maritalStatuses)
        maritalStatusEditText.setAdapter(maritalStatusAdapter)

        this.personalInfoMaritalStatusDateEditView!!.setEndIconOnClickListener { v: View? ->
            showDatePickerDialog(
                this.personalInfoMaritalStatusDateEditView
            )
        }

        val stateEditText =
            this.personalInfoStateEditView!!.editText as AppCompatAutoCompleteTextView

        val countryEditText =
            this.personalInfoCountryEditView!!.editText as AppCompatAutoCompleteTextView
        val countryAdapter =
            CountryFlagAdapter(requireActivity(), R.layout.dropdownitem_country_flag, countries)
        countryEditText.setAdapter(countryAdapter)
        // Choosing a country switches the state field between the US state dropdown and free text.
        // The item is a display name, so its code is looked up first.
        countryEditText.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val item = countryAdapter.getItem(position)
            this.setUsaStatesAdapter(countryCodesByName!![item])
        }

        // A user must already be loaded; a null user throws here.
        val user = THubManager.user!!

        if (user.dateOfBirth != null) {
            // The LocalDate becomes a Date at the start of the day in the system zone, because
            // setInputLayoutDate formats a Date.
            val bd =
                Date.from(Instant.from(user.dateOfBirth!!.atStartOfDay(ZoneId.systemDefault())))
            this.setInputLayoutDate(bd, this.personalInfoBirthDateEditView!!)
        } else {
            this.personalInfoBirthDateEditView!!.editText!!.setText(null)
        }
        (this.personalInfoGenderEditView!!.editText as AutoCompleteTextView?)!!.setText(
            this.genderCodesByName.inverse().get(user.gender),
            false
        )
        (personalInfoMaritalStatusEditView!!.editText as AutoCompleteTextView?)!!.setText(
            maritalStatusCodesByName.inverse().get(user.maritalStatus),
            false
        )
        if (user.maritalAniversaryDate != null) {
            val mab =
                Date.from(Instant.from(user.maritalAniversaryDate!!.atStartOfDay(ZoneId.systemDefault())))
            this.setInputLayoutDate(mab, this.personalInfoMaritalStatusDateEditView!!)
        } else {
            this.personalInfoMaritalStatusDateEditView!!.editText!!.setText(null)
        }

        this.personalInfoAddress1EditView!!.editText!!.setText(user.addressLine1)
        this.personalInfoAddress2EditView!!.editText!!.setText(user.addressLine2)
        this.personalInfoCityEditView!!.editText!!.setText(user.addressCity)
        this.personalInfoZipEditView!!.editText!!.setText(user.addressPostCode)
        // This runs before the state text is set, so the state field already has the right mode
        // (dropdown or free text) for the stored country.
        this.setUsaStatesAdapter(user.addressCountryCode)

        // State and Country must be set after Adapters
        stateEditText.setText(
            if ("US" == user.addressCountryCode) I18NUtil.usaStatesNamesByCode[user.addressState] else user.addressState,
            false
        )
        // The false filter argument keeps the dropdown from filtering or opening when text is set
        // from code. A code with no name sets no text.
        countryEditText.setText(
            countryCodesByName!!.inverse()[user.addressCountryCode],
            false
        )

        this.personalInfoBirthDateEditView!!.requestFocus()
        return root
    }

    /**
     * The pattern MM-dd-yy is also parsed by commit and by DatePickerFragment, so all three must
     * change together. Only two year digits are kept, so 1985 is shown as 85.
     */
    private fun setInputLayoutDate(bd: Date, inputEdit: TextInputLayout) {
        val format = SimpleDateFormat("MM-dd-yy", Locale.US)
        inputEdit.editText!!.setText(format.format(bd))
    }

    /**
     * Only the exact code "US" gives the dropdown; null or any other code turns the field into
     * free text.
     */
    private fun setUsaStatesAdapter(countryCode: String?) {
        val stateEditText =
            this.personalInfoStateEditView!!.editText as AutoCompleteTextView?
        if ("US" == countryCode) {
            // The state names are copied out of the map's values and sorted alphabetically for
            // display.
            val states: MutableList<String> =
                ArrayList<String>(I18NUtil.usaStatesNamesByCode.values)
            states.sort()
            val adapter: ArrayAdapter<String> =
                ArrayAdapter<String>(
                    requireActivity(),
                    R.layout.dropdownitem_single_line,
                    states
                )
            stateEditText!!.setAdapter(adapter)
            // Turning off the cursor and focus stops typing, so a US state can only be picked from
            // the list.
            stateEditText.setCursorVisible(false)
            stateEditText.isFocusable = false
            stateEditText.isFocusableInTouchMode = false
            this.personalInfoStateEditView!!.endIconMode =
                TextInputLayout.END_ICON_DROPDOWN_MENU
        } else {
            // Removing the adapter means a non-US state gets no suggestions.
            stateEditText!!.setAdapter(null)
            stateEditText.setCursorVisible(true)
            stateEditText.setFocusable(true)
            stateEditText.setFocusableInTouchMode(true)
            this.personalInfoStateEditView!!.setEndIconMode(TextInputLayout.END_ICON_NONE)
        }
    }

    /**
     * The picker is given this fragment and the target layout directly, so it can write the chosen
     * date back.
     */
    private fun showDatePickerDialog(inINputLayoutEditView: TextInputLayout?) {
        val newFragment: DialogFragment =
            DatePickerFragment(this, inINputLayoutEditView)
        newFragment.show(getParentFragmentManager(), "datePicker")
    }

    /**
     * All field texts are read first and then copied onto the clone. If either date fails to
     * parse, the method shows an error and returns before super.commit and updateProfile.
     */
    override fun commit() {
        val birthDateString =
            this.personalInfoBirthDateEditView!!.editText!!.getText().toString()
        val genderName = this.personalInfoGenderEditView!!.editText!!.getText().toString()
        val maritalStatusText =
            personalInfoMaritalStatusEditView!!.editText!!.getText().toString()
        val maritalDateString =
            personalInfoMaritalStatusDateEditView!!.editText!!.getText().toString()

        val AddressLine1 =
            personalInfoAddress1EditView!!.editText!!.getText().toString()
        val AddressLine2 =
            personalInfoAddress2EditView!!.editText!!.getText().toString()
        val AddressCity = personalInfoCityEditView!!.editText!!.getText().toString()
        val AddressZip = personalInfoZipEditView!!.editText!!.getText().toString()
        val AddressState = personalInfoStateEditView!!.editText!!.getText().toString()
        val AddressCountry =
            personalInfoCountryEditView!!.editText!!.getText().toString()

        // Edits go onto the clone, and a parse failure returns before updateProfile, so nothing is
        // submitted in that case.
        val originalUser = THubManager.user!!
        val user = originalUser.clone()
        try {
            // A blank field leaves dateOfBirth as it came on the clone. "yy" parses into
            // 2000–2099, so a year of 85 first reads as 2085.
            if (!birthDateString.isBlank()) {
                val formatter = DateTimeFormatter.ofPattern("MM-dd-yy")
                var birthDate = LocalDate.parse(birthDateString, formatter)
                // A date after today is moved back a century. The 2085 from a two-digit 85 becomes
                // 1985, while a year of 20 stays 2020.
                if (birthDate.isAfter(LocalDate.now())) {
                    birthDate = birthDate.minusYears(100)
                }
                user.dateOfBirth = birthDate
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showParseError("Invalid Date of Birth", "The date provided is not valid.")
            return
        }

        // A name that is not in the map, including blank text, stores a null code.
        user.gender = genderCodesByName[genderName]
        user.maritalStatus = maritalStatusCodesByName[maritalStatusText]
        try {
            // This follows the same blank-field, two-digit-year and century rules as the birth
            // date.
            if (!maritalDateString.isBlank()) {
                val formatter2 = DateTimeFormatter.ofPattern("MM-dd-yy")
                var maritalDate = LocalDate.parse(maritalDateString, formatter2)
                if (maritalDate.isAfter(LocalDate.now())) {
                    maritalDate = maritalDate.minusYears(100)
                }
                user.maritalAniversaryDate =
                    maritalDate
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            showParseError("Invalid Marital Status Aniversary date", "The date provided is not valid.")
            return
        }

        user.addressLine1 = AddressLine1
        user.addressLine2 = AddressLine2
        user.addressCity = AddressCity
        user.addressPostCode = AddressZip
        // The country field holds the country name, so compare by its code
        if ("US" == countryCodesByName!![AddressCountry]) {
            // A US state is stored as its code by looking the displayed name up in the inverse
            // map. A name that is not in the map stores null.
            user.addressState = I18NUtil.usaStatesNamesByCode.inverse()
                .get(AddressState)
        } else {
            user.addressState = AddressState
        }
        // A country name that is not in the map stores a null country code.
        user.addressCountryCode = countryCodesByName!![AddressCountry]

        // The parent's commit runs before the profile update is sent.
        super.commit()

        val user_model = getViewModel()
        user_model!!.updateProfile(user)
    }

    /**
     * Shows each country name with its flag. The code is looked up through the shared
     * countryCodesByName, so that map must be built before this adapter draws a row.
     */
    private class CountryFlagAdapter(context: Context, resource: Int, objects: List<String>) :
        ArrayAdapter<String>(context, resource, objects) {
        private val mInflater: LayoutInflater

        init {
            // Flags is initialised with the application context before getView calls any
            // Flags.forCountry.
            Flags.init(context.getApplicationContext())
            mInflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = mInflater.inflate(
                    R.layout.dropdownitem_country_flag,
                    parent,
                    false
                )
            }
            val flag = convertView!!.findViewById<ImageView>(R.id.flag)!!
            val name = convertView.findViewById<TextView>(R.id.name)!!
            val countryName = this.getItem(position)
            val countryCode = countryCodesByName!![countryName]
            // A null or blank item clears both the flag and the text, so a recycled row does not
            // keep the old values.
            if (countryName != null && !countryName.isBlank()) {
                try {
                    // An exception from the flag lookup is printed and ignored.
                    val countryDrawable = Flags.forCountry(countryCode)
                    flag.setImageDrawable(countryDrawable)
                    name.text = countryName
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                flag.setImageDrawable(null)
                name.text = ""
            }
            return convertView
        }
    }

    /**
     * This holds direct references to the owning fragment and its input layout. These are
     * constructor arguments, so they are not part of any saved state: recreated by the framework
     * without them, the dialog closes.
     */
    class DatePickerFragment(
        private val fragment: EditPersonalInfoFragment? = null,
        private val textInputLayout: TextInputLayout? = null
    ) : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // With no owning fragment, showsDialog is cleared and the fragment is dismissed, so no
            // dialog is created for this instance.
            if (fragment == null) {
                showsDialog = false
                dismiss()
            }
        }

        /**
         * The picker starts on the date already in the field, parsed with the same MM-dd-yy
         * pattern. If the field is empty or unparseable, it starts on today.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            // -1 marks "no usable date yet"; a parse failure resets the year to it.
            var year = -1
            var month = 0
            var day = 1
            // An editText that returns null text is treated the same as empty text.
            val dateStr = if (this.textInputLayout!!.editText!!.getText() != null
                ) this.textInputLayout.editText!!.getText().toString() else null
            if (dateStr != null && dateStr.length > 0) {
                val formatter = DateTimeFormatter.ofPattern("MM-dd-yy")
                try {
                    val accessor = formatter.parse(dateStr)
                    year = accessor[ChronoField.YEAR]
                    month = accessor[ChronoField.MONTH_OF_YEAR]
                    day = accessor[ChronoField.DAY_OF_MONTH]
                } catch (ex: Exception) {
                    year = -1
                }
                // A year after the current year moves back a century: a year of 90 parses as 2090
                // and becomes 1990. A later date within the current year is not shifted.
                if (year > c[Calendar.YEAR]) {
                    year -= 100
                }
            }
            // The fallback uses today; Calendar.MONTH is 0-based, so 1 is added to match the
            // 1-based parsed month.
            if (year == -1) {
                year = c[Calendar.YEAR]
                // month is kept 1-based here, like MONTH_OF_YEAR above
                month = c[Calendar.MONTH] + 1
                day = c[Calendar.DAY_OF_MONTH]
            }

            // Create a new instance of DatePickerDialog and return it
            val dlg =
                DatePickerDialog(requireActivity(), this, year, month - 1, day)
            // The maximum date is today, so no future date can be picked.
            dlg.getDatePicker().setMaxDate(c.getTimeInMillis())
            return dlg
        }

        /**
         * DatePicker months are 0-based, so 1 is added. Writing through the owner's
         * setInputLayoutDate gives the same text format that commit parses.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            val userBirthday = LocalDate.of(year, month + 1, day)
            val bd = Date.from(Instant.from(userBirthday.atStartOfDay(ZoneId.systemDefault())))
            this.fragment!!.setInputLayoutDate(bd, this.textInputLayout!!)
        }
    }

    companion object {
        private val TAG: String = EditPersonalInfoFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * Maps country display names to codes. It stays null until the first onCreateView builds
         * it, and the adapter, the item listener and commit all dereference it with !!.
         */
        var countryCodesByName: BiMap<String, String>? = null
        var countries: MutableList<String> = ArrayList<String>()
    }
}
