/*
 * Binds a podcast row without a thumbnail: an optional month/day date box, the title and the
 * author. The date box shows only when the area does not hide dates and the adapter is sorting by
 * date, so a change of sort mode followed by a refresh shows or hides the dates on all rows.
 */
package com.vallenor.library.features.podcasts;

import android.text.format.DateFormat;
import android.view.View;

import com.vallenor.library.databinding.ListitemGenericDateBinding;
import com.vallenor.library.features.common.DateItemDetailHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.StringUtils;

public class PodCastDateHolder
        extends DateItemDetailHolder<PodCast, PodCastAdapter, PodCastsFragment> {
    private static final String TAG = "PodCastDateHolder";
    private static final boolean DEBUG = false;
    /**
     * Kept so bindViewEntry can ask for the current sort mode on every bind.
     */
    private final PodCastAdapter podCastAdapter;

    public PodCastDateHolder(View itemView, PodCastsFragment fragment, PodCastAdapter podCastAdapter) {
        super(itemView, fragment, podCastAdapter);
        this.podCastAdapter = podCastAdapter;
    }

    public PodCastDateHolder(ListitemGenericDateBinding binding, PodCastsFragment fragment, PodCastAdapter podCastAdapter) {
        // Passes the inverse of the area's hide-date flag, followed by false, to the base
        // constructor.
        super(binding, fragment, !fragment.getArea().isHideDate(), false);

        this.podCastAdapter = podCastAdapter;

        // Tints the month and day labels with the church theme color once, when the holder is
        // created.
        activity.getThemeHelper().setChurchThemeColor(binding.month, binding.day);

    }

    @Override
    public void bindViewEntry() {
        // Both checks must pass; after changeSorting(false) the rebind hides the box even in areas
        // that show dates.
        if (!fragment.getArea().isHideDate() && podCastAdapter.isSortByDate()) {
            binding.itemDateBox.setVisibility(View.VISIBLE);
            // "MMM" gives the short month name and "dd" gives a two-digit day, so the fifth of the
            // month shows as "05".
            binding.month.setText(DateFormat.format("MMM", entry.getDate()));
            binding.day.setText(DateFormat.format("dd", entry.getDate()));
        } else {
            binding.itemDateBox.setVisibility(View.GONE);
        }
        binding.itemTitle.setText(entry.getTitle());
        // A blank author is set as an empty string, so a reused row never keeps the previous
        // podcast's author.
        binding.itemDescription1.setText(StringUtils.isNotBlank(entry.getAuthorName()) ? entry.getAuthorName() : "");
    }

}
