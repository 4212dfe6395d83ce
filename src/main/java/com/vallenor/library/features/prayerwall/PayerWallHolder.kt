/*
 * Fills a generic date list row from a prayer request: the date split into month and day, the
 * title, and the author as the first description line.
 */
package com.vallenor.library.features.prayerwall

import android.text.format.DateFormat

import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.PrayRequest

class PayerWallHolder(
    binding: ListitemGenericDateBinding?,
    fragment: PrayerWallFragment?)
    : DateItemDetailHolder<PrayRequest, ChurchPrayRequestAdapter, PrayerWallFragment> (
    binding,
    fragment,
    true,
    false
) {

    override fun bindViewEntry() {
        // "MMM" gives the short month name and "dd" the zero-padded day, so March 5 shows as Mar
        // and 05.
        binding.month.text = DateFormat.format("MMM", entry!!.date)
        binding.day.text = DateFormat.format("dd", entry!!.date)
        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = entry!!.author
    }

}
