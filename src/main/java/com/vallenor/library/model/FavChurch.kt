/*
 * Records a church marked as favourite together with when it was marked, and converts it to and
 * from a "churchId=yyyy-MM-dd HH:mm:ss" string. Equality and hashing use only the church id, while
 * natural ordering uses only the date, so two records for one church are equal yet may compare as
 * unequal.
 */
package com.vallenor.library.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class FavChurch : Comparable<FavChurch?> {
    @JvmField
    val churchId: String
    var date: Date

    constructor(churchId: String) {
        this.churchId = churchId
        // Sets the mark time to the current moment.
        date = Date()
    }

    constructor(churchId: String, date: Date) {
        this.churchId = churchId
        this.date = date
    }

    /**
     * Older dates sort first; a null other throws.
     */
    override fun compareTo(other: FavChurch?): Int {
        return date.time.compareTo(other!!.date.time)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val church = other as FavChurch
        return churchId == church.churchId
    }

    override fun hashCode(): Int {
        return Objects.hash(churchId)
    }

    override fun toString(): String {
        return "FavChurch{" +
                "churchId='" + churchId + '\'' +
                ", date=" + date +
                '}'
    }

    companion object {
        private const val DEBUG = false
        private val TAG = FavChurch::class.java.getSimpleName()

        /**
         * Newest first, because the arguments are swapped before compareTo; a null sorts before
         * any item.
         */
        @JvmField
        val INVERSE_DATE_COMPARATOR = Comparator<FavChurch?> { favChurch, t1 ->
            if (favChurch == null && t1 == null) 0 else if (favChurch == null) -1 else if (t1 == null) 1 else t1.compareTo(favChurch)
        }
        /**
         * "HH" is the 24-hour field, so 14:00 reads back as 14:00. One shared SimpleDateFormat is
         * not safe for concurrent use.
         */
        private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        @JvmStatic
        fun format(fav: FavChurch?): String? {
            return if (fav != null) {
                fav.churchId + "=" + dateFormat.format(fav.date)
            } else null
        }

        /**
         * Any malformed input, such as a missing "=" or an unreadable date, ends in the catch and
         * returns null; text past a second "=" is ignored.
         */
        @JvmStatic
        fun parse(str: String): FavChurch? {
            try {
                val split: Array<String> = str.split("=").toTypedArray()
                val date: Date = dateFormat.parse(split[1])
                return FavChurch(split[0], date)
            } catch (e: Exception) {
            }
            return null
        }
    }
}
