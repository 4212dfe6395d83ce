/*
 * Holds one group meeting's day, time and frequency codes and renders them as a localized line.
 * The time is parsed once at construction, and toString looks the codes up in string-resource
 * maps, falling back to the raw code when a code is unknown.
 */
package com.vallenor.library.model

import android.content.Context
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import java.text.SimpleDateFormat
import java.util.Locale

data class GroupMeeting(
    val day: String,
    val time: String,
    val frequency: String
) {
    /**
     * A time not in HH:mm form makes parse throw here, so construction fails; the result is read
     * in toString.
     */
    val timeAsDate = parser.parse(time)

    override fun toString(): String {
        val context: Context = LibApplication.getInstance()
        val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
        // Example: day "wed", time "18:30" and frequency "weekly" give the Wednesday string, the
        // time in the device's time format, and the weekly string.
        return "${weekDays[day]?.let { context.getString(it) } ?: day}, " +
                "${timeAsDate?.let { timeFormat.format(it) }} - " +
                "${Companion.frequency[this.frequency]?.let { context.getString(it) } ?: this.frequency}"
    }

    companion object {
        val parser: SimpleDateFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
        val frequency: Map<String, Int> = mapOf(
            "not_specified" to R.string.peoplegroups_details_meeting_frequency_notspecified,
            "weekly" to R.string.peoplegroups_details_meeting_frequency_weekly,
            "biWeekly" to R.string.peoplegroups_details_meeting_frequency_biWeekly,
            "monthly" to R.string.peoplegroups_details_meeting_frequency_monthly,
        )
        val weekDays: Map<String, Int> = mapOf(
            "mon" to R.string.peoplegroups_details_meeting_day_mon,
            "tue" to R.string.peoplegroups_details_meeting_day_tue,
            "wed" to R.string.peoplegroups_details_meeting_day_wed,
            "thu" to R.string.peoplegroups_details_meeting_day_thu,
            "fri" to R.string.peoplegroups_details_meeting_day_fri,
            "sat" to R.string.peoplegroups_details_meeting_day_sat,
            "sun" to R.string.peoplegroups_details_meeting_day_sun,
        )
    }
}
