/*
 * Qualifier marking Date fields that OnlyDateAdapter converts as 'yyyy-MM-dd' text.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class OnlyDate
