/*
 * Holds one calendar event as a RecentEntry, with start and end times, all-day and multi-day
 * flags, place data and a registration link, and can be written to and rebuilt from a Parcel.
 * Setting start also sets the inherited date. The map position is a value set directly or, failing
 * that, one built from the latitude and longitude strings.
 */
package com.vallenor.library.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.util.Date

class Event : RecentEntry {
    override val areaType: String = "event"
    var start: Date? = null
        set(value) { field = value; date = value }
    var end: Date? = null
    var isAllDay = false
    var isMultiDay = false
    var isHomeLocation = false
    var displayDate: String? = null
    var latitude: String? = null
    var longitude: String? = null
    /**
     * Backing value for latLng; it is cached after the first successful parse and written to the
     * Parcel as it stands.
     */
    private var _latLng: LatLng? = null

    // Built lazily from latitude/longitude when not set explicitly
    var latLng: LatLng?
        get() {
            // Parses only while nothing is cached; a string that is not a number is logged and
            // leaves the result null, so the next read tries again.
            if (_latLng == null && latitude != null && longitude != null) {
                try {
                    _latLng = LatLng(latitude!!.toDouble(), longitude!!.toDouble())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return _latLng
        }
        set(value) { _latLng = value }

    var address: String? = null
    var registrationUrl: String? = null

    /**
     * The church must not be null; the !! throws before the parent constructor runs.
     */
    constructor(church: Church?) : super(church!!)

    /** @see ClickTarget.isUseExternalBrowser
     */
    override val isUseExternalBrowser: Boolean
        get() = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSerializable(start)
        dest.writeSerializable(end)
        dest.writeByte((if (isAllDay) 1 else 0).toByte())
        dest.writeByte((if (isMultiDay) 1 else 0).toByte())
        dest.writeByte((if (isHomeLocation) 1 else 0).toByte())
        dest.writeString(displayDate)
        dest.writeString(latitude)
        dest.writeString(longitude)
        dest.writeParcelable(_latLng, 1)
        dest.writeString(address)
        dest.writeString(registrationUrl)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        start = parcel.readSerializable() as Date?
        end = parcel.readSerializable() as Date?
        isAllDay = parcel.readByte().toInt() != 0
        isMultiDay = parcel.readByte().toInt() != 0
        isHomeLocation = parcel.readByte().toInt() != 0
        displayDate = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
        _latLng = parcel.readParcelable(LatLng::class.java.classLoader)
        address = parcel.readString()
        registrationUrl = parcel.readString()
    }

    companion object {
        const val NEWSFEED_ACTION_ICON = "&#xf271;"

        @JvmField
        val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event {
                return Event(parcel)
            }

            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }
    }
}
