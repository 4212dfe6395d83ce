/*
 * Tests the string serializers for colours, dates and date-times through kotlinx JSON. Each text
 * is wrapped in quotes as a JSON string and decoded. Where the text should survive unchanged, it
 * is encoded again and compared with the input, and invalid texts must throw.
 */
package com.cyvaro.kmm

import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import com.cyvaro.kmm.core.net.serializer.DateStringSerializer
import com.cyvaro.kmm.core.net.serializer.DateTimeTzCyvaroStringSerializer
import com.cyvaro.kmm.core.net.serializer.DateTimeTzISO8601StringSerializer
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.hours
import com.soywiz.klock.wrapped.wrapped
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SerializersTest {

    /**
     * Decodes text, asserts that encoding the result gives exactly the same quoted text, and
     * returns the decoded value.
     */
    private fun <T> roundTrip(serializer: KSerializer<T>, text: String): T {
        val value = Json.decodeFromString(serializer, "\"$text\"")
        assertEquals("\"$text\"", Json.encodeToString(serializer, value))
        return value
    }

    private fun <T> rejects(serializer: KSerializer<T>, text: String) {
        // Any RuntimeException passes, whatever kind of parse error the serializer raises.
        assertThrows(RuntimeException::class.java) { Json.decodeFromString(serializer, "\"$text\"") }
    }

    @Test
    fun colors() {
        assertEquals(0xFF8800, roundTrip(ColorAsStringSerializer, "#ff8800"))
        // The leading "#" is optional when decoding, and this is decode-only because encoding
        // writes it back.
        assertEquals(0xFF8800, Json.decodeFromString(ColorAsStringSerializer, "\"ff8800\""))
        // 0xFF encodes as "#0000ff", so the output is padded to six lowercase hex digits.
        assertEquals(0xFF, roundTrip(ColorAsStringSerializer, "#0000ff"))
        rejects(ColorAsStringSerializer, "#ff88zz")
        // Empty text is rejected rather than read as zero.
        rejects(ColorAsStringSerializer, "")
    }

    @Test
    fun dates() {
        assertEquals(Date(2024, 2, 29).wrapped, roundTrip(DateStringSerializer, "2024-02-29"))
        rejects(DateStringSerializer, "29/02/2024")
        rejects(DateStringSerializer, "")
    }

    @Test
    fun dateTimes() {
        // klock 2.4.13 writes the UTC time with "Z" whatever the offset, so only UTC text round-trips as written
        val iso = roundTrip(DateTimeTzISO8601StringSerializer, "1999-12-31T19:00:59.123Z")
        // utc of the decoded value equals the clock time written before the "Z".
        assertEquals(DateTime(1999, 12, 31, 19, 0, 59, 123), iso.utc)
        // The space-separated format decodes to a value equal to the ISO one and re-encodes with a
        // space.
        assertEquals(iso, roundTrip(DateTimeTzCyvaroStringSerializer, "1999-12-31 19:00:59.123Z"))
        // Decode-only: the -05:00 offset is kept on the decoded value.
        val offset = Json.decodeFromString(DateTimeTzISO8601StringSerializer, "\"1999-12-31T19:00:59.123-05:00\"").offset
        assertEquals(TimezoneOffset((-5).hours), offset)
        // Both formats reject text that has no seconds and no zone.
        rejects(DateTimeTzISO8601StringSerializer, "1999-12-31 19:00")
        rejects(DateTimeTzCyvaroStringSerializer, "1999-12-31 19:00")
        rejects(DateTimeTzCyvaroStringSerializer, "yesterday")
    }
}
