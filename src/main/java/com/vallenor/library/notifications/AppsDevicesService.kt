/*
 * Declares the Retrofit call that posts a device body to devices/register.
 */
package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.POST

interface AppsDevicesService {

    @POST("devices/register")
    suspend fun register(@Body body: AppsDevicesBodyDTO)

}
