/*
 * Accepts only sermon series whose isHasDownloadedPodcasts() flag is true, so series without any
 * downloaded podcast are left out.
 */
package com.vallenor.library.features.sermonseries;

import androidx.core.util.Predicate;

import com.vallenor.library.area.SermonSeriesArea;

public final class SermonSeriesDownloadedPredicate implements Predicate<SermonSeriesArea> {
    @Override
    public final boolean test(SermonSeriesArea sermons) {
        return sermons.isHasDownloadedPodcasts();
    }
}
