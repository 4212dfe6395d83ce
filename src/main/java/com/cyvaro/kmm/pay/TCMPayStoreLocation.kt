/*
 * Store location: id is required; name defaults to null when absent.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayStoreLocation(val id: String, val name: String? = null)
