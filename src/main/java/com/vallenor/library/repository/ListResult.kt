/*
 * Carries a nullable item list, its update time and optional total count.
 */
package com.vallenor.library.repository

import java.util.Date

data class ListResult<I>(val items: List<I>?, val lastUdated: Date, val totalItemsCount: Int? = null)
