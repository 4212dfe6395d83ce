package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A ZonedDateTime written in ISO 8601, e.g. "2020-01-05T14:30:00.123456Z" (ISOInstantWithMicroAdapter).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISOInstantWithMicro
