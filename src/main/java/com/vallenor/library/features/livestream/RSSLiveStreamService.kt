/*
 * Retrofit service that fetches an external RSS livestream feed from a caller-supplied URL.
 */
package com.vallenor.library.features.livestream

import retrofit2.http.GET
import retrofit2.http.Url

internal interface RSSLiveStreamService {
    @GET
    suspend fun getLiveStreamExternalRSSFeed(@Url url: String): LiveStreamExternalRSSResponseDTO
}
