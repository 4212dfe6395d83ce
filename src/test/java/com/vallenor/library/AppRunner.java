package com.vallenor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start, for the start command (AppSession) and the tests: the launcher's intent for
 * MainActivity, then the main looper run (with the clock) while the app's own threads work, following the
 * activities the app starts as the system would, until the screen settles.
 */
public final class AppRunner {
    private static final long TIMEOUT_MS = 60_000;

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

    /** Starts MainActivity from intent and returns the activity on screen once the app has settled. */
    public static Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> current = Robolectric.buildActivity(MainActivity.class, intent).setup();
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
            calm = now.equals(last) && !appThreadsBusy() ? calm + 1 : 0;
            last = now;
            Thread.sleep(50);
        }
        return current.get();
    }

    /** The activity's window and the windows shown above it (its dialogs), bottom first. */
    public static List<View> windows(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> windows = new ArrayList<>(List.of(decor));
        for (View w : all.subList(all.indexOf(decor) + 1, all.size())) {
            if (w.isShown()) windows.add(w);
        }
        return windows;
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

    /** Whether a thread of the app (not the JVM's own) is running or waiting for a lock. */
    private static boolean appThreadsBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State s = t.getState();
            ThreadGroup g = t.getThreadGroup();
            if (t != Thread.currentThread() && g != null && !g.getName().matches("system|InnocuousThreadGroup")
                    && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)) return true;
        }
        return false;
    }
}
