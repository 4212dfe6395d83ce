/*
 * Describes one church search hit that can travel in a Parcel, with coordinates and distance kept
 * as strings and parsed here. Equality and hashing use only id. Only constructor properties are
 * parcelled, so the cached point is rebuilt after unparcelling.
 */
package com.vallenor.library.viewmodel

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import java.util.Objects

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
open class ChurchSearchResult(
    open val id : String,
    open val name : String,
    open val logoUrl: String,
    val lat : String?,
    val lng : String?,
    open val address1: String?,
    open  val address2: String?,
    val distanceTo: String?
) : Parcelable{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ChurchSearchResult
        return id == other.id;

    }

    /**
     * Skips null lines, so address1 "1 Main St" with a null address2 gives "1 Main St".
     */
    val fullAddress: String
        get() {
            return listOfNotNull(address1, address2).joinToString(", ")
        }

    override fun hashCode(): Int { return Objects.hash(id) }

    private var latLng: LatLng? = null

    /**
     * Parses once and caches the point; if either axis is exactly 0.0 it returns null, for example
     * lat "0" with lng "12.5".
     */
    fun getLatLng(): LatLng? {
        try {
            if (latLng == null && lat != null && lng != null) {
                val dLat = lat.toDouble()
                val dLng = lng.toDouble()
                if (dLat != 0.0 && dLng != 0.0) {
                    latLng = LatLng(dLat, dLng)
                }
            }
        }
        catch(x : Exception){}  // unparsable coordinates leave latLng unset.

        return latLng
    }

    @IgnoredOnParcel
    val distance : Float = run {
        var result = -1.0f
        if (distanceTo != null){
            try {
                result = distanceTo.toFloat()
            }
            catch(x:Exception){    // unparsable distance stays -1
            }
        }
        result
    }
}
