/*
 * Wraps an optional donor record; a missing data key decodes to null.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayDonorInfoResponse(val data: TCMPayDonorInfo? = null)
