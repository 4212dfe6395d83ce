/*
 * Group visibility, serialized as the lowercase JSON strings public and private.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json

enum class GroupAccess {
    @Json(name = "public")
    PUBLIC,
    @Json(name = "private")
    PRIVATE
}
