/*
 * Edits the user's email, phone number and phone country code. onCreateView builds a country-code
 * list once and orders it for the dropdown, binds CountryFlagAdapter to it, and fills the fields
 * from THubManager's user. commit copies the field text onto a clone of that user, calls
 * super.commit(), and then passes the clone to the view model's updateProfile. countries and
 * countryCodesByName sit in the companion object, so the first instance builds them and later
 * instances reuse them. The adapter reads countryCodesByName, so it has to be set before any row
 * is drawn.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.vallenor.library.R
import com.vallenor.library.model.User
import com.vallenor.library.util.I18NUtil
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.BiMap
import com.jsramraj.flags.Flags

import java.util.ArrayList
import java.util.Locale

class EditCoreInfoFragment : AbstractEditUserInfoFragment() {
    private var coreInfoEmailEditView: TextInputLayout? = null
    private var coreInfoPhoneEditView: TextInputLayout? = null
    private var coreInfoPhoneCountryCodeEditView: TextInputLayout? = null

    /**
     * Dropdown adapter whose items are country codes, drawn as a flag plus "(phone prefix) country
     * name"; the constructor initialises Flags with the application context.
     */
    private class CountryFlagAdapter(context: Context, resource: Int, objects: List<String>) :
        ArrayAdapter<String>(
                context, resource, 0, objects) {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        init {
            Flags.init(context.applicationContext)
        }

        override fun getView(position: Int, original: View?, parent: ViewGroup): View {
            var view: View? = original
            if (view == null) {
                view = mInflater.inflate(R.layout.dropdownitem_country_flag, parent, false)
            }
            val flag: ImageView = view!!.findViewById<ImageView>(R.id.flag)!!
            val nameView: TextView = view.findViewById<TextView>(R.id.name)!!
            val countryCode: String? = getItem(position)
            // Inverting the name-to-code map gives the code-to-name lookup; a code with no name,
            // or a blank name, gets an empty row.
            val country: String? = countryCodesByName!!.inverse()[countryCode]
            if (country.isNullOrBlank()) {
                flag.setImageDrawable(null)
                nameView.text = ""
            } else {
                try {
                    val drawable: Drawable = Flags.forCountry(countryCode)
                    flag.setImageDrawable(drawable)
                    val name = String.format(
                            "(%1\$s) %2\$s",
                            I18NUtil.getPhonePrefixForCountry(countryCode), country)
                    nameView.text = name
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return view
        }
    }

    override fun commit() {
        // Field text is taken exactly as typed, with no trimming or validation.
        val email: String = coreInfoEmailEditView!!.editText!!.text.toString()
        val phoneNumber: String = coreInfoPhoneEditView!!.editText!!.text.toString()
        val phoneCountryCode: String = coreInfoPhoneCountryCodeEditView!!.editText!!.text.toString()
        val user: User = THubManager.getUser()!!
        val updatedUser: User = user.clone()
        updatedUser.email = email
        updatedUser.phoneNumber = phoneNumber
        updatedUser.phoneCountryCode = phoneCountryCode
        super.commit()
        getViewModel()!!.updateProfile(updatedUser)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Runs only while the shared list is empty, so the ordering below is computed once per
        // process.
        if (countries.isEmpty()) {
            countryCodesByName = I18NUtil.getCountryCodesByName()
            countries.addAll(countryCodesByName!!.values)

            // Locale.US is fixed, so userCountryCode is always "US", whatever the device locale.
            val locale: Locale = Locale.US
            val userCountryCode: String = locale.getCountry()
            val serviceCountryCode = I18NUtil.getRegionCountryCode(I18NUtil.getCurrentCountry(application!!))
            val serviceCountryName: String? = countryCodesByName!!.inverse()[serviceCountryCode]
            // Both codes come out before sorting so that they can be put back near the top; a
            // service code that has no name in the map is removed and never added back.
            countries.remove(userCountryCode)
            countries.remove(serviceCountryCode)
            // Sort the country codes by their country names
            countries.sortWith { lhs: String, rhs: String ->
                val codesByNames: BiMap<String, String> = countryCodesByName!!.inverse()
                // Every sorted entry comes from the map's values, so both inverse lookups find a
                // name.
                codesByNames[lhs]!!.compareTo(codesByNames[rhs]!!)
            }
            // Inserting at index 1 keeps the alphabetically first country at the top. From a
            // sorted [A, B, C] and service country GB, the two inserts give [A, GB, US, B, C].
            countries.add(1, locale.getCountry())
            if (serviceCountryName != null && userCountryCode != serviceCountryCode) {
                countries.add(1, serviceCountryCode)
            }
        }
        val view: View = super.onCreateView(
                inflater,
                container,
                savedInstanceState,
                R.layout.fragment_user_details_core_info_edit,
                R.id.core_info_edit_button)
        coreInfoEmailEditView = view.findViewById<TextInputLayout>(R.id.core_info_edit_email)
        coreInfoPhoneEditView = view.findViewById<TextInputLayout>(R.id.core_info_edit_phone)
        coreInfoPhoneCountryCodeEditView = view.findViewById<TextInputLayout>(R.id.core_info_edit_phone_country_code)
        // The cast assumes the layout's edit text is an AppCompatAutoCompleteTextView; any other
        // widget type throws ClassCastException.
        val autoCompleteTextView: AutoCompleteTextView? =
                coreInfoPhoneCountryCodeEditView!!.editText as AppCompatAutoCompleteTextView?
        val adapter: CountryFlagAdapter = CountryFlagAdapter(requireActivity(), R.layout.dropdownitem_single_line, countries)
        autoCompleteTextView!!.setAdapter(adapter)
        val user: User = THubManager.getUser()!!
        coreInfoEmailEditView!!.editText!!.setText(user.email)
        coreInfoPhoneEditView!!.editText!!.setText(user.phoneNumber)
        (coreInfoPhoneCountryCodeEditView!!.editText as AutoCompleteTextView?)!!.setText(user.phoneCountryCode, false)
        return view
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = EditCoreInfoFragment::class.java.getSimpleName()

        /**
         * Shared by all instances, and filled only on the first onCreateView.
         */
        val countries: MutableList<String> = ArrayList<String>()

        /**
         * Map from country name to code; its values make up countries, and its inverse supplies
         * the display names.
         */
        var countryCodesByName: BiMap<String, String>? = null
    }
}
