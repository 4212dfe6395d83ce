/*
 * Contract for loading an area's feed entries: an initial load, optionally given a last-updated
 * date, and later pages, each returning an ErrorResult or a ListResult.
 */
package com.vallenor.library.repository

import arrow.core.Either
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry
import java.util.Date
import kotlin.jvm.Throws
import org.json.JSONException

// A -> area type
// I -> item type
interface FeedRepository<A: AbstractBasicFeedArea<I>, I: Entry> {
    @Throws(JSONException::class)
    suspend fun loadInitial(area: A, lastUpdated: Date? = null): Either<ErrorResult, ListResult<I>>

    suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<I>>
}
