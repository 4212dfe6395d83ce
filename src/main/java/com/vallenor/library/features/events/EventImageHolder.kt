/*
 * Binds one event into a list row with an image. It loads the event image and sets the title and
 * the formatted start date. A themed registration button appears only when the event has a
 * non-blank registration URL, and tapping it hands that URL, the fragment's area and the event
 * title to ChurchActivity.goUrl.
 */
package com.vallenor.library.features.events

import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventImageBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Event

internal class EventImageHolder(binding: ListitemEventImageBinding?, fragment: EventsFragment) :
        AreaItemHolder<Event, ListitemEventImageBinding, EventsAdapter, EventsFragment>(binding, fragment) {
    companion object {
        private val TAG = EventImageHolder::class.java.simpleName
        private const val DEBUG = false
    }

    override fun bindViewEntry() {
        // The image view is set visible on each bind before the image is loaded into it.
        binding!!.itemImage.visibility = View.VISIBLE
        loadImage(fragment, entry!!.imageURL, binding.itemImage)
        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(fragment!!.requireContext(), entry!!)

        if (entry!!.registrationUrl.isNullOrBlank()) {
            binding.itemRegistrationButton.visibility = View.GONE
        } else {
            binding.itemRegistrationButton.visibility = View.VISIBLE
            fragment.themeHelper.setChurchButtonInverseTheme(binding.itemRegistrationButton)
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener)
        }
    }

    /**
     * Looks up the entry at click time, so the URL belongs to whichever event is currently bound.
     */
    private val registrationOnClickListener = View.OnClickListener {
        val registrationUrl = entry!!.registrationUrl
        if (!registrationUrl.isNullOrBlank()) {
            (fragment.activity as ChurchActivity).goUrl(registrationUrl, fragment.area!!.id, fragment.area, entry!!.title, false)
        }
    }
}
