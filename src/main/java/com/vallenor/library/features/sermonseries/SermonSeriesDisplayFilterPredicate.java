/*
 * Accepts a sermon series when the adapter's DISPLAY_FILTER accepts check does, so the decision
 * rule lives in that one accepts method.
 */
package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

public final class SermonSeriesDisplayFilterPredicate implements Predicate<SermonSeriesArea> {
    @Override
    public final boolean test(SermonSeriesArea sermonSeries) {
        return SermonSeriesListAdapter.DISPLAY_FILTER.accepts(sermonSeries);
    }
}
