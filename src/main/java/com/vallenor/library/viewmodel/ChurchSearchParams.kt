/*
 * Holds one search's text query and location, either of which may be null.
 */
package com.vallenor.library.viewmodel

import android.location.Location

class ChurchSearchParams(
    val query: String?,
    val myLocation : Location?
)
