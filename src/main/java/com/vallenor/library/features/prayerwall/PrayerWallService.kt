/*
 * Declares the three Retrofit POST calls the prayer wall repository makes. Each one receives its
 * full target URL through @Url, sends ids as query parameters, and returns the response body as an
 * Int or a String.
 */
package com.vallenor.library.features.prayerwall

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PrayerWallService {
    @POST
    suspend fun commitToPray(@Url url: String, @Query("postId") postId: String): Int
    @POST
    suspend fun postPrayComment(
        @Url url: String,
        @Query("orgId") orgId: String,
        @Query("postId") postId: String,
        @Body body: String
    ): String
    @POST
    suspend fun postPrayPost(@Url url: String, @Body body: PrayerWallNewPostBodyDTO): String
}
