package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaBrowserServiceCompat;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.features.MoreFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start, for the start command (AppSession) and the tests: the launcher's intent for
 * MainActivity, then the main looper run (with the clock) while the app's own threads work, following the
 * activities the app starts as the system would, until the screen settles.
 */
public final class AppRunner {
    private static final long TIMEOUT_MS = 60_000;
    private static ActivityController<? extends Activity> current;
    public static final String MAIN_CAMPUS = "Main Campus";

    private AppRunner() { }

    /** The launcher's intent for MainActivity, with string extras given as "name=value". */
    public static Intent launcherIntent(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        for (String extra : extras) {
            int i = extra.indexOf('=');
            if (i > 0) intent.putExtra(extra.substring(0, i), extra.substring(i + 1));
        }
        return intent;
    }

    /**
     * Starts MainActivity from intent and returns the activity on screen once the app has settled. The app's
     * audio service is bound as the system binds it (created, its binder handed to the app); the device has its
     * camera and media store (MediaDevice).
     */
    public static Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's content providers, which the system creates with the app's process (Robolectric creates none)
        int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
        MediaDevice.install(app);
        ComponentName audio = new ComponentName(app, BackgroundAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(audio, Robolectric.buildService(BackgroundAudioService.class).create().get()
                .onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(audio)));
        current = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return settle();
    }

    /** The launcher's start, then the main campus chosen in the campus dialog that the sample church shows on a first start. */
    public static Activity startAtHome() throws Exception {
        start(launcherIntent());
        return chooseCampus(MAIN_CAMPUS);
    }

    /**
     * Taps the campus named name in the campus dialog of a multi-campus church (as its user would), if the app shows
     * it (only until a campus was chosen), then settles.
     */
    public static Activity chooseCampus(String name) throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null;
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        return settle();
    }

    /**
     * Runs the main looper, following the activities the app starts, until the screen settles (shows texts that stay
     * while the app's threads rest); returns the activity on screen.
     */
    public static Activity settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String last = "";
        int calm = 0;
        for (long end = System.currentTimeMillis() + TIMEOUT_MS; calm < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                ActivityController<? extends Activity> previous = current;
                previous.pause();
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                previous.stop();
                if (previous.get().isFinishing() || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) previous.destroy();
                calm = 0;
                continue;
            }
            String now = String.join("\n", texts(current.get()));
            calm = !now.isEmpty() && now.equals(last) && !appThreadsBusy() ? calm + 1 : 0;
            last = now;
            Thread.sleep(50);
        }
        return current.get();
    }

    /** The device turned: the activity on screen is recreated from its saved state, as the system does; returns it once settled. */
    public static Activity turn() throws Exception {
        current.recreate();
        return settle();
    }

    /**
     * The Home key: the activity on screen is paused and stopped as the system does when its user leaves the app,
     * and the clock runs on past the moment the app counts as in the background.
     */
    public static void home() {
        current.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The app brought back (from the launcher or the recent apps): the activity left restarts and resumes, then settles. */
    public static Activity returnToApp() throws Exception {
        current.restart().resume();
        return settle();
    }

    /** Runs the main looper while the app's threads work until condition holds, 60 s at the most; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** The shown TextView under v whose text is text, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row (or button) of the activity's windows that shows text: the nearest clickable view holding it. */
    public static void tap(Activity activity, String text) {
        View v = windows(activity).stream().map(w -> find(w, text)).filter(Objects::nonNull).findFirst().orElseThrow();
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        v.performClick();
    }

    /**
     * Opens the area that a ChurchActivity shows as title, as its user does: taps its button in the bottom menu, or
     * else More's, then scrolls the More list to the area's row and taps it. Runs the main looper a moment after.
     */
    public static void openArea(Activity activity, String title) throws Exception {
        Menu menu = activity.<BottomNavigationView>findViewById(R.id.menu).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                activity.findViewById(menu.getItem(i).getItemId()).performClick();
                waitFor(() -> true);
                return;
            }
        }
        if (title.equals("More")) throw new AssertionError("no More button in the bottom menu: " + texts(activity));
        openArea(activity, "More");
        Supplier<Optional<ListView>> more = () -> ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreFragment && f.getView() != null).map(f -> ((MoreFragment) f).getBinding().list).findFirst();
        waitFor(() -> more.get().isPresent());
        ListView list = more.get().orElseThrow();
        int row = IntStream.range(0, list.getCount()).filter(i -> title.equals(((AbstractArea) list.getItemAtPosition(i)).getLongTitle()))
                .findFirst().orElseThrow();
        list.setSelection(row);
        waitFor(() -> row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        waitFor(() -> true);
    }

    /**
     * The user's "Allow" in the system's dialog for the permissions the activity asked for last (the activity that
     * the activity started last): all granted (0), the dialog's answer handed back to the activity.
     */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));
    }

    /**
     * The activity's window and the windows shown above it (its dialogs, also those it showed before its own window
     * was added, as while it resumes), bottom first.
     */
    public static List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> windows = new ArrayList<>(List.of(decor));
        for (View w : all) {
            if (w != decor && w.isShown() && (all.indexOf(w) > all.indexOf(decor) || activityOf(w.getContext()) == activity)) windows.add(w);
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The texts shown in the activity's windows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View w : windows(activity)) collect(w, texts);
        return texts;
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /**
     * Whether a thread of the app (not the JVM's own) is running or waiting for a lock; a thread that waits in
     * native I/O (a socket or stream read) outside the app's own code and its HTTP requests is idle.
     */
    private static boolean appThreadsBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            Thread.State s = t.getState();
            ThreadGroup g = t.getThreadGroup();
            boolean inIo = e.getValue().length > 0 && e.getValue()[0].isNativeMethod()
                    && java.util.Arrays.stream(e.getValue()).noneMatch(f -> f.getClassName().matches("(com[.]vallenor|com[.]cyvaro|okhttp3|sun[.]net[.]www)[.].*"));
            if (t != Thread.currentThread() && g != null && !g.getName().matches("system|InnocuousThreadGroup")
                    && ((s == Thread.State.RUNNABLE && !inIo) || s == Thread.State.BLOCKED)) return true;
        }
        return false;
    }
}
