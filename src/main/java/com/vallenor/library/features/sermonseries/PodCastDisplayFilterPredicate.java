package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.model.PodCast;

/**
 * Accepts every podcast, as the ALL display filter does.
 */
public final class PodCastDisplayFilterPredicate implements Predicate<PodCast> {
    @Override
    public final boolean test(PodCast sermon) {
        return true;
    }
}
