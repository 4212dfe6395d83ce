/*
 * Runs a church's main screen: areas picked from the drawer, the bottom menu, an intent or saved
 * state pass through activateArea, which either shows the area's fragment through the navigation
 * manager or lets the area act on its own. Separately, a bottom sheet holds user fragments; they
 * are placed in the authentication container under their sheet type's name, and hiding the sheet
 * pops those entries, opens any area carried over and forgets the fragment. Church data arrives
 * through setChurch, and applyChurchTheme builds the UI once the church has loaded. After that,
 * afterInitializationChecks runs the notification checks once per instance. Back goes first to the
 * pending-request panel, then to the sheet or the drawer, then to the default handling.
 */
package com.vallenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.ActivityChurchDrawerMenuBinding;
import com.vallenor.library.databinding.IncludeChurchMessageBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment;
import com.vallenor.library.features.thub.ForgotPasswordFragment;
import com.vallenor.library.features.thub.SignUpFragment;
import com.vallenor.library.features.thub.identity.IdentityRegistry;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.FacebookPost;
import com.vallenor.library.model.InstagramPost;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Tweet;
import com.vallenor.library.navigation.BottonMenuHelper;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ShareHelper;
import com.vallenor.library.util.ShowHideUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import static com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION.BOTTOM;
import static com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION.NONE;
import static com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION.RIGHT;
import static com.vallenor.library.navigation.NavigationManager.FRAGMENT_ANIMATION.TOP;

/**
 * Uses church, churchId, app, navigationManager and churchViewModel without declaring them, so
 * they are inherited; church stays null until a church has been set.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ChurchActivity extends LibAbstractActivity<LibApplication> implements PendingRequestsFragment.SupportsPendingRequestPanel {
    private static final String TAG = ChurchActivity.class.getSimpleName();
    /**
     * Bundle keys for state kept across recreation; onCreate restores them and
     * selectAreaFromIntent tries the restored area id before the intent.
     */
    private static final String STATE_SELECTED_AREA = "com.vallenor.ChurchActivity.STATE_SELECTED_AREA";
    private static final String STATE_INITIALIZED_MUTICAMPUS = "com.vallenor.ChurchActivity.STATE_INITIALIZED_MUTICAMPUS";
    /**
     * Extra holding an area id that afterSuccessfulLogin opens once the sheet is closed.
     */
    public static final String XTRA_AFTER_LOGIN = "com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN";

    private static final boolean DEBUG = false;

    /**
     * Each type gives the transaction animation for its fragment and says whether Back closes the
     * whole sheet. Its name is also the fragment tag and back stack entry name, which
     * userBottomSheetOnBackPressed and isBottomSheetEntry match against. Only USER_PROFILE keeps
     * the sheet open on Back.
     */
    public enum BOTTOM_SHEET_TYPE {
        USER_PROFILE(RIGHT, false),
        LOGIN(BOTTOM, true),
        SETUP_ACCOUNT(BOTTOM, true),
        RESET_PASSWORD(BOTTOM, true),
        GIVING(NONE, true),
        SETTINGS(RIGHT, true);

        public final boolean closeBottomSheetOnBackPressed;
        public final FRAGMENT_ANIMATION animation;

        BOTTOM_SHEET_TYPE(FRAGMENT_ANIMATION animation, boolean closeBottomSheetOnBackPressed) {
            this.animation = animation;
            this.closeBottomSheetOnBackPressed = closeBottomSheetOnBackPressed;
        }
    }

    /**
     * Id of the area last passed to setArea; saved only while a church is loaded.
     */
    private String stateSelectedAreaId = null;
    private boolean stateInitializedMulticampus = true;

    private ShowHideUtil churchMessageShowHideUtil;

    /**
     * Id of the area that was current before the latest activation; activateArea compares against
     * it so choosing the shown area again calls area.activate instead of rebuilding its fragment.
     */
    private String previouslySelectedAreaId = null;

    protected TutorialDrawerHelper tutorialDrawerHelper;
    protected BottonMenuHelper bottonMenuHelper;

    /**
     * Created in onCreate and starts hidden; its hidden state decides whether Back goes to the
     * sheet or the drawer.
     */
    private BottomSheetBehavior userBottomSheetBehavior;
    /**
     * Area held until the sheet reaches the hidden state, then opened by bottomSheetCallback and
     * cleared.
     */
    private AbstractArea areaToOpenAfterClosingBotttonSheet;

    private ActivityChurchDrawerMenuBinding binding = null;

    /**
     * Reset in onCreate, so the offline warning shows at most once per activity instance however
     * often onStart runs.
     */
    private boolean noConnectionAlertShown;

    /**
     * Guards afterInitializationChecks so its checks run once.
     */
    private boolean initializationDone = false;
    /**
     * Guards applyChurchTheme so the UI is built once per instance even though the theme may be
     * applied again.
     */
    private boolean uiInitialized = false;
    /**
     * Set by refreshChurch; the next setChurch with a non-null church shows a snackbar and clears
     * it.
     */
    private boolean refreshing;

    /**
     * Static accessors used by the bottom sheet callback to read and clear the carried area and
     * the authentication fragment.
     */
    static AbstractArea getAreaToOpenAfterBottomSheet(ChurchActivity activity) {
        return activity.areaToOpenAfterClosingBotttonSheet;
    }

    static void setAreaToOpenAfterBottomSheet(ChurchActivity activity, AbstractArea abstractArea) {
        activity.areaToOpenAfterClosingBotttonSheet = abstractArea;
    }

    static void setAutheticationFragment(ChurchActivity activity, Fragment fragment) {
        activity.autheticationFragment = fragment;
    }

    /**
     * Returns true only when a fragment was shown; in every other case it returns false, and when
     * the area is in the church's list it lets area.activate act instead. Areas not in
     * church.getAreas() are ignored entirely.
     */
    private boolean activateArea(@NonNull final AbstractArea area, @Nullable final Bundle extras, boolean topLevel, @NonNull final NavigationManager.FRAGMENT_ANIMATION animation) {
        if (church == null) {
            return false;
        }

        // Recorded before anything changes, so previouslySelectedAreaId names the area still on
        // screen.
        setPreviouslySelectedAreaId();

        tutorialDrawerHelper.closeDrawer();
        final AbstractArea.FragmentProviderArea fragmentProvider;
        // indexOf uses equals, so an area missing from the church's list yields -1 and nothing
        // happens.
        int position = church.getAreas().indexOf(area);
        if (position != -1) {
            showHomeMessagePanel(area);
            if (topLevel) {
                // A top-level fragment is shown only for a different area that supplies one: an
                // optional provider must report hasFragment(), any other FragmentProviderArea
                // always qualifies. Example: tapping the area already shown gives equal ids, so
                // the provider stays null and area.activate runs instead.
                if (!area.getId().equals(previouslySelectedAreaId) && ((area instanceof AbstractArea.OptionalFragmentProviderArea && ((AbstractArea.OptionalFragmentProviderArea) area).hasFragment()) ||
                        (!(area instanceof AbstractArea.OptionalFragmentProviderArea) && area instanceof AbstractArea.FragmentProviderArea))) {
                    fragmentProvider = (AbstractArea.FragmentProviderArea) area;
                } else {
                    fragmentProvider = null;
                }
            } else {
                // Item selections ask the area for a detail provider built from the extras; areas
                // without one fall through to activate.
                if (area instanceof AbstractFeedArea.ItemDetailFragmentProvider) {
                    fragmentProvider = ((AbstractFeedArea.ItemDetailFragmentProvider) area).getItemDetailFragmentProvider(extras);
                } else {
                    fragmentProvider = null;
                }
            }
            // setArea runs before the fragment is shown so the title, the saved area id and the
            // menu highlight already match it.
            if (fragmentProvider != null) {
                setArea(area);

                // The third argument is true only for first-level menu areas reached at top level.
                navigationManager.showContentMainFragment(fragmentProvider, extras, (area.isFirstLevelMenu() && topLevel), area.getId(), animation);

                return true;
            }
            // Areas with no fragment to show (or reselected) handle the selection themselves.
            area.activate(this, extras);
            return false;
        }
        return false;
    }

    /**
     * Leaves the previous value unchanged when no area is current yet.
     */
    private void setPreviouslySelectedAreaId() {
        final AbstractArea currentArea = getCurrentArea();
        if(currentArea != null) {
            this.previouslySelectedAreaId = currentArea.getId();
        }
    }

    public TutorialDrawerHelper getTutorialDrawerHelper() {
        return tutorialDrawerHelper;
    }

    /**
     * Builds a calendar insert intent from the event. The end time is sent only for timed events,
     * since all-day events carry ALL_DAY instead. Any exception, for instance when no app handles
     * the intent, is logged and the call returns without effect.
     */
    public void addEventToCalendar(@NonNull final Event event) {
        try {
            String location;
            Intent calIntent = new Intent(Intent.ACTION_INSERT)
                    .setData(Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime())
                    .putExtra(Events.TITLE, event.getTitle())
                    .putExtra(Events.DESCRIPTION, event.getContentOrSummary());
            // The church's email is attached only when it is not blank.
            if(StringUtils.isNotBlank(event.getChurch().getEmail())) {
                calIntent.putExtra(Intent.EXTRA_EMAIL, event.getChurch().getEmail());
            }
            if (event.isAllDay()) {
                calIntent.putExtra(Events.ALL_DAY, true);
            } else {
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
            }
            // The church's first address line is preferred for events at the home location;
            // otherwise the event's own address is used, and with neither the location is left
            // out.
            if(event.isHomeLocation() && StringUtils.isNotBlank(event.getChurch().getAddress1())) {
                location = event.getChurch().getAddress1();
                calIntent.putExtra(Events.EVENT_LOCATION, location);
            } else if(StringUtils.isNotBlank(event.getAddress())) {
                location = event.getAddress();
                calIntent.putExtra(Events.EVENT_LOCATION, location);
            }

            startActivity(calIntent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs the notification checks at most once per activity instance, and only when resumed and
     * a church is loaded whose campus is chosen; it is called from onResume() and from
     * applyChurchTheme() so whichever happens last triggers it.
     */
    public void afterInitializationChecks() {
        if(!initializationDone && isActivityResumed() && church != null && church.isInitializedMulticampus()) {
            this.initializationDone = true;
            app.getSettingsUtils().checkNotificationGroupsUpdated(this, getIntent());

            app.getAlertsNotificationUtils().processAlertNotification(this, getIntent());
        }
    }

    /**
     * The sheet is hidden with no carried area, and the area from the extras is then opened right
     * away with the RIGHT animation.
     */
    public void afterSuccessfulLogin(@Nullable Bundle extras) {
        String areaId = null;
        if(extras != null) {
            areaId = extras.getString(XTRA_AFTER_LOGIN);
        }
        closeUserBottomSheet();
        if(areaId != null) {
            AbstractArea area = church.getAreaById(areaId);
            selectRightSubArea(area, null);
        }
    }

    public void closeUserBottomSheet() {
        closeUserBottomSheetAndOpenArea(null);
    }

    /**
     * The area is only stored here; bottomSheetCallback opens it with selectArea once the sheet
     * reports STATE_HIDDEN, and passing null drops any area stored earlier.
     */
    public void closeUserBottomSheetAndOpenArea(AbstractArea area) {
        this.areaToOpenAfterClosingBotttonSheet = area;
        userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Returns -1 when no church is loaded, no area is current, or the current area is not in the
     * church's list.
     */
    public int getCurrentAreaIndex() {
        if((church != null) && (getCurrentArea() != null)) {
            return church.getAreas().indexOf(getCurrentArea());
        }
        return -1;
    }

    /**
     * The pending-request panel gets the first chance; a consumed press stops here.
     */
    @Override
    public void onBackPressed() {
        boolean pendingRequestBackPressed = PendingRequestsFragment.Companion.onBackPressed();
        if (pendingRequestBackPressed) {
            return;
        }
        // A hidden or absent sheet leaves Back to the drawer; a visible sheet always consumes it,
        // because userBottomSheetOnBackPressed returns true whenever the sheet is not hidden.
        if (userBottomSheetBehavior == null || userBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            if(tutorialDrawerHelper.onBackPressed()) {
                return;
            }
        } else {
            if(userBottomSheetOnBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        tutorialDrawerHelper.onConfigurationChanged(newConfig);
    }

    /**
     * Restores the saved area id, then builds the layout, the sheet behavior and the drawer and
     * menu helpers that later callbacks rely on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to the field defaults: null area id and true.
        if (savedInstanceState != null) {
            stateSelectedAreaId = savedInstanceState.getString(STATE_SELECTED_AREA, stateSelectedAreaId);
            stateInitializedMulticampus = savedInstanceState.getBoolean(STATE_INITIALIZED_MUTICAMPUS, stateInitializedMulticampus);
        }
        noConnectionAlertShown = false;

        binding = ActivityChurchDrawerMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The sheet behavior is taken from the root of the included authentication layout.
        userBottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetAuthentication.getRoot());

        // Hidden is set before the callback is added, so this startup change never runs the close
        // logic.
        userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        userBottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);

        // Both helpers get navigationManager as it stands after super.onCreate.
        tutorialDrawerHelper = new TutorialDrawerHelper(this, navigationManager);
        bottonMenuHelper = new BottonMenuHelper(this, navigationManager);

        // The indeterminate drawable is mutated before tinting so the light gray tint is applied
        // to this bar's own copy rather than to drawable state it may share.
        final ProgressBar progressBar = binding.waitSpinnerProgressBar;
        final Drawable mutableDrawable = progressBar.getIndeterminateDrawable().mutate();
        mutableDrawable.setTint(getColor(R.color.lightGray));
        progressBar.setProgressDrawable(mutableDrawable);
    }

    /**
     * An intent naming a different church restarts the screen for that church and finishes this
     * one; a missing or empty id, or no current churchId, keeps this activity. The identity
     * registry still receives the intent in either case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final String intentChurchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID");
        if(churchId != null && intentChurchId != null && !intentChurchId.isEmpty() && !churchId.equals(intentChurchId)) {
            LibAbstractActivity.goChurch(this, ChurchRepository.createChurch(intentChurchId));
            finish();
        }
        IdentityRegistry.INSTANCE.processIntentFromChurchActivity(this, intent);
    }

    /**
     * The drawer helper handles the item first; only items it does not consume reach the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return tutorialDrawerHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tutorialDrawerHelper.onPostCreate();
    }

    /**
     * Runs the once-only checks if the church is already ready; intent processing for identity
     * waits until a church is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        afterInitializationChecks();
        if (church != null) {
            IdentityRegistry.INSTANCE.processIntentFromChurchActivity(this, getIntent());
        }
    }

    /**
     * Nothing is written while no church is loaded, so a recreated activity then starts from the
     * defaults. The multicampus key stores initializationDone.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (church != null) {
            outState.putString(STATE_SELECTED_AREA, stateSelectedAreaId);
            outState.putBoolean(STATE_INITIALIZED_MUTICAMPUS, initializationDone);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The badge receiver is registered for the started period and removed in onStop; a finishing
     * activity skips registration and the offline check.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(!isFinishing()) {
            // Receive Badgets Broadcasts
            IntentFilter newBadgetsFilter = new IntentFilter("com.vallenor.BROADCAST_NEW_BADGET_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastBadgetsReceiver, newBadgetsFilter);

            // Warns once per instance when there is no connection at start.
            if(!DeviceUtil.isOnline(this)) {
                if (!noConnectionAlertShown) {
                    noConnectionAlertShown = true;
                    warningToast(R.string.warning_no_connection);
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastBadgetsReceiver);
        super.onStop();
    }

    /**
     * Replaces the sheet content with a sign-up fragment tagged SETUP_ACCOUNT, without a back
     * stack entry. It makes the sheet draggable but does not expand it.
     */
    public void openCreateAccount(@Nullable Bundle extras) {
        Fragment fragment = SignUpFragment.Companion.newInstance(extras);
        setBottomSheetFragment(fragment, BOTTOM_SHEET_TYPE.SETUP_ACCOUNT, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    public void openCreateAccount(@Nullable Bundle extras, @Nullable String firstName, @Nullable String lastName, @Nullable String email) {
        Fragment fragment = SignUpFragment.Companion.newInstanceWithData(extras, firstName, lastName, email);
        setBottomSheetFragment(fragment, BOTTOM_SHEET_TYPE.SETUP_ACCOUNT, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * With a null type the fragment gets no tag and no animation, so Back handling cannot match it
     * to any sheet type.
     */
    public void openForgotPassword(@Nullable Bundle extras) {
        Fragment fragment = ForgotPasswordFragment.Companion.newInstance(extras);
        setBottomSheetFragment(fragment, null, false);
        userBottomSheetBehavior.setDraggable(true);
    }

    /**
     * The fragment meant for the sheet; bottomSheetCallback clears it when the sheet hides.
     */
    private Fragment autheticationFragment = null;

    /**
     * Example: with a login fragment already held, passing another instance of the same class
     * keeps the held one and drops the new argument. If the held fragment is attached, no
     * transaction runs and the sheet is only expanded.
     */
    public void openUserBottomSheet(@NonNull Fragment fragment, @Nullable BOTTOM_SHEET_TYPE type, boolean addToBackstack, boolean draggable) {
        // A new fragment replaces the held one only when none is held or it is not an instance of
        // the held fragment's class.
        if(autheticationFragment == null || !autheticationFragment.getClass().isInstance(fragment)) {
            autheticationFragment = fragment;
        }
        if(!autheticationFragment.isAdded()) {
            setBottomSheetFragment(autheticationFragment, type, addToBackstack);
        }
        userBottomSheetBehavior.setDraggable(draggable);
        // Expanding also closes the drawer, so both never cover the screen together; an already
        // expanded sheet is left as is.
        if(userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            userBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            tutorialDrawerHelper.closeDrawer();
        }
    }

    /**
     * The flag makes the next setChurch report through a snackbar whether the church changed.
     */
    public void refreshChurch() {
        refreshing = true;
        churchViewModel.refreshChurch();
    }

    /**
     * This and the select variants below differ only in the animation passed on; every one except
     * selectAreaItem takes the top-level path.
     */
    public boolean selectArea(@NonNull final AbstractArea area, @Nullable final Bundle extras) {
        return activateArea(area, extras, true, NONE);
    }

    /**
     * Returns true once the id resolves to an area, whether or not a fragment was shown.
     */
    @Override
    public boolean selectArea(String areaId) {
        if (church != null) {
            final AbstractArea area = church.getAreaById(areaId);
            if (area != null) {
                selectFirstLevelArea(area, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses activateArea's non-top-level path, so the detail fragment is chosen from the extras.
     */
    public boolean selectAreaItem(@NonNull final AbstractArea area, @NonNull final Entry item, @Nullable final Bundle extras) {
        return activateArea(area, extras, false, RIGHT);
    }

    public boolean selectFirstLevelArea(@NonNull final AbstractArea area, @Nullable final Bundle extras) {
        return activateArea(area, extras, true, NONE);
    }

    public boolean selectFirstLevelAreaFromBottom(@NonNull final AbstractArea area, @Nullable final Bundle extras) {
        return activateArea(area, extras, true, NONE);
    }

    public boolean selectRightSubArea(@NonNull final AbstractArea area, @Nullable final Bundle extras) {
        return activateArea(area, extras, true, RIGHT);
    }

    public boolean selectTopSubArea(@NonNull final AbstractArea area, @Nullable final Bundle extras) {
        return activateArea(area, extras, true, TOP);
    }

    /**
     * hasFragment is computed only when the area differs from the current one, so the title is set
     * only when changing to an area that supplies a fragment.
     */
    @Override
    public void setArea(@NonNull AbstractArea area) {
        boolean hasFragment = false;
        if (getCurrentArea() != area) {
            hasFragment = (area instanceof AbstractArea.OptionalFragmentProviderArea && ((AbstractArea.OptionalFragmentProviderArea) area).hasFragment()) ||
                    (!(area instanceof AbstractArea.OptionalFragmentProviderArea) && area instanceof AbstractArea.FragmentProviderArea);
        }

        setPreviouslySelectedAreaId();
        stateSelectedAreaId = area.getId();
        super.setArea(area);

        // Areas without a fragment keep the existing title, but the menu highlight still follows
        // the area.
        if (hasFragment) {
            setTitle(area);
        }

        // Update the menu
        bottonMenuHelper.highlightArea(area);
    }

    /**
     * The type's name becomes both the fragment tag and the back stack entry name, which is how
     * isBottomSheetEntry later recognizes the entries to pop. The commit is asynchronous.
     */
    public void setBottomSheetFragment(@NonNull Fragment fragment, @Nullable BOTTOM_SHEET_TYPE type, boolean addToBackstack) {
        String tag = null;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(type != null) {
            type.animation.setCustomAnimations(fragmentTransaction);
            tag = type.name();
        }
        fragmentTransaction.replace(R.id.authentication_content, fragment, tag);
        // An untyped fragment is never put on the back stack, even when asked.
        if(addToBackstack && tag != null) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * Four cases: a church still awaiting campus choice reopens the members dialog with the
     * incoming church instead of storing it. A changed church is stored; the same church only
     * reports a refresh. A null is passed to the base class.
     */
    @Override
    public void setChurch(Church church) {
        if(church != null && (this.church != null && !this.church.isInitializedMulticampus())) {
            app.getMultiCampusUtils().openMembersDialog(this, church,false);
        } else if(church != null && isChurchChanged(church)) {
            // Must be computed before super.setChurch() replaces this.church, since it compares
            // the old and new update times; a church that did not load has no update time.
            boolean hasNewDataForProgram = (this.church != null && this.church.getUpdated() != null
                    && church.getUpdated() != null && this.church.getUpdated().before(church.getUpdated()));
            // True only for the first church this instance receives; the stats API key is
            // initialized then.
            boolean newChurch = (this.church == null);
            super.setChurch(church);
            if(newChurch) {
                app.getStats().initAPIKey(this.church.getFlurryAPIKey());
                if(hasNewDataForProgram) {
                    app.getChurchAreaBuilder().afterChurchUpdated(this.church);
                }
            }
            // After a refresh that brought a changed church, ViewModels requested afterwards are
            // created anew, and the user is told the church was updated.
            if(refreshing) {
                getViewModelStore().clear();
                Snackbar.make(getRootLayout(), (R.string.church_updated_snack_message), Snackbar.LENGTH_LONG).show();
                refreshing = false;
            }
        } else if(church != null) {
            if(refreshing) {
                Snackbar.make(getRootLayout(), (R.string.church_not_updated_snack_message), Snackbar.LENGTH_LONG).show();
                refreshing = false;
            }
        } else {
            super.setChurch(church);
        }
    }

    @Override
    public void setupDisplayHomeUp() {
        tutorialDrawerHelper.setupDisplayHomeUp();
    }

    /**
     * The share strings are chosen by the item's runtime type, tested in the order shown. Each
     * format string receives, in order, the title, the content (or summary) and the alternate URL.
     * The plain text is passed twice, and the alternate URL is also the share link.
     */
    public void shareEntry(@NonNull RecentEntry item) {
        int titleRes = 0;
        int textHtml = 0;
        int textText = 0;
        if(item instanceof InstagramPost) {
            titleRes = R.string.fragment_home_activity_share_instagram_title;
            textHtml = R.string.fragment_home_activity_share_instagram_content_html;
            textText = R.string.fragment_home_activity_share_instagram_content_text;
        }else if(item instanceof FacebookPost) {
            titleRes = R.string.fragment_home_activity_share_facebook_title;
            textHtml = R.string.fragment_home_activity_share_facebook_content_html;
            textText = R.string.fragment_home_activity_share_facebook_content_text;
        } else if(item instanceof Tweet) {
            titleRes = R.string.fragment_home_activity_share_tweeter_title;
            textHtml = R.string.fragment_home_activity_share_tweeter_content_html;
            textText = R.string.fragment_home_activity_share_tweeter_content_text;
        } else if(item instanceof PodCast) {
            titleRes = R.string.fragment_home_activity_share_podcast_title;
            textHtml = R.string.fragment_home_activity_share_podcast_content_html;
            textText = R.string.fragment_home_activity_share_podcast_content_text;
        } else if(item instanceof BlogEntry) {
            titleRes = R.string.fragment_home_activity_share_blog_title;
            textHtml = R.string.fragment_home_activity_share_blog_content_html;
            textText = R.string.fragment_home_activity_share_blog_content_text;
        }
        String content = item.getContentOrSummary();
        String title = getString(titleRes);
        String text = getString(textText, item.getTitle(), content, item.getAlternateURL());
        Spanned htmlText = Utils.fromHtml(getString(textHtml, item.getTitle(), content, item.getAlternateURL()));
        String shareLink = item.getAlternateURL();
        ShareHelper shareHelper = new ShareHelper(ChurchActivity.this, R.string.text_share_us_title, title, text, htmlText, text, shareLink);
        shareHelper.share();
    }

    /**
     * Does nothing without a church message, since the util exists only then; the message bar is
     * shown on the home area and hidden everywhere else.
     */
    public void showHomeMessagePanel(@Nullable AbstractArea area) {
        if(churchMessageShowHideUtil != null && area != null) {
            if (area.isHomeArea()) {
                churchMessageShowHideUtil.showNow();
            } else {
                churchMessageShowHideUtil.hideNow();
            }
        }
    }

    /**
     * While the sheet is visible, finds the first sheet type, in declaration order, whose tag the
     * fragment manager resolves and lets that fragment consume Back. Example: USER_PROFILE not
     * consumed pops the sheet's back stack and keeps it open; other types, or no match, close the
     * sheet.
     */
    public boolean userBottomSheetOnBackPressed() {
        if (userBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            BOTTOM_SHEET_TYPE bottomSheetType = null;
            Fragment fragment = null;
            for(BOTTOM_SHEET_TYPE type : BOTTOM_SHEET_TYPE.values()) {
                fragment = getSupportFragmentManager().findFragmentByTag(type.name());
                if(fragment != null) {
                    bottomSheetType = type;
                    break;
                }
            }
            if(fragment != null) {
                if (fragment instanceof AbstractFragment) {
                    if (((AbstractFragment) fragment).onBackPressed()) {
                        return true;
                    }
                }
                if(!bottomSheetType.closeBottomSheetOnBackPressed) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                }
            }
            // Reached for types that close on Back and when no tagged fragment is found.
            closeUserBottomSheet();
            return true;
        }
        return false;
    }

    /**
     * Opens an email to the church's support address with the church id in the subject.
     */
    public final View.OnClickListener contactSupportOnCLickListener = view -> {
        Email.sendEmail(this, church.getAppSupportEmail(), getString(R.string.contact_support_subject, church.getId()), null, "ContactSupport", null);
    };

    /**
     * Opens this app's listing in the store by package name.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public final View.OnClickListener rateAppOnStoreOnClickListener = view -> {
        DeviceUtil.openStore(this, getPackageName());
    };

    /**
     * Matches the broadcast's church id against the loaded church.
     */
    private final BroadcastReceiver mBroadcastBadgetsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String churchId = intent.getStringExtra("com.vallenor.XTRA_NEW_BADGET_CHURCH_ID");
            // Broadcasts that arrive before a church is loaded are ignored.
            if (church != null && church.getId().equals(churchId)) {
                intent.getIntExtra("com.vallenor.XTRA_NEW_BADGET_COUNT", 0);
            }
        }
    };

    /**
     * Order: no church or not campus-initialized gives false, and an offline church also shows a
     * dialog. The restored area id is tried next, then the base class's intent handling, and
     * finally the church's home area. Example: after rotation with a valid saved id, that area is
     * reselected and the intent is not consulted.
     */
    @Override
    protected boolean selectAreaFromIntent() {
        if (church == null) return false;
        if (!church.isOnline()) {
            app.showChurchOfflineDialog(this);
            return false;
        } else if (!church.isInitializedMulticampus()) {
            return false;
        } else {
            if (stateSelectedAreaId != null) {
                if (selectArea(stateSelectedAreaId)) {
                    return true;
                }
            }
            // Falls back to the home area only when the base class selected nothing from the
            // intent.
            if (!super.selectAreaFromIntent()) {
                return selectArea(church.getHomeAreaId());
            }
            return true;
        }
    }

    /**
     * A null or unnamed entry never matches, since the type name is the receiver of equals.
     */
    private static boolean isBottomSheetEntry(@Nullable String name) {
        for (BOTTOM_SHEET_TYPE type : BOTTOM_SHEET_TYPE.values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on STATE_HIDDEN; that state is where closing the sheet finishes.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Only the sheet's entries on top of the back stack are popped, and before the
                // carried area opens, so no area's entry is popped with them.
                FragmentManager fragmentManager = getSupportFragmentManager();
                while (fragmentManager.getBackStackEntryCount() > 0
                        && isBottomSheetEntry(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName())) {
                    fragmentManager.popBackStackImmediate();
                }
                // The carried area is read and cleared before it is opened, so it opens at most
                // once per hide.
                AbstractArea carriedArea = getAreaToOpenAfterBottomSheet(ChurchActivity.this);
                setAreaToOpenAfterBottomSheet(ChurchActivity.this, null);
                if (carriedArea != null) {
                    selectArea(carriedArea, null);
                }
                // Forgetting the fragment makes the next openUserBottomSheet use whatever fragment
                // it receives; the keyboard is then hidden from any sheet form.
                setAutheticationFragment(ChurchActivity.this, null);
                DeviceUtil.hideSoftKeyboard(ChurchActivity.this);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    };

    /**
     * Builds the UI at most once per instance, and only after a church has finished loading; until
     * then it returns after the base theme is applied.
     */
    @Override
    protected void applyChurchTheme() {
        super.applyChurchTheme();
        final Church church = this.church;
        if(church != null && !church.isLoading() && !uiInitialized) {
            this.uiInitialized = true;

            binding.waitSpinner.setVisibility(View.GONE);
            tutorialDrawerHelper.setChurch(church);
            // A different church resets the bottom menu; the same church only refreshes it.
            if(!church.equals(bottonMenuHelper.getChurch())) {
                bottonMenuHelper.setChurch(church);
            } else {
                bottonMenuHelper.refreshChurch(church);
            }

            // A church still awaiting campus choice gets the members dialog; the message panel,
            // audio sync and initialization checks wait for the campus.
            if(!church.isInitializedMulticampus()) {
                app.getMultiCampusUtils().openMembersDialog(this, church,false);
            } else {
                // show church message

                final IncludeChurchMessageBinding churchMessageContainer = binding.churchMessageContainer;

                // With a message, the bar shows its title and icon and gets a ShowHideUtil, which
                // showHomeMessagePanel then toggles per area.
                if (church.getChurchMessage() != null) {
                    churchMessageContainer.message.setText(church.getChurchMessage().getTitle());
                    TextView icon = churchMessageContainer.icon;
                    icon.setText(church.getChurchMessage().getIcon());
                    int iconColor = church.getChurchMessage().getIconColor();
                    // SRC_OVER draws the message's icon color over the icon's background drawable.
                    icon.getBackground().setColorFilter(iconColor, PorterDuff.Mode.SRC_OVER);
                    churchMessageShowHideUtil = new ShowHideUtil();
                    churchMessageShowHideUtil.setView(churchMessageContainer.getRoot(), churchMessageContainer.churchMessageContainer);
                    churchMessageShowHideUtil.showNow();
                } else {
                    churchMessageContainer.churchMessageBar.setVisibility(View.GONE);
                    churchMessageShowHideUtil = null;
                }

                app.syncAudioPlayer(this);
                invalidateOptionsMenu();

                // Runs the checks here too, since onResume may have come before the church was
                // ready.
                afterInitializationChecks();
            }
        }
    }
}
