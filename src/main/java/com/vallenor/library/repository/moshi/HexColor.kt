package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * An Int colour written as "#RRGGBB" or "#AARRGGBB" (ColorAdapter).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class HexColor
