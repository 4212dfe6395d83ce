/*
 * Base for activities that show one church. When church loading is requested, setupActivity asks
 * the church view model to pick a church from the intent extras. onStart observes the resulting
 * LiveData, and each emission runs setChurch, applyChurchTheme and selectAreaFromIntent in that
 * order. Around that flow the class keeps at most one registered dialog, which onStop dismisses.
 * It builds icon toasts and snackbars, colours the toolbar, status bar and navigation bar from the
 * church, and routes click targets to areas, the web browser, video, email, calls, SMS or external
 * apps. setupActivity calls super.onCreate itself, so subclasses go through it rather than calling
 * super.onCreate directly.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.navigation.NavigationManager;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.PermissionsUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.CenteredToolBar;
import com.vallenor.library.view.SimpleCustomSnackbar;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.text.StringsKt;

/**
 * A is the application subclass; setupActivity casts getApplication() to it without a check, so
 * the running application must really be an A.
 */
public abstract class LibAbstractActivity<A extends LibApplication>
                     extends AppCompatActivity {

    private static final String TAG = "LibAbstractActivity";
    private static final boolean DEBUG = false;

    /**
     * Changed only through setActivityResumed; none of the lifecycle callbacks in this class write
     * it.
     */
    private boolean isActivityResumed;
    /**
     * Boolean extra written by goChurch and read once in onCreate into mWasOpenFromSearch.
     */
    public static final String XTRA_FROM_SEARCH = "com.vallenor.ChurchActivity.FROM_SEARCH";

    /**
     * False when the intent carries no XTRA_FROM_SEARCH extra.
     */
    private boolean mWasOpenFromSearch;

    /**
     * Opens the church with no start area and with the from-search flag off.
     */
    public static void goChurch(@NonNull Activity activity, @NonNull Church church) {
        goChurch(activity, church.getId(), null, false);
    }

    /**
     * Starts ChurchActivity for the given church id. The church id always goes into the intent;
     * the area id is added only when it is not blank.
     */
    public static void goChurch(@NonNull Activity activity, @NonNull String churchId, @Nullable String startAreaId, boolean fromSearch) {
        LibApplication.getInstance().getHomeChurchId();

        Intent intent = new Intent(activity, ChurchActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the started ChurchActivity the only activity of
        // a fresh task, so back from it does not return to the caller.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK
                       | Intent.FLAG_ACTIVITY_CLEAR_TOP
                       | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("com.vallenor.XTRA_CHURCH_ID", churchId);
        intent.putExtra(XTRA_FROM_SEARCH, fromSearch);

        // A null or blank start area leaves XTRA_AREA_ID out, so the new activity's
        // selectAreaFromIntent and getArea find no area id in the intent.
        if (StringUtils.isNotBlank(startAreaId)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.vallenor.XTRA_AREA_ID", startAreaId);
        }

        activity.startActivity(intent);
    }

    /**
     * Same as goChurch without a start area, but with the from-search flag set to true.
     */
    public static void goChurchFromSearch(@NonNull Activity activity, @NonNull String churchId) {
        goChurch(activity, churchId, null, true);
    }

    // If there are any dialogs opened/created,
    // they are kept in the openDialog field.
    // This allows to centrally dismiss them when
    // being stopped in onStop() and not having to
    // add code to every dialog.
    // However when you show a dialog make sure to
    // call setDialog(myDialog);
    private @Nullable AlertDialog openDialog = null;
    // The last bar that showSnackBar() showed. The SnackbarManager holds a
    // bar that waits for the one on screen only weakly, so without this a
    // garbage collection before its turn drops it and its message never shows.
    private @Nullable SimpleCustomSnackbar lastSnackbar = null;
    /**
     * Found inside the CenteredToolBar by setupToolBar. It stays null when the layout has no such
     * toolbar or child, and the visibility setter then does nothing.
     */
    private View toolBarProgressBar;

    /**
     * The order matters: setChurch must store the new church before applyChurchTheme and
     * selectAreaFromIntent read this.church. setChurch replaces the church only when it changed,
     * but the theme and area selection run on every emission.
     */
    private Observer<Church> onChurchChange = new Observer<Church>() {
        @Override
        public void onChanged(Church church) {
            setChurch(church);
            applyChurchTheme();
            selectAreaFromIntent();
        }
    };

    /**
     * Set in setupActivity; null until then.
     */
    protected A app;
    /**
     * Milliseconds of the stored church's updated date, or 0 when it has none. shouldChurchUpdate
     * compares against it.
     */
    protected long churchUpdatedTime;
    // The Church handled by this activity.
    protected @Nullable Church church = null;
    protected @Nullable ActionBar mActionBar;
    /**
     * Created in setupActivity before super.onCreate runs.
     */
    private PermissionsUtils permissionsUtils = null;

    /**
     * Id of the church last accepted by setChurch. It is null before the first one, so the first
     * non-null church always differs by id.
     */
    protected @Nullable String churchId = null;
    /**
     * Set by setContentView. It is the parent used when inflating toasts and the anchor for
     * showSnackBar, so it is null before content is set.
     */
    private ViewGroup rootLayout;

    /**
     * The area currently active for the activity.
     */
    private @Nullable AbstractArea area = null;

    // Necessary to support onBackPress() from the children.
    protected NavigationManager navigationManager;

    // The CenteredToolBar provided by the layout, if any.
    protected @Nullable CenteredToolBar toolbar = null;

    /**
     * Last title given to setTitle, kept apart from the activity's own title because setupToolBar
     * clears that one.
     */
    protected CharSequence title = "";

    /**
     * Created lazily by getThemeHelper.
     */
    private ThemeHelper themeHelper = null;

    /**
     * Both fields stay null unless setupActivity ran with loadChurch true; onStart then observes
     * nothing.
     */
    protected ChurchViewModel churchViewModel;
    private LiveData<Church> churchLiveData;

    /**
     * True only for a non-null church whose id differs, which has no updated date, or whose
     * updated time differs. Example: stored id "a" at 1000 ms. Church "a" updated at 1000 gives
     * false, at 2000 gives true, and with no date gives true. A null church always gives false.
     */
    public static boolean shouldChurchUpdate(@Nullable String churchId, long churchUpdatedTime, @Nullable Church church) {
        return church != null
                && (!church.getId().equals(churchId)
                || church.getUpdated() == null
                || church.getUpdated().getTime() != churchUpdatedTime);
    }

    /**
     * Compares the candidate against the id and time stored by the last accepted church.
     */
    protected boolean isChurchChanged(@Nullable Church church) {
        return shouldChurchUpdate(churchId, churchUpdatedTime, church);
    }

    /**
     * Oeffnet den Dialog, welcher ueber setDialog() registriert wurde.
     *
     * @param builder
     *
     * @return
     */
    @NonNull
    public AlertDialog showDialog(@NonNull MaterialAlertDialogBuilder builder) {
        // createDialog registers the dialog as openDialog before it is shown, so the theme helper
        // styles the dialog already on screen and the returned value is that same dialog.
        createDialog(builder).show();
        getThemeHelper().setAlertDialogTheme(this.openDialog);
        return this.openDialog;
    }

    @NonNull
    private Toast showToast(@StringRes int messageRessourceId, @NonNull String message, @DrawableRes int iconRessourceId, int duration) {
        // Passing the root layout with attachToRoot false gives the toast view layout params from
        // that parent without adding it there.
        View layout = getLayoutInflater().inflate(R.layout.toast_with_icon,
                                           this.getRootLayout(),
                                           false);
        // Only positive ids are applied; 0 keeps whatever the toast layout defines for the icon.
        if (iconRessourceId > 0) {
            ImageView imageView = layout.findViewById(R.id.toastIcon);
            imageView.setImageResource(iconRessourceId);
        }
        TextView textView = layout.findViewById(R.id.toastTitle);
        // A non-null text wins. The resource id is used only when text is null, which is why the
        // text variants pass 0 as the id.
        if (message != null) {
            // The text has priority over the resource
            textView.setText(message);
        } else {
            textView.setText(messageRessourceId);
        }

        // The toast uses the inflated view and sits centred vertically with no offset.
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    /**
     * This toast is used to display some loading action.
     * @param ressourceId
     * @return
     */
    @NonNull
    public Toast loadingToast(@StringRes int ressourceId) {
        // Short duration with the refresh icon; the text always comes from the resource.
        return showToast(ressourceId, null, R.drawable.ic_refresh_white_24dp, Toast.LENGTH_SHORT);
    }

    /**
     * This toast is used to display some info actions.
     * @param text
     * @return
     */
    @NonNull
    public Toast infoToast(@NonNull String text) {
        // Reads as information
        return showToast(0, text, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * Resource-id variant of infoToast: same icon and long duration.
     */
    @NonNull
    public Toast infoToast(@StringRes int ressourceId) {
        // Reads as information
        return showToast(ressourceId, null, R.drawable.ic_info_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * This toast is used to display some error actions.
     * @param text
     * @return
     */
    @NonNull
    public Toast errorToast(@NonNull String text) {
        // Reads as error
        return showToast(0, text, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * This toast is used to display some warning actions.
     * @param ressourceId
     * @return
     */
    @NonNull
    public Toast warningToast(@StringRes int ressourceId) {
        // Reads as warning
        return showToast(ressourceId, null, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    /**
     * Same warning icon and long duration as the resource variant, with the given text shown
     * instead.
     */
    @NonNull
    public Toast warningToast(@NonNull String text) {
        // Reads as warning
        return showToast(0, text, R.drawable.ic_warning_white_24dp, Toast.LENGTH_LONG);
    }

    @CallSuper
    @Override
    protected void onResume() {
        // The church's nav colour can change while the activity is paused, so the toolbar is
        // repainted from getMenuBackColor when a church is loaded.
        super.onResume();

        if (this.church != null) {
            // It might be that the colors has changed due to settings updates in the app.
            if (toolbar != null) {
                toolbar.setBackgroundColor(this.getMenuBackColor());
            }
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();

        // Observing with the activity as owner ties delivery to its lifecycle. onStart runs again
        // after each stop, and LiveData does not add the same observer twice for the same owner.
        if (churchLiveData != null) {
            churchLiveData.observe(this, onChurchChange);
        }
    }

    @CallSuper
    @Override
    protected void onStop() {
        // Runs the shared dismiss listener on the registered dialog before the activity stops. The
        // listener acts only when that dialog is non-null and still showing, and then clears
        // openDialog.
        dialogOnDismissListener.onDismiss(openDialog);

        super.onStop();
    }

    /**
     * Setups navigationManager and loads the church if flag is set to true.
     *
     * @param savedInstanceState
     */
    protected void setupActivity(Bundle savedInstanceState, boolean loadChurch, int requestFeature) {
        // Must run from onCreate in place of super.onCreate. The window feature request has to
        // come before super.onCreate, and this method calls super.onCreate as its last step.
        app = (A) getApplication();
        // The navigation manager gets the saved state before super.onCreate, so it exists before
        // any restored fragments call back into the activity.
        navigationManager = new NavigationManager(this, savedInstanceState);

        if (requestFeature != 0) {
            // ACHTUNG! musz vor super.onCreate() aufgerufen werden!
            supportRequestWindowFeature(requestFeature);
        }

        if (loadChurch) {
            churchViewModel = ChurchRepository.getChurchViewModel();
            churchLiveData = churchViewModel.getChurch();
            // The chosen church arrives later through churchLiveData once onStart observes it;
            // nothing is set synchronously here.
            churchViewModel.selectChurch(getIntent().getExtras());
        }

        permissionsUtils = new PermissionsUtils(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Simply calls setupActivity without requesting a window feature.
     * @param savedInstanceState
     */
    protected void initActivity(Bundle savedInstanceState, boolean loadChurch) {
        // Passing 0 skips supportRequestWindowFeature in setupActivity.
        setupActivity(savedInstanceState, loadChurch, 0);
    }

    public void setChurch(@Nullable Church church) {
        // A null church never passes isChurchChanged, so the dereferences below cannot see null.
        if (isChurchChanged(church)) {
            this.church = church;
            // Id and updated time are stored together, so the next comparison is made against this
            // church.
            this.churchId = church.getId(); // tracks the church and activate updates
            this.churchUpdatedTime = church.getUpdated() != null ? church.getUpdated().getTime() : 0;
        }
    }

    public void setArea(@NonNull AbstractArea area) {
        this.area = area;
    }

    /**
     * Returns false and leaves the current area unchanged when no church is loaded or the church
     * has no area with that id.
     */
    public boolean selectArea(@Nullable String areaId) {
        if (this.church != null) {
            AbstractArea area = this.church.getAreaById(areaId);
            if (area != null) {
                setArea(area);
                return true;
            }
        }
        return false;
    }

    protected void applyChurchTheme() {
        if (church == null) { return;}

        // Clearing the translucent status flag and drawing the system bar backgrounds is required
        // for setStatusBarColor and setNavigationBarColor to have an effect.
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // apply MenuBar Back Color (Applies also to Toolbar)
        int color = church.getNavBarColor();
        // A dark nav colour is lightened and a light one darkened, so the status bar stands apart
        // from the toolbar. The icon flag below is then chosen from the resulting colour, not from
        // the original.
        int statusBarColor = ColorUtil.isDarkerColor(color)
                ? ColorUtil.lighten(color, 0.2f) // If primary is low, we need it more light.
                : ColorUtil.darken(color, 0.8f);

        window.setStatusBarColor(statusBarColor);

        // Make status bar system ui icons readable on the status bar color.
        final View decorView = window.getDecorView();
        // Read-modify-write keeps the other system UI bits and only flips the light-status-bar
        // bit.
        int flags = decorView.getSystemUiVisibility();
        if (ColorUtil.isDarkerColor(statusBarColor)) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);

        // do the same for the navigation bar
        color = church.getTabBarBackgroundColor();
        // Same lighten-or-darken rule as the status bar, applied to the church's tab bar
        // background colour.
        int tabBarColor = ColorUtil.isDarkerColor(color)
                ? ColorUtil.lighten(color, 0.2f) // If primary is low, we need it more light.
                : ColorUtil.darken(color, 0.8f);

        window.setNavigationBarColor(tabBarColor);

        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices keep their
        // default navigation icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            flags = decor.getSystemUiVisibility();
            if (ColorUtil.isDarkerColor(tabBarColor)) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }

        // Re-binds the toolbar and paints it with the church nav colour. invalidateOptionsMenu
        // then reruns onPrepareOptionsMenu so the icons take the church's complementary colour.
        setupToolBar();

        invalidateOptionsMenu();
    }

    /**
     * Both branches keep the layout-stable and fullscreen layout flags, so content is laid out
     * behind the bars either way and does not jump when they toggle. Only the hiding branch adds
     * the flags that actually hide the bars and dim them.
     */
    void setImmersiveMode(boolean showSystemBars) {
        int v = !showSystemBars
                       ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                         View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                         View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_FULLSCREEN |
                         View.SYSTEM_UI_FLAG_LOW_PROFILE
                       : View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                         View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().
        	getDecorView().
        		setSystemUiVisibility(v);
    }

    public boolean shouldDisplayHomeUp() {
        return this.navigationManager.shouldDisplayHomeUp();
    }

    public boolean isActivityResumed() {
		return isActivityResumed;
	}

	public void setActivityResumed(boolean isActivityResumed) {
		this.isActivityResumed = isActivityResumed;
	}

    public @Nullable Church getChurch() {
        return this.church;
    }

    public @Nullable LiveData<Church> getChurchLiveData() {
        return churchLiveData;
    }

    /** Returns the current area. */
    public AbstractArea getCurrentArea() {
        return area;
    }

    /**
     * Resolves the area lazily from XTRA_AREA_ID when none is set, a church is loaded and the
     * intent has extras. A blank id or an unknown id leaves it null, and a found area is cached in
     * the field.
     */
    public @Nullable AbstractArea getArea() {
    	if (this.area == null
            && this.getIntent().getExtras() != null
            && this.church != null) {
 			// Area not set yet? Load it from the intent and make it the active area.
            String areaId = this.getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
 			if (StringUtils.isNotBlank(areaId)) {
 	    		this.area = this.church.getAreaById(areaId);
 			}
 		}

    	return this.area;
    }

    public @Nullable CenteredToolBar getToolbar() {
        return toolbar;
    }

	public void setupToolBar() {
    	// Only a CenteredToolBar becomes the support action bar. With another toolbar type or
    	// none, this.toolbar keeps its previous value and mActionBar is whatever
    	// getSupportActionBar returns.
    	Toolbar toolbar = findViewById(R.id.toolbar);
    	if (toolbar instanceof CenteredToolBar) {
    		this.toolbar = ((CenteredToolBar)toolbar);

            this.setSupportActionBar(this.toolbar);

            toolBarProgressBar = this.toolbar.findViewById(R.id.toolbarIndeterminateProgress);

            // Calls super directly so the activity title is cleared without overwriting the title
            // field through the overridden setTitle.
            super.setTitle("");

            int backColor = getMenuBackColor();
            this.toolbar.setBackgroundColor(backColor);
        }

    	this.mActionBar = this.getSupportActionBar();
   	}

    /**
     * The map activity receives a copy of all this activity's intent extras, so the church id
     * travels along. Nothing happens without a loaded church.
     */
    public void openChurchDirectionMap(View view) {
        if (this.getChurch() != null) {
            Intent intent = new Intent(this, ChurchMapActivity.class);
            intent.putExtras(getIntent());
            this.startActivity(intent);
 		}
    }

    @NonNull
    public ColorFilter getMenuItemColorFilter(int menuItemColor) {
        return (this.church != null)
                ? this.church.getNavBarComplementaryColorFilter()
                : new PorterDuffColorFilter(menuItemColor, PorterDuff.Mode.SRC_ATOP);
	}

    @NonNull
	public ColorFilter getMenuItemDisabledColorFilter() {
        return new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Without a church, the icon colour is white on a dark theme nav colour and black on a light
	 * one.
	 */
	public int getMenuItemColor() {
        return (this.church != null)
                ? this.church.getNavBarComplementaryColor()
                : ColorUtil.isDarkColor(this.getColor(R.color.navBarColor))
                        ? 0xFFFFFFFF // white
                        : 0xFF000000; // black
	}

	/**
	 * The church's nav colour, or the theme's navBarColor resource when no church is loaded.
	 */
	protected int getMenuBackColor() {
        return (this.church != null)
                ? this.church.getNavBarColor()
		        : this.getColor(R.color.navBarColor);
	}

    @CallSuper
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	// Tints every menu icon, enabled ones with the menu colour and disabled ones light grey.
    	// Menus with no visible items are left untouched.
    	if (menu.hasVisibleItems()) {
	    	ColorFilter cf = this.getMenuItemColorFilter(this.getMenuItemColor());

    		ColorFilter disabledCf = getMenuItemDisabledColorFilter();

	        for (int i = 0; i < menu.size(); i++) {
	            MenuItem item = menu.getItem(i);

	            Drawable drawable = item.getIcon();
	            if (drawable != null) {
	            	drawable.setColorFilter(item.isEnabled() ? cf : disabledCf);
	            }
	        }
        }

        return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * VISIBLE or GONE, so a hidden bar takes no space in the toolbar.
	 */
	public void setToolbarProgressBarIndeterminateVisibility(boolean visible) {
        View progressBar = toolBarProgressBar;
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
 	}

 	public void showErrorSnackbar(@NonNull View view, @NonNull CharSequence title, @Nullable CharSequence message) {
        // The title is shown bold, with the message on the next line of the HTML text. The text
        // view is made multi-line so both lines can show.
        Snackbar snackbar = Snackbar.make(view, HtmlCompat.fromHtml(String.format("<b>%1$s</><br/>%2$s", title, message), HtmlCompat.FROM_HTML_MODE_COMPACT), Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setSingleLine(false);
        snackbar.show();
 	}

    /**
     * Uses the church logo URL as the bar's image when one is set, otherwise the launcher icon.
     * The bar is anchored to the root layout and aligned to the top.
     */
    public void showSnackBar(@NonNull CharSequence title, @NonNull CharSequence message) {
        SimpleCustomSnackbar snackbar;

        if (this.getChurch() != null && StringUtils.isNotBlank(this.getChurch().getLogoURL())) {
            snackbar = SimpleCustomSnackbar.Companion.make(this.getRootLayout(), title, message, BaseTransientBottomBar.LENGTH_LONG, -1, this.getChurch().getLogoURL(), null, null);
        } else {
            snackbar = SimpleCustomSnackbar.Companion.make(this.getRootLayout(), title, message, BaseTransientBottomBar.LENGTH_LONG, -1, R.mipmap.ic_launcher, null, null);
        }

        // make may return null; then nothing is shown and lastSnackbar keeps the previous bar.
        if (snackbar != null) {
            lastSnackbar = snackbar;
            snackbar.alignTop()
                    .show();
            }
    }

    /**
     * You have to instantiate the 'Builder' by 'new MaterialAlertDialogBuilder(...)' to the alert dialogue.
     */
    public @NonNull AlertDialog createDialog(@NonNull MaterialAlertDialogBuilder builder) {
        // Creates the dialog and registers it as openDialog without showing it.
        return setDialog(builder.create());
    }

    /**
     * Replaces any earlier registered dialog reference without dismissing that dialog, and
     * attaches the shared dismiss listener to the new one.
     */
    public @NonNull AlertDialog setDialog(@NonNull AlertDialog dialog) {
        this.openDialog = dialog;
        this.openDialog.setOnDismissListener(dialogOnDismissListener);

        return this.openDialog;
    }

    /**
     * Registered with a title, a message and the launcher icon, but not shown; call show() or use
     * showDialog.
     */
    public @NonNull AlertDialog createDialog(@NonNull String title, @NonNull CharSequence message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher);

        return createDialog(builder);
    }

    /**
     * Limits the height of the dialog to 70% of the screen height.
     */
    @NonNull
    public AlertDialog maximizeDialogHeight(@NonNull AlertDialog dialog) {
        // Example: a screen 2000 px high gives a cap of 1400, so a height of 1600 becomes 1400.
        // WRAP_CONTENT and MATCH_PARENT are negative and therefore never exceed the cap.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        int maxHeight = (int) (screenHeight * 0.7f);
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }

	/**
	 * Built with the AppTheme style and shown through showDialog, so it is registered and
	 * dismissed in onStop.
	 */
	public void showNoConnectivityDialog() {
 	    showDialog(
 	    	new MaterialAlertDialogBuilder(this, R.style.AppTheme)
                 .setTitle(R.string.app_name)
                 .setMessage(R.string.error_no_connection)
                 .setIcon(R.mipmap.ic_launcher));
    }

 	/**
 	 * Does nothing without a loaded church.
 	 */
 	public void sendChurchEmail(View view) {
        if (this.getChurch() != null) {
            this.sendEmail(this.getChurch().getEmail(), "EmailUs", null);
        }
 	}

    /**
     * Opens the email app for the given address.
     */
    public void sendEmail(@Nullable String toEmail, @NonNull String emailResourceId, @Nullable AbstractArea area) {
        // The last two parameters of this call stay null here; the area argument is passed
        // through.
        Email.sendEmail(this, toEmail, null, null, emailResourceId, area);
    }

    /**
     * Does nothing without a loaded church.
     */
    public void callChurch(View view) {
        if (this.getChurch() != null) {
            Call.INSTANCE.makeCall(this,
                                    this.getChurch().getPhone(),
                                    "CallUs",
                                    null);
        }
 	}

    public void visitChurchWebsite(View view) {
        String website = (this.getChurch() != null) ? this.getChurch().getWebsite() : null;

        // A missing church or a blank website means no navigation.
        if (StringUtils.isNotBlank(website)) {
            this.goUrl(website, "VisitWebsite");
        }
    }

    /**
     * The overloads fill in defaults in turn: no area, then no title and no forced external
     * browser, then a fresh extras bundle.
     */
    public void goUrl(String goUrl, String typeId) {
        this.goUrl(goUrl, typeId, null);
    }

	public void goUrl(String goUrl, String typeId, AbstractArea area) {
		this.goUrl(goUrl, typeId, area, null, false);
	}

	public void goUrl(String goUrl, String typeId, AbstractArea area, String title, boolean useExternalBrowser) {
        goUrl(goUrl, typeId, area, title, useExternalBrowser, new Bundle());
    }

    /**
     * Opens the url either in custom tabs or in the embedded web browser.
     * @param goUrl
     * @param area
     * @param title
     * @param useExternalBrowser
     * @param defaultExtras
     */
	public void goUrl(@Nullable String goUrl, String typeId, AbstractArea area, String title, boolean useExternalBrowser, @NonNull Bundle defaultExtras) {
		// Accepts URLs that URLUtil considers valid, plus market: links. Anything else is only
		// logged.
		if (StringUtils.isNotBlank(goUrl) && (URLUtil.isValidUrl(goUrl) || goUrl.startsWith("market://"))) {
            // Missing values are filled from each other. Example: typeId "news" with no area looks
            // up church area "news", and a blank title then takes that area's title.
            if (area == null && typeId != null && this.church != null) {
                area = this.church.getAreaById(typeId);
            }

            if (typeId == null && area != null) {
                typeId = area.getId();
            }

            if (StringUtils.isBlank(title) && area != null) {
                title = area.getTitle();
            }

            // Writes into the caller's bundle, so the extras passed in are changed by this call.
            defaultExtras.putString("com.vallenor.XTRA_AREA_ID", typeId);
            defaultExtras.putString("com.vallenor.library.WebBrowserActivity.XTRA_TITLE", title);
            defaultExtras.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", goUrl);
            defaultExtras.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false);

            // Custom tabs are used when the caller forces an external browser or LinkArea decides
            // this URL, area and church need one.
            boolean useCustomTabs = useExternalBrowser || LinkArea.checkUseExternalBrowser(goUrl, area, this.church);

            try {
                if (this.church != null) {
                    Stats.logAction(this.church.getId(), typeId, "WebBrowser");
                }

                // The URL is rewritten after the validity check, and the rewritten value is what
                // gets opened and logged on failure.
                goUrl = LinkArea.fixURls(goUrl);

                if (useCustomTabs) {
                    new CustomTabs().openUrl(this, goUrl);
                } else {
                    Intent intent = new Intent(this, WebBrowserActivity.class);
                    intent.putExtras(defaultExtras);
                    intent.putExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL", goUrl);
                    // The fixed URL overwrites the unfixed ARG_URL that was put into defaultExtras
                    // above.
                    intent.putExtra("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", goUrl);
                    this.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "NOT A VALID URL:>" + goUrl + "<", e);
                this.warningToast(R.string.warning_unable_to_show_url);
            }
        } else {
            Log.w(TAG, this.getClass().getSimpleName() + ".goURL() with not valid url!!! " + goUrl);
        }
    }

    /**
     * Selects the area whose id is passed in the intent extras.
     *
     * @return true if the area was found
     */
    protected boolean selectAreaFromIntent() {
        // A missing extra gives a null id, which is passed to selectArea as is.
        String areaId = getIntent().getStringExtra("com.vallenor.XTRA_AREA_ID");
        return this.selectArea(areaId);
    }

    private final DialogInterface.OnDismissListener dialogOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clears openDialog only for the registered dialog, and only while it is still
            // showing, after dismissing it.
            if (openDialog != null
                    && openDialog == dialog
                    && openDialog.isShowing()) {
                openDialog.dismiss();
                openDialog = null;
            }
        }
    };

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // setupActivity makes the super.onCreate call, which is why the missing-super lint warning
        // is suppressed. Church loading is always on here.
        this.setupActivity(savedInstanceState, true, 0);

        this.mWasOpenFromSearch = getIntent().getBooleanExtra(XTRA_FROM_SEARCH, false);

        // Registered after setupActivity, so the navigation manager and the super.onCreate state
        // both exist.
        this.navigationManager.registerOnBackStackChangedListener();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle instanceStates) {
        // Navigation state is saved before super so it goes into the same bundle the constructor
        // reads back in setupActivity.
        this.navigationManager.onSaveInstanceState(instanceStates);

        super.onSaveInstanceState(instanceStates);
    }

    @SuppressWarnings("unchecked")
    protected @Nullable <T extends Entry> T findEntry(@Nullable Church church, @Nullable Bundle extras) {
        // keine App-Abstuerze wenn post nicht gefunden wurde
        Entry entry = null;
        if (church == null || extras == null) {
            return (T) entry;
        }

        try {
            String areaId = extras.getString("com.vallenor.XTRA_AREA_ID");
            if (StringUtils.isNotBlank(areaId)) {
                AbstractArea area = church.getAreaById(areaId);

                if (area != null) {
                    String entryId = extras.getString("com.vallenor.XTRA_ENTRY_ID");

                    // Ein Entry kann nur gefunden werden, wo er geladen wurde.
                    if (area instanceof AbstractBasicFeedArea) {
                        AbstractBasicFeedArea listArea = (AbstractBasicFeedArea) area;
                        // getEntryById is called right after the initial load is started, without
                        // waiting on it.
                        if (!listArea.isLoaded()) {
                            listArea.loadInitialAsync();
                        }

                        entry = listArea.getEntryById(entryId);
                    }
                }
            }
        } catch (Exception error) {
            Log.w(TAG, error);
        }

        return (T) entry;
    }

    protected void goHomeChurch() {
        // Requires Google Play Services and a non-blank home church id; otherwise nothing happens.
        if (DeviceUtil.isGooglePlayServicesAvailable(this)) {
            String homeChurchId = this.app.getHomeChurchId();
            if (!StringsKt.isBlank(homeChurchId)) {
                goChurch(this, ChurchRepository.createChurch(homeChurchId));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The navigation manager handles the internal back history first.
        if (navigationManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates the up button to onBackPressed().
        onBackPressed();
        return true;
    }

    /**
     *
     * @param item
     * @return
     */
    @CallSuper
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the Up/Home item is handled here; every other item goes to super.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                return this.onSupportNavigateUp();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void handleClick(@NonNull final ClickTarget clickTarget) {
        handleClick(clickTarget, null);
    }

    /**
     * onClickXXX methods should delegate, handled by a Facade here
     *
     * @param clickTarget
     */
    public void handleClick(@NonNull final ClickTarget clickTarget, @Nullable Bundle extras) {
        // DEFER_TYPE targets are first classified by LinkArea from their URL, then dispatched like
        // explicit types.
        AbstractArea selectedArea;
        ClickTarget.GOTOITEMTYPE gotoItemType = clickTarget.getGotoItemType();
        if (gotoItemType == ClickTarget.GOTOITEMTYPE.DEFER_TYPE) {
            // We can display local and global urls
            gotoItemType = LinkArea.getLinkType(this.church, clickTarget.getGotoUrl());
        }

        switch (gotoItemType) {
            // Feed areas open the entry, treating the click target as an Entry. Other areas are
            // selected only when this activity is a ChurchActivity.
            case AreaItem: {
                String areaId = clickTarget.getAreaId();
                selectedArea = this.church.getAreaById(areaId);
                if (selectedArea instanceof AbstractBasicFeedArea) {
                    ((AbstractBasicFeedArea) selectedArea).showEntry(this, ((Entry)clickTarget), extras);
                } else if (selectedArea != null && this instanceof ChurchActivity) {
                    ((ChurchActivity)this).selectArea(selectedArea, extras);
                }
                break;
            }

            case Area: {
                // Looks up by id first and falls back to the first match by area type.
                selectedArea = this.church.getAreaById(clickTarget.getAreaId());
                if (selectedArea == null) {
                    selectedArea = church.getAreaByType(clickTarget.getAreaType());
                }

                if (selectedArea != null && this instanceof ChurchActivity) {
                    ((ChurchActivity)this).selectArea(selectedArea, extras);
                }
                break;
            }

            case WebUrl: {
                // The target's area id becomes goUrl's type id, and the target decides whether an
                // external browser is forced.
                goUrl(clickTarget.getGotoUrl(), clickTarget.getAreaId(), null, clickTarget.getTitle(), clickTarget.isUseExternalBrowser());
                break;
            }

            case Video: {
                if (clickTarget instanceof Media.MediaProvider) {
                    playVideo((Media.MediaProvider)clickTarget);
                } else {
                    Log.w(TAG, "handleClick() VIDEO target is not a MediaProvider");
                }

                break;
            }

            case Email: {
                sendEmail(clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            }

            case PhoneNumber: {
                Call.INSTANCE.makeCall(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            }

            case SMSNumber: {
                SMS.sendSMS(this, clickTarget.getGotoUrl(), clickTarget.getAreaId(), null);
                break;
            }

            case ExternalApp: {
                // When the church has no external app for the URL, the click is left unhandled.
                ExternalApp externalApp = this.church.getExternalAppForUrl(clickTarget.getGotoUrl());
                if (externalApp != null) {
                    externalApp.openApp(this, clickTarget.getGotoUrl());
                    break;
                }
            }
        }
    }

    /**
     * Starts the player only when the provider has media with a URL. The provider's arguments plus
     * the media parameters become the intent extras.
     */
    public void playVideo(@Nullable Media.MediaProvider videoProvider) {
        if (videoProvider != null) {
            Media media = videoProvider.getMedia();

            if (media != null && media.getUrl() != null) {
                Intent intent = new Intent(getApplication(), VideoPlayerActivity.class);
                Bundle bundle = videoProvider.getMediaArguments();
                media.addMediaParameters(bundle);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            Log.w(TAG, this.getInstanceTag() + ".playVideo() No video entry to play!");
        }
    }

    protected String getInstanceTag() {
        // Class name plus identity hash in hex, for example "ChurchActivity[1b6d3586]", so log
        // lines from separate instances can be told apart.
        return this.getClass().getSimpleName() + "[" + Integer.toHexString(System.identityHashCode(this)) + "]";
    }

    /**
     * Ignored when the layout provided no CenteredToolBar.
     */
    public void addToolbarViews(@NonNull View view, @NonNull ViewGroup.LayoutParams layoutParams) {
        if (toolbar != null) {
            toolbar.addToolbarViews(view, layoutParams);
        }
    }

    public void showToolbarViews() {
        if (toolbar != null) {
            toolbar.showToolbarViews();
        }
    }

    public void setUpIndicator() {
        setUpIndicator(true);
    }

    /**
     * Enables or disables the home button and the Up arrow together, and repaints the toolbar
     * background with the current menu colour.
     */
    public void setUpIndicator(boolean enable) {
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(enable);
            mActionBar.setDisplayHomeAsUpEnabled(enable);

            // Update the background of the toolbar as well
            if (toolbar != null) {
                toolbar.setBackgroundColor(this.getMenuBackColor());
            }
         }
    }

    public PermissionsUtils getPermissionsUtils() {
        return this.permissionsUtils;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The first child of the content frame becomes the root layout only when it is a
        // ViewGroup; otherwise the previous value stays.
        if (((ViewGroup)findViewById(android.R.id.content)).getChildAt(0) instanceof ViewGroup) {
            this.rootLayout = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        }

        // Runs after the content exists, so setupToolBar can find R.id.toolbar in the new layout.
        this.setupToolBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The view must be a ViewGroup; the cast throws otherwise.
        this.rootLayout = (ViewGroup)view;
        this.setupToolBar();
    }

    @NonNull
    public ThemeHelper getThemeHelper() {
        // Created on first use and reused afterwards.
        if (this.themeHelper == null) {
            this.themeHelper = new ThemeHelper(this);
        }
        return this.themeHelper;
    }

    /**
     * Returns early when the area hides its title or a page layout area is still loading. The
     * title field has already been updated in the second case.
     */
    public void setTitle(@Nullable AbstractArea area) {
        if (area != null) {
            if (!area.showAreaTitle()) {
                return;
            }

            String imgUrl = null;
            title = area.getLongTitle ();

            // When loading a pagelayout area wait for loading has finished.
            if (area instanceof PageLayoutArea) {
                if (!((PageLayoutArea) area).isLoaded()) {
                    return;
                }
            }

            // The church's nav logo wins for the home area. Otherwise the area's own nav bar logo
            // is used, and without either the text title is shown.
            if (area.isHomeArea() && church != null && StringUtils.isNotBlank(church.getNavLogoURL()))      {
                imgUrl = church.getNavLogoURL ();
            } else if (StringUtils.isNotBlank(area.getNavBarLogoURL())) {
                imgUrl = area.getNavBarLogoURL();
            }

            if (toolbar != null) {
                if (imgUrl != null) {
                    toolbar.showTitleImage();
                    toolbar.setImageUrl(imgUrl);
                    // A logo replaces the text, so the text title is not set.
                    title = null;
                } else {
                    toolbar.showTitleText ();
                    // The text title gets a fixed 10 dp left inset, and the right inset is kept.
                    toolbar.setContentInsetsAbsolute((int)ThemeHelper.dipToPixels(10), toolbar.getContentInsetRight());
                }
            }

            if (title != null) {
                setTitle(title);
            }

            invalidateOptionsMenu ();
        }
    }

    /**
     * Sets the activity title and the action bar title.
     */
    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and passes it to both the window title and the action bar when one is
        // bound.
        this.title = title;
        super.setTitle(title);
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * A no-op hook that subclasses may override.
     */
    public void setupDisplayHomeUp() {
        // Empty method can be overridden by subclasses
    }
}
