/*
 * Checks the qualifier-specific Moshi adapters from the app's shared Moshi instance: hex colour
 * strings read to and written from ARGB ints, several ISO-style date and time forms read to
 * ZonedDateTime or Date, and plain LocalDate. read() picks the qualified adapter when an
 * annotation class is passed. The cases show that malformed input yields null, or white for
 * colours, instead of throwing.
 */
package com.vallenor.library.repository.moshi

import android.app.Application
import android.graphics.Color
import com.vallenor.library.repository.RetrofitServiceBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoshiAdaptersTest {
    /**
     * The app's own instance, so the adapters registered on it are the ones tested.
     */
    private val moshi = RetrofitServiceBuilder.moshi

    private inline fun <reified T> read(json: String, qualifier: Class<out Annotation>? = null): T? {
        // With no qualifier, the plain adapter for the type is used.
        val adapter = if (qualifier == null) moshi.adapter(T::class.java) else moshi.adapter<T>(T::class.java, qualifier)
        return adapter.fromJson(json)
    }

    @Test
    fun colours() {
        val adapter = moshi.adapter<Int>(Int::class.java, HexColor::class.java)
        // Six digits get an opaque alpha: #ff8800 reads as 0xFFFF8800.
        assertEquals(0xFFFF8800.toInt(), adapter.fromJson("\"#ff8800\""))
        // Eight digits are read as alpha first, and the '#' is optional.
        assertEquals(0x80FF8800.toInt(), adapter.fromJson("\"80ff8800\""))
        // An opaque colour is written uppercase with '#' and no alpha.
        assertEquals("\"#FF8800\"", adapter.toJson(0xFFFF8800.toInt()))
        // Invalid digits and an empty string both fall back to white.
        assertEquals(Color.WHITE, adapter.fromJson("\"#ff88zz\""))
        assertEquals(Color.WHITE, adapter.fromJson("\"\""))
    }

    @Test
    fun dates() {
        val micro = read<ZonedDateTime>("\"2021-03-04T10:15:30.123456+01:00\"", ISOInstantWithMicro::class.java)!!
        // Six fraction digits are microseconds: .123456 becomes 123456000 nanoseconds.
        assertEquals(123456000, micro.nano)
        assertEquals("\"2021-03-04T10:15:30.123456+01:00\"", moshi.adapter<ZonedDateTime>(ZonedDateTime::class.java, ISOInstantWithMicro::class.java).toJson(micro))
        // A space in place of 'T' is rejected by this qualifier.
        assertNull(read<ZonedDateTime>("\"2021-03-04 10:15:30\"", ISOInstantWithMicro::class.java))

        assertEquals(Date(1614852930000), read<Date>("\"2021-03-04T10:15:30Z\"", ISODateTimeAsDate::class.java))
        // A time with no zone or offset is rejected.
        assertNull(read<Date>("\"2021-03-04T10:15:30\"", ISODateTimeAsDate::class.java))
        assertNull(read<Date>("\"next sunday\"", ISODateTimeAsDate::class.java))

        // This qualifier accepts a space between date and time.
        assertEquals(ZonedDateTime.parse("2021-03-04T10:15:30.123456Z"), read<ZonedDateTime>("\"2021-03-04 10:15:30.123456Z\"", InstantWithMicro::class.java))
        assertEquals(ZonedDateTime.parse("2021-03-04T10:15+01:00"), read<ZonedDateTime>("\"2021-03-04 10:15+01:00\"", Instant::class.java))
        // An offset is required.
        assertNull(read<ZonedDateTime>("\"2021-03-04 10:15\"", Instant::class.java))

        assertEquals(LocalDate.of(2021, 3, 4), read<LocalDate>("\"2021-03-04\""))
        // Only ISO dates are read; day/month/year gives null.
        assertNull(read<LocalDate>("\"04/03/2021\""))
    }
}
