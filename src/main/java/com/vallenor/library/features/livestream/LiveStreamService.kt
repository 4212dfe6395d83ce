/*
 * Retrofit call that fetches a livestream feed from a URL supplied per call.
 */
package com.vallenor.library.features.livestream

import retrofit2.http.GET
import retrofit2.http.Url

interface LiveStreamService {
    @GET
    suspend fun getLiveStreamFeed(@Url url: String):
            LivestreamFeedResponseDTO?
}
