/*
 * Serializable envelope of an integer code and a string payload, which fromCallOrError decodes.
 */
package com.cyvaro.kmm.core.net

import kotlinx.serialization.Serializable

@Serializable
data class TCMCoreAPIResponse(
    val code: Int,
    val data: String,
)
