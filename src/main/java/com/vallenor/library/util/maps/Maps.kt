package com.vallenor.library.util.maps

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng

import kotlin.jvm.JvmStatic

/**
 * Geocodes a free-text address to a LatLng with the platform Geocoder, using the first of up to
 * five matches.
 */
object Maps {
    @JvmStatic
    fun getLocationFromAddress(context: Context, strAddress: String): LatLng? {
        val coder = Geocoder(context)
        var address: List<Address>?
        var latLng: LatLng? = null
        // Returns null when there are no matches or when any exception is thrown. An exception is
        // printed to the stack trace first.
        try {
            address = coder.getFromLocationName(strAddress, 5)
            if (address == null || address.isEmpty()) {
                return null
            }
            val location = address[0]
            location.latitude
            location.longitude
            latLng = LatLng(
                location.latitude, location.longitude
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return latLng
    }
}
