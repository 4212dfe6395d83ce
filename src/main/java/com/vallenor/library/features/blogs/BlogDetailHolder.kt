/*
 * Binds one blog entry into the generic date list row: it fills the month and day boxes unless the
 * area hides dates, sets the title, and shows the author line only when there is an author.
 */
package com.vallenor.library.features.blogs

import android.text.format.DateFormat
import android.view.View

import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.DateItemDetailHolder
import com.vallenor.library.model.BlogEntry

class BlogDetailHolder(binding: ListitemGenericDateBinding, fragment: BlogFragment, adapter: BlogEntryAdapter)
    : DateItemDetailHolder<BlogEntry, BlogEntryAdapter, BlogFragment>(binding, fragment, !fragment.area!!.isHideDate, false) {

    override fun bindViewEntry() {
        if (!fragment!!.area!!.isHideDate) {
            // A date on the seventh of March gives the locale's short month name, such as "Mar",
            // and the day "07".
            binding.month.text = DateFormat.format("MMM", entry!!.date)
            binding.day.text = DateFormat.format("dd", entry!!.date)
        }

        binding.itemTitle.text = entry!!.title

        val author = entry!!.author
        // A null, empty or whitespace-only author hides the line rather than leaving a blank gap.
        if (!author.isNullOrBlank()) {
            binding.itemDescription1.visibility = View.VISIBLE
            binding.itemDescription1.text = entry!!.author
        } else {
            binding.itemDescription1.visibility = View.GONE
        }
    }
}
