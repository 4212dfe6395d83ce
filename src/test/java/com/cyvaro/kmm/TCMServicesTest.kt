/*
 * Integration tests of the account, session, profile and app-data services against a local stub
 * server. signUp creates one account before any test runs. Each test then signs in through
 * TCMTHubManager, whose session state is shared by every test in this class. Because one test logs
 * out and JUnit does not fix the test order, the tests that need a session log in themselves
 * first.
 */
package com.cyvaro.kmm

import com.cyvaro.kmm.apps.userdata.ENV as UserDataENV
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData
import com.cyvaro.kmm.core.coroutines.testBlocking
import com.cyvaro.kmm.people.profile.ENV as ProfileENV
import com.cyvaro.kmm.people.profile.TCMPeopleProfileService
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.UserNotAuthenticatedException
import com.soywiz.klock.Date
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.hours
import com.soywiz.klock.wrapped.wrapped
import com.vallenor.library.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Sign-up, sign-in, profile and app data against the stand-ins of the stub server. */
class TCMServicesTest {

    companion object {
        /**
         * nanoTime makes the address differ on each run, so every run signs up a new account.
         */
        val email = "kmm-${System.nanoTime()}@example.com"

        /**
         * Runs once before all tests, and starts the server before creating the account.
         */
        @BeforeClass
        @JvmStatic
        fun signUp(): Unit = testBlocking {
            StubServer.ensureRunning()
            val res = TCMAppsUserDataService(UserDataENV.PRODUCTION).createAccount("Ada", "Lovelace", email, "s3cret!", "1234")
            assertTrue(res.success)
            assertEquals("success", res.data?.status)
        }
    }

    @Test
    fun loginOpensSessionAndMe(): Unit = testBlocking {
        val session = TCMTHubManager.login(email, "s3cret!")
        assertNotNull(session.token)
        assertEquals(email, session.user?.email)
        // login stores the session in TCMTHubManager, so isAuthorized, the bearer token and the
        // current session need no further call.
        assertTrue(TCMTHubManager.isAuthorized())
        assertNotNull(TCMTHubManager.latestBearerToken)
        assertEquals("Lovelace", TCMTHubManager.getCurrentUserSession().user?.lastName)
        // me() fetches the user with the stored session.
        assertEquals("Ada", TCMTHubManager.me().data?.firstName)
    }

    @Test
    fun wrongPasswordOrSessionIsRefused(): Unit = testBlocking {
        // the 401 body comes back through fromCallOrError's 4xx branch as a response without a token
        val refused = TCMTHubManager.login(email, "wrong")
        // A refused login returns a response with a null token and the server's message instead of
        // throwing.
        assertNull(refused.token)
        assertEquals("Invalid e-mail or password", refused.message)
        // After logout the manager has no session, so the calls below throw instead of returning.
        TCMTHubManager.logout()
        assertFalse(TCMTHubManager.isAuthorized())
        // testBlocking is needed inside assertThrows because its lambda cannot suspend.
        assertThrows(UserNotAuthenticatedException::class.java) { testBlocking { TCMTHubManager.me() } }
        // Restoring an unknown session id also throws UserNotAuthenticatedException.
        assertThrows(UserNotAuthenticatedException::class.java) { testBlocking { TCMTHubManager.restoreSession("no-such-session") } }
    }

    @Test
    fun profileRoundTrip(): Unit = testBlocking {
        // Logs in again because another test may have logged out.
        TCMTHubManager.login(email, "s3cret!")
        val service = TCMPeopleProfileService(ProfileENV.PRODUCTION)
        assertEquals(email, service.getProfile("org-1").data?.emailAddress)
        val sent = TCMPeopleProfileService.PeopleProfileUser(firstName = "Augusta", emailAddress = email,
            dateOfBirth = Date(1815, 12, 10).wrapped, phone = TCMPeopleProfileService.Phone("5550100", "GB"))
        // The update returns the sent profile, and a later get returns it too, which shows the
        // server kept it.
        assertEquals(sent, service.updateProfile("org-1", sent).data)
        assertEquals(sent, service.getProfile("org-1").data)
    }

    @Test
    fun appDataRoundTrip(): Unit = testBlocking {
        TCMTHubManager.login(email, "s3cret!")
        val service = TCMAppsUserDataService(UserDataENV.PRODUCTION)
        // toOffsetUnadjusted keeps the clock time and attaches -05:00, so 09:30:15.250 local is
        // 14:30:15.250 in UTC.
        val date = DateTime(2024, 3, 1, 9, 30, 15, 250).toOffsetUnadjusted(TimezoneOffset((-5).hours))
        val sent = AppData(1, date, "church-1", null, listOf("church-1", "church-2"), true).apply {
            // notes is assigned after construction, so it is also compared on its own below.
            notes = listOf(TCMAppsUserDataService.Notes("https://example.com/n/1", "Psalm 23"))
        }
        assertEquals(sent, service.updateAppsData(sent).data?.appData)
        // Reads the data back through a separate get, rather than relying on the update's reply.
        val back = service.getAppsData().data?.appData!!
        assertEquals(sent, back)
        assertEquals(sent.notes, back.notes)
        // Comparing utc checks that the same instant survived, whatever offset came back.
        assertEquals(date.utc, back.date?.utc)
    }
}
