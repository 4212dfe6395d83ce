package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.model.PodCast;

/**
 * Delegates to DISPLAY_FILTER.acceptAll for every podcast.
 */
public final class PodCastDisplayFilterPredicate implements Predicate<PodCast> {
    @Override
    public final boolean test(PodCast sermon) {
        return SermonSeriesAdapter.DISPLAY_FILTER.acceptAll(sermon);
    }
}
