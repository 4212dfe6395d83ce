/*
 * Describes the decoded shape of a locations response, whose single data field holds the list of
 * store locations.
 */
package com.cyvaro.kmm.pay

import kotlinx.serialization.Serializable

@Serializable
data class TCMPayLocationsResponseBody(val data: List<TCMPayStoreLocation>)
