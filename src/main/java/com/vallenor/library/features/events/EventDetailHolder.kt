/*
 * Binds one event into a list row with a date badge. The row gets the title and the formatted
 * start date, plus a themed month and day taken from the start time. A registration button appears
 * only when the event has a non-blank registration URL. Tapping it passes that URL to
 * ChurchActivity.goUrl, along with the fragment's area and the event title.
 */
package com.vallenor.library.features.events

import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventDateBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Event

internal class EventDetailHolder(binding: ListitemEventDateBinding, fragment: EventsFragment) :
        AreaItemHolder<Event, ListitemEventDateBinding, EventsAdapter, EventsFragment>(binding, fragment) {
    companion object {
        private val TAG = EventDetailHolder::class.java.simpleName
        private const val DEBUG = false
    }

    override fun bindViewEntry() {
        binding!!.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(fragment!!.requireContext(), entry!!)
        entry!!.start?.let {
            // In an English locale, a start on the seventh of March shows "Mar" and "07".
            binding.month.text = DateFormat.format("MMM", it)
            binding.day.text = DateFormat.format("dd", it)
            fragment.themeHelper.setChurchThemeColor(binding.month, binding.day)
        } ?: run {
            // Without a start time, both badge fields are cleared, so no month or day from an
            // earlier bind remains.
            binding.month.text = ""
            binding.day.text = ""
        }

        if (entry!!.registrationUrl.isNullOrBlank()) {
            binding.itemRegistrationButton.visibility = View.GONE
        } else {
            binding.itemRegistrationButton.visibility = View.VISIBLE
            fragment.themeHelper.setChurchButtonInverseTheme(binding.itemRegistrationButton)
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener)
        }
    }

    /**
     * Reads the entry when the button is clicked, so it uses the event the holder is bound to at
     * that moment, and the blank check is repeated.
     */
    private val registrationOnClickListener = View.OnClickListener {
        val registrationUrl = entry!!.registrationUrl
        if (!registrationUrl.isNullOrBlank()) {
            (fragment.activity as ChurchActivity).goUrl(registrationUrl, fragment.area!!.id, fragment.area, entry!!.title, false)
        }
    }
}
