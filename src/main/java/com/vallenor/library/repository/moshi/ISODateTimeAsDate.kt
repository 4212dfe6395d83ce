package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A Date written in ISO 8601 with an offset, e.g. "2020-01-05T14:30:00Z" (ISODateTimeAsDateAdapter).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISODateTimeAsDate
