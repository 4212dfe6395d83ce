/*
 * Drives the app's account flows under Robolectric: each test starts ChurchActivity at home with
 * StubServer running, opens areas through selectArea, types into and clicks only views that are
 * shown, and waits with settle for the looper and background work to reach a condition. Users sign
 * in in three ways: through the on-screen form, through THubManager directly, or through a browser
 * bounce handed to IdentityCallbackActivity, whose started intent is then delivered to the running
 * activity. Most tests make a fresh account from a System.nanoTime e-mail, so runs don't collide.
 * The giving tests use the fixed GIVER and DONOR addresses instead. After each test the user is
 * logged out and the main looper is drained, so the next test starts signed out.
 */
package com.vallenor.library.features.thub

import android.app.Instrumentation
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.cyvaro.kmm.thub.TCMTHubService
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.PlayServicesDevice
import com.vallenor.library.AppRunner
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.OAuthBrowser
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.features.thub.identity.IdentityCallbackActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** Sign-up, sign-in, profile, user data, account deletion and giving history, from ChurchActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlayServicesDevice::class])
class AccountTest {
    /**
     * Reassigned by the screen-turn test, because turning yields a new activity instance that
     * view, click and type must read from afterwards.
     */
    private lateinit var activity: ChurchActivity
    /**
     * One password for every account made here, including GIVER and DONOR; signIn and
     * signInElsewhere assume it.
     */
    private val password = "s3cret-pw"

    @Before
    fun start() {
        StubServer.ensureRunning()
        activity = AppRunner.startAtHome() as ChurchActivity
    }

    @After
    fun signOut() {
        // Also called mid-test to switch users. It waits until both the logged-in flag and the
        // user are cleared, not just one of them.
        THubManager.logout()
        settle { !THubManager.isLoggedIn && THubManager.getUser() == null }
        // the sign-out ends with the cleared user posted to the main thread: run it before the test ends
        AppRunner.settle()
    }

    @Test
    fun signUpThroughTheShownFieldsThenSignInShowsTheNameInTheDrawer() {
        val email = newEmail()
        // Each sign-up step's title is awaited before typing, because type fails on a field that
        // is not yet shown.
        open("user-profile", profileArea().argumentsForSignUp)
        settle { shows(R.string.layout_a_signup_title_account) }
        type(R.id.email_text, email)
        type(R.id.password_text, password)
        click(R.id.next_button)
        settle { shows(R.string.layout_a_signup_title_name) }
        type(R.id.firstname_text, "Ada")
        type(R.id.lastname_text, "Lovelace")
        click(R.id.next_button)
        settle { shows(R.string.layout_a_signup_title_pin) }
        type(R.id.pin_text, "1234")
        type(R.id.confirmpin_text, "1234")
        click(R.id.next_button)
        settle { drawerName() == "Ada Lovelace" }

        // After the mid-test sign-out, the drawer must lose the name first; only then does the
        // later match prove the form sign-in restored it.
        signOut()
        settle { drawerName() != "Ada Lovelace" }
        signInWithTheForm(email, password)
        settle { shows(R.string.activity_magic_link_callback_authenticating_dialog_message_success) }
        settle { drawerName() == "Ada Lovelace" }
    }

    @Test
    fun facebookSignsInAndAMadeUpTokenIsRefused() {
        // The identity lambda passes the browser's bounce through unchanged.
        signInWith(R.id.signin_facebook) { it }
        settle { drawerName() == "Fay Booker" }
        assertTrue(THubManager.isIdentified)

        signOut()
        // Swaps only the token value, e.g. "access_token=abc&state=x" becomes
        // "access_token=made-up&state=x"; the match stops at the next & so the other parameters
        // stay.
        signInWith(R.id.signin_google) { Uri.parse(it.toString().replace(Regex("access_token=[^&]+"), "access_token=made-up")) }
        settle { shows(activity.getString(R.string.activity_oauth_callback_authenticating_dialog_message_failure, "google-oauth")) }
        assertFalse(THubManager.isLoggedIn)
    }

    @Test
    fun anEmptyEmailOrAWrongPasswordIsRefused() {
        val email = account("Wrong", "Password")
        open("user-profile", profileArea().argumentsForLoginIn)
        click(R.id.login_button)
        // The required-field error is read from the email TextInputLayout, not from its EditText.
        assertEquals(activity.getString(R.string.activity_thub_signup_error_required_field), view<TextInputLayout>(R.id.email).error)

        signInWithTheForm(email, "not-the-password")
        settle { shows(activity.getString(R.string.activity_oauth_callback_authenticating_dialog_message_failure, "thubemailpassword")) }
        assertFalse(THubManager.isLoggedIn)
    }

    @Test
    fun forgotPasswordSendsTheReset() {
        val email = account("Forgot", "Ful")
        open("user-profile", profileArea().argumentsForLoginIn)
        // The first click opens the reset form; the second, after the e-mail is typed, sends the
        // reset.
        click(R.id.reset_password)
        type(R.id.email_text, email)
        click(R.id.reset_password)
        settle { shows(R.string.activity_thub_forgot_password_dialog_message) }
        assertEquals("password-reset exampleapp://app", outbox(email))
    }

    @Test
    fun aMagicLinkDeliveredToTheCallbackSignsIn() {
        val email = account("Grace", "Hopper")
        open("user-profile", profileArea().argumentsForLoginIn)
        click(R.id.signin_email_link)
        type(R.id.email_text, email)
        click(R.id.send_link_button)
        // outbox yields the text "null" until a message exists, so this waits for that to change.
        settle { outbox(email) != "null" }
        val link = outbox(email)
        assertTrue(link, link.startsWith("exampleapp-com.vallenor.library://magic?token="))

        // Setting up the callback activity with the link makes it start ChurchActivity. That
        // intent is then given to the existing activity through callActivityOnNewIntent instead of
        // building a second one.
        Robolectric.buildActivity(IdentityCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val toChurch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChurchActivity::class.java.name, toChurch.component?.className)
        Instrumentation().callActivityOnNewIntent(activity, toChurch)
        settle { drawerName() == "Grace Hopper" }
        assertTrue(THubManager.isIdentified)
    }

    @Test
    fun editingTheProfileNameRoundTrips() {
        signIn(account("Ada", "Byron"))
        open("my-details")
        click(R.id.user_name)
        type(R.id.user_firstname_edit, "Augusta")
        type(R.id.lastname_edit, "King")
        // Pressing done on the last-name field submits the edit. retrieveProfile then checks that
        // the server kept the new name, not just the drawer.
        view<EditText>(R.id.lastname_edit).onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { drawerName() == "Augusta King" }

        val back = runBlocking { PeopleProfileRepository.retrieveProfile(false) }.getOrNull()!!
        assertEquals("Augusta King", back.fullName)
    }

    @Test
    fun userDataSavedAfterAChangeIsRestoredAfterSigningInAfresh() {
        val email = account("Data", "Keeper")
        signIn(email)
        val settings = LibApplication.getInstance().settingsUtils
        settings.setPushNotificationsEnabled(false)
        // Waits until the server's app data records notifications as off, so the value is stored
        // remotely before signing out.
        settle { runBlocking { AppsUserDataRepository.loadAppData() }.getOrNull()?.globalNotificationsEnabled == false }

        signOut()
        // Turning the local setting back on means only the data restored at the next sign-in can
        // turn it off again.
        settings.setPushNotificationsEnabled(true)
        signInWithTheForm(email, password)
        settle { !settings.isPushNotificationsEnabled }
    }

    @Test
    fun deletingTheAccountNeedsTheRightPasswordSignsOutAndItsSignInIsRefused() {
        val uncaught = mutableListOf<Throwable>()
        // Records exceptions thrown on any thread without a handler; the final assertion expects
        // none.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        val email = account("Leaving", "Soon")
        signIn(email)
        open("my-details")
        click(R.id.delete_user_account_button)
        settle { view<View?>(R.id.delete_button) != null }
        click(R.id.delete_button)
        settle { view<View?>(R.id.confirm_delete_button) != null }

        type(R.id.delete_account_password_input, "not-the-password")
        click(R.id.confirm_delete_button)
        // A wrong password must show the invalid-password message and also end the waiting screen,
        // while the session stays signed in.
        settle { view<View>(R.id.invalidPasswordMessage).visibility == View.VISIBLE && view<View>(R.id.waiting_screen).visibility == View.GONE }
        assertTrue(THubManager.isLoggedIn)

        type(R.id.delete_account_password_input, password)
        click(R.id.confirm_delete_button)
        settle { view<View?>(R.id.dismiss_button) != null }
        click(R.id.dismiss_button)
        settle { !THubManager.isLoggedIn }
        signInWithTheForm(email, password)
        settle { shows(activity.getString(R.string.activity_oauth_callback_authenticating_dialog_message_failure, "thubemailpassword")) }
        assertEquals("uncaught exceptions, which end the app on a device", emptyList<Throwable>(), uncaught)
    }

    @Test
    fun givingHistoryListsTheGiftsAfterRefreshingAnExpiredToken() {
        // GIVER is a fixed address, so the account may already exist from an earlier test; the
        // result is not asserted here.
        runBlocking { AppsUserDataRepository.createAccount(GIVER, password, "Gina", "Giver", "1234") }
        signIn(GIVER)
        // The token held before the other sign-in. After the history loads it must differ, showing
        // the app refreshed it instead of failing.
        val expired = THubManager.bearerToken
        signInElsewhere(GIVER)

        open("giving-history")
        settle { shows("Visa *4242") }
        // "Springfield b… *6789" is the bank name cut short with an ellipsis, followed by the last
        // digits.
        assertTrue(shows("General Fund") && shows("25.5") && shows("Springfield b\u2026 *6789"))
        assertNotEquals(expired, THubManager.bearerToken)
    }

    @Test
    fun quickGiveOpensTheGivingPageWithTheLastGiftsAmountAsAPlainNumber() {
        runBlocking { AppsUserDataRepository.createAccount(DONOR, password, "Dan", "Donor", "1234") }
        signIn(DONOR)
        open("user-profile")
        settle { view<View>(R.id.quick_give_button).isShown }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clears earlier queued starts, so nextStartedActivity is the one the quick give click
        // made.
        app.clearNextStartedActivities()
        click(R.id.quick_give_button)
        val url = app.nextStartedActivity.dataString!!
        // The amount is expected as the bare digits 1250, with no currency sign, separators or
        // decimals.
        assertTrue(url, url.endsWith("?giving_to=General+Fund&amount=1250"))
    }

    @Test
    fun theBirthDatePickerOpenWhenTheScreenTurnsCloses() {
        signIn(account("Turn", "Around"))
        open("my-details")
        click(R.id.personal_info_edit_button)
        // The birth-date field's end icon is what opens the date picker dialog.
        click(view<View>(R.id.personal_info_edit_birthdate).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)!!)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        activity = AppRunner.turn() as ChurchActivity
        settle { activity.supportFragmentManager.findFragmentByTag("datePicker") == null }
        assertTrue(view<View>(R.id.personal_info_edit_button).isShown)
    }

    private fun profileArea() = activity.church!!.getAreaById("user-profile") as UserProfileArea

    private fun open(areaId: String, args: Bundle? = null) {
        activity.selectArea(activity.church!!.getAreaById(areaId), args)
        settle { true }
    }

    private fun signInWithTheForm(email: String, password: String) {
        open("user-profile", profileArea().argumentsForLoginIn)
        type(R.id.email_text, email)
        type(R.id.password_text, password)
        click(R.id.login_button)
    }

    /** Taps the provider's button of the sign-in form; the browser signs in there, and its bounce, as given to change, reaches the app. */
    private fun signInWith(button: Int, change: (Uri) -> Uri) {
        open("user-profile", profileArea().argumentsForLoginIn)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        click(button)
        // OAuthBrowser.signIn takes the intent the provider button started and returns one whose
        // data is the redirect back to the app.
        val bounce = change(OAuthBrowser.signIn(app.nextStartedActivity).data!!)
        Robolectric.buildActivity(IdentityCallbackActivity::class.java, Intent(Intent.ACTION_VIEW, bounce)).setup()
        // This nextStartedActivity is the ChurchActivity intent that the callback activity just
        // started.
        Instrumentation().callActivityOnNewIntent(activity, app.nextStartedActivity)
    }

    private fun signIn(email: String) {
        runBlocking { THubManager.loginWithEmailPassword(activity, email, password) }
        settle { THubManager.isIdentified }
    }

    /** Another sign-in to the same account gets a new access token, which makes the app's one stale. */
    private fun signInElsewhere(email: String) = runBlocking {
        val service = TCMTHubService(TCMTHubService.ENV.PRODUCTION)
        // The chain runs from login token to donor token to access token, the same one the app
        // gets, so this fresh token replaces the app's.
        val session = service.getDonorToken(service.login(email, password).token!!).token!!
        service.getAccessToken(session)
    }

    private fun account(first: String, last: String): String {
        val email = newEmail()
        assertTrue(runBlocking { AppsUserDataRepository.createAccount(email, password, first, last, "1234") }.isRight())
        return email
    }

    private fun newEmail() = "account-${System.nanoTime()}@example.org"

    /** The last message the sign-in stand-in would have e-mailed to the address ("null" if none). */
    private fun outbox(email: String): String =
        URL("https://thub.platform.example/v1/outbox?email=$email").readText().substringAfter("\"last\":").trim('}', '"')

    /**
     * The drawer's user_profile text, used as the visible sign that a user is signed in.
     */
    private fun drawerName() = view<TextView>(R.id.user_profile).text.toString()

    private fun shows(text: String) = AppRunner.texts(activity).any { it.contains(text) }

    private fun shows(textId: Int) = shows(activity.getString(textId))

    /**
     * Allowing a nullable T lets view<View?> return null for a view not yet in the layout, which
     * the settle conditions wait on.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> view(id: Int): T = activity.findViewById<View>(id) as T

    /** Types into the field if it is shown, as a user can. */
    private fun type(id: Int, text: String) {
        // Failing on a hidden field, with its resource name in the message, keeps tests to what a
        // user can actually reach.
        assertTrue(activity.resources.getResourceEntryName(id) + " is not shown", view<EditText>(id).isShown)
        view<EditText>(id).setText(text)
    }

    private fun click(id: Int) = click(view<View>(id))

    private fun click(view: View) {
        // The same shown-check as type, applied to clicks; the view needs a resource id for the
        // failure message.
        assertTrue(activity.resources.getResourceEntryName(view.id) + " is not shown", view.isShown)
        view.performClick()
        settle { true }
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or fails after 60 s). */
    private fun settle(condition: () -> Boolean) = assertTrue(AppRunner.waitFor(condition))

    /**
     * Fixed addresses, unlike newEmail's; the giving-history and quick-give tests read gifts
     * recorded for them.
     */
    companion object {
        const val GIVER = "giver@example.org"
        const val DONOR = "donor@example.org"
    }
}
