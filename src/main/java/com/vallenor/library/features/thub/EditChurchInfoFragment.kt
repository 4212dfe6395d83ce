/*
 * Lets the user pick a preferred service for a church and saves that choice. applyChurch fills the
 * spinner from the church's "services" area, preselects the row whose title matches the stored
 * preferred title, and onItemSelected records the chosen index in selectedService. commit turns
 * that index back into a Service and writes it through AppsUserDataRepository only when its title
 * differs from the stored one. onCreateView has to run before applyChurch, because applyChurch
 * dereferences the spinner that onCreateView looks up. A church with no services to show clears
 * the list and hides the spinner and cancel button.
 */
package com.vallenor.library.features.thub

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Spinner
import android.widget.TextView

import com.vallenor.library.R
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service

class EditChurchInfoFragment : AbstractEditUserInfoFragment(), AdapterView.OnItemSelectedListener {

    private var churchInfoServiceEditView: Spinner? = null

    /**
     * Index into services of the chosen row; -1 means nothing chosen, which commit's getOrNull
     * turns into no write.
     */
    private var selectedService = -1

    private var servicesArea: ServicesArea? = null
    private var services: List<Service>? = null

    /**
     * Spinner adapter that shows each service's title and its day and time; the item id is simply
     * the position.
     */
    class ServicesAdapter(applicationContext: Context, private val services: List<Service>) : BaseAdapter() {

        private val inflater = LayoutInflater.from(applicationContext)

        override fun getCount(): Int {
            return services.size
        }

        override fun getItem(i: Int): Service {
            return services[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reuses the recycled row when one is passed in, otherwise inflates spinneritem_services.
         */
        override fun getView(position: Int, original: View?, viewGroup: ViewGroup): View {
            var view = original
            if (view == null) {
                view = inflater.inflate(R.layout.spinneritem_services, viewGroup, false)
            }
            val titleView: TextView = view!!.findViewById(R.id.title)!!
            val timeView: TextView = view.findViewById(R.id.time)!!
            val service = getItem(position)

            titleView.text = service.title

            val startTime = service.start

            val endTime = service.end

            // Equal start and end collapse to a single time, so day Sunday, start 10:00 and end
            // 11:00 give "Sunday @ 10:00 - 11:00", while start and end both 10:00 give "Sunday @
            // 10:00".
            val timeString: String = if (startTime == endTime) {
                String.format("%1\$s @ %2\$s", service.day, startTime)
            } else {
                String.format("%1\$s @ %2\$s - %3\$s", service.day, startTime, endTime)
            }
            timeView.text = timeString
            return view
        }
    }

    /**
     * A null church changes nothing here; the spinner is bound only when the church displays
     * services and its services area holds at least one entry.
     */
    override fun applyChurch(church: Church?) {
        super.applyChurch(church)
        if (church != null) {
            servicesArea = church.getAreaByType("services") as ServicesArea?
            if (church.isDisplayServices && servicesArea != null && servicesArea!!.services != null) {
                val services = servicesArea!!.services
                if (services != null && services.isNotEmpty()) {
                    this.services = services

                    val preferredServiceTitle = ServicesArea.getPreferredServiceTitle(this.church!!.id)
                    val adapter = ServicesAdapter(requireContext(), services)
                    churchInfoServiceEditView!!.adapter = adapter
                    churchInfoServiceEditView!!.onItemSelectedListener = this

                    // If we can find the user's preferred service, select it
                    if (preferredServiceTitle != null) {
                        // Titles are compared exactly, and the loop stops at the first match, so
                        // with duplicate titles the earliest row is selected.
                        for (i in services.indices) {
                            if (preferredServiceTitle == services[i].title) {
                                selectedService = i
                                churchInfoServiceEditView!!.setSelection(selectedService)
                                break
                            }
                        }
                    }

                    // Returning here skips the hiding branch below, which runs for every church
                    // without a usable list.
                    return
                }
            }

            // Clearing the list makes commit write no service rather than index the stale list of
            // an earlier church.
            this.services = null
            getCancelButton()!!.visibility = View.GONE
            churchInfoServiceEditView!!.visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(
            inflater,
            container,
            savedInstanceState,
            R.layout.fragment_user_details_church_info_edit,
            R.id.church_info_edit_button
        )
        churchInfoServiceEditView = view.findViewById(R.id.church_info_edit_services)
        return view
    }


    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        l: Long
    ) {
        selectedService = position
    }

    /**
     * Forces the selection back to the first row instead of leaving the spinner empty.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        churchInfoServiceEditView!!.setSelection(0)
    }

    /**
     * Unlike the core info editor, this commit does not call super.commit(); the wait spinner is
     * shown and hidden around the repository call.
     */
    override fun commit() {
        showWaitSpinner()

        // Write the selected preferred service
        // We only update when something has changed
        val preferredServiceTitle = ServicesArea.getPreferredServiceTitle(church!!.id)
        // selectedService stays -1 when no preferred title matched and the spinner never reported
        // a selection, and services is null when the church shows no services; in either case
        // there is no service to write.
        val service = services?.getOrNull(selectedService)
        if (service != null && service.title != preferredServiceTitle) {
            AppsUserDataRepository.setPreferredService(church!!.id, service)
        }
        hideWaitSpinner()
    }

    companion object {
        private const val DEBUG = false
        private val TAG = EditChurchInfoFragment::class.java.simpleName
    }
}
