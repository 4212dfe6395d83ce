/*
 * Donor record: id is required; email defaults to null when absent.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayDonorInfo(val id: String, val email: String? = null)
