package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json

enum class GroupAccess {
    PUBLIC,
    @Json(name = "private")
    PRIVATE
}
