/*
 * Accepts only podcasts whose hasFileDownload() is true, so only podcasts with a downloaded file
 * pass this filter.
 */
package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.model.PodCast;

public final class PodCastDownloadedPredicate implements Predicate<PodCast> {

    @Override
    public final boolean test(PodCast podCast) {
        return podCast.hasFileDownload();
    }
}
