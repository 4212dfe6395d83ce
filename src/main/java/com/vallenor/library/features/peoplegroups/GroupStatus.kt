/*
 * Group open or closed state, stored in JSON as "open" or "closed".
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json

enum class GroupStatus {
    @Json(name = "closed")
    CLOSED,

    @Json(name = "open")
    OPEN
}
