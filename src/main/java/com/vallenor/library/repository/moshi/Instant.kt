package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A ZonedDateTime written as "2020-01-05 14:30:00+01:00" (InstantWithMicroAdapter).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Instant
