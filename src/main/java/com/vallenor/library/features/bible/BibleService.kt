/*
 * Declares the Retrofit endpoints of the Bible HTTP API and a lazily built shared instance.
 * getInstance builds an OkHttp client with no cache and a Moshi converter, creates the service
 * once and stores it. Later calls return the stored instance. Each endpoint takes the API key as a
 * query parameter.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface BibleService {

    companion object {
        private val DEBUG = false
        private val TAG = BibleService::class.java.simpleName
        /**
         * Null until the first getInstance call; later calls reuse it.
         */
        var service: BibleService? = null

        fun getInstance(): BibleService {
            if (service == null) {
                val client = OkHttpClient.Builder()
                    .cache(null)
                    .build()

                // KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection, added
                // after Moshi's other adapters.
                val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

                service = Retrofit.Builder()
                    .baseUrl("https://4.dbt.io/")
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .client(client)
                    .build()
                    .create(BibleService::class.java)
            }
            // Non-null here because the branch above assigns it when it was null.
            return service!!
        }
    }

    /**
     * dam_id and v are fixed in the path; only the key is passed in.
     */
    @GET("library/book?dam_id=ENGESVC&v=2")
    suspend fun getIndex(@Query("key") apiKey: String): List<BibleBookDTO>

    // List of verse ids and their texts
    @GET("text/verse?v=2")
    suspend fun getChapterVerses(@Query("key") apiKey: String, @Query("dam_id") damId: String,
                                 @Query("book_id") bookId: String, @Query("chapter_id") chapterId: Int): List<BibleVerseDTO>

}
