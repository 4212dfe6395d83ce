/*
 * Shows the services of the fragment's area through a BaseAdapter that is rebuilt whenever a
 * church is applied. The view binding lives only between onCreateView and onDestroyView, so a
 * church applied while there is no view changes nothing.
 */
package com.vallenor.library.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentServiceTimesBinding
import com.vallenor.library.databinding.ListitemServiceBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service

/**
 * Lists the church's service times: day, time and title of each service.
 */
class ServiceTimesFragment : AbstractFragment<ServicesArea, ChurchActivity>() {

	private var binding: FragmentServiceTimesBinding? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentServiceTimesBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		// Cleared before super so the fragment keeps no view reference once its view is gone.
		// applyChurch then skips the list through its ?. chain.
		binding = null
		super.onDestroyView()
	}

	override fun applyChurch(newChurch: Church?) {
		super.applyChurch(newChurch)
		// A null area gives an empty list rather than leaving the old adapter in place.
		binding?.list?.adapter = ServicesAdapter(area?.services ?: emptyList())
	}

	private class ServicesAdapter(private val services: List<Service>) : BaseAdapter() {
		override fun getCount() = services.size

		override fun getItem(i: Int) = services[i]

		override fun getItemId(i: Int) = i.toLong()

		override fun getView(position: Int, original: View?, parent: ViewGroup): View {
			// Binds to the row the list hands back for recycling when there is one, and inflates a
			// new row only otherwise.
			val b = original?.let { ListitemServiceBinding.bind(it) }
				?: ListitemServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			val service = getItem(position)
			b.serviceDay.text = service.day
			// One time is shown when the end is missing, blank or equal to the start. Start
			// "10:00" with end "11:30" gives "10:00 - 11:30", while an end of "10:00" or "" gives
			// just "10:00".
			b.serviceStart.text = if (service.end.isNullOrBlank() || service.start == service.end) service.start
				else String.format("%1\$s - %2\$s", service.start, service.end)
			b.serviceTitle.text = service.title
			return b.root
		}
	}
}
