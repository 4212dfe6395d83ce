/*
 * Starts the app under Robolectric against the stub server and checks what the user sees. The
 * launcher start lands on the home area with the feed's first item, the bottom menu's icons and
 * that entry's banner image drawn. The config is checked to point at the local server, a second
 * start after the server stops still shows the cached church, and a change to the church's info
 * made while the app is in the background shows on coming back. The server is ensured to be
 * running before each test, and the last test restores the stub data it swapped out.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class StartTest {
    /**
     * The title of the home feed's first entry, used both to check the feed and to find that
     * entry's view.
     */
    private static final String FIRST_HOME_ITEM = "Christmas Eve Candlelight Service";

    @Before
    public void server() {
        StubServer.ensureRunning();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherStartShowsHomeChurchAndFeed() throws Exception {
        Activity screen = AppRunner.startAtHome();
        assertEquals("Riverside Community Church", ((ChurchActivity) screen).getChurch().getName());
        assertEquals("home", ((ChurchActivity) screen).getArea().getId());
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(FIRST_HOME_ITEM));

        // each item of the bottom menu shows its icon, and the first entry its image (not the plain placeholder)
        ViewGroup items = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.menu)).getChildAt(0);
        assertEquals(5, items.getChildCount());
        for (int i = 0; i < items.getChildCount(); i++) {
            // More than one colour means the icon draws something, not a flat blank; the message
            // is the item's index.
            assertTrue(i + "", colours(items.getChildAt(i).findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view)) > 1);
        }
        View entry = AppRunner.find(screen.getWindow().getDecorView(), FIRST_HOME_ITEM);
        while (entry.findViewById(R.id.banner) == null) entry = (View) entry.getParent();
        View image = entry.findViewById(R.id.banner);
        // The banner is waited for because its image may not be drawn yet when the screen first
        // shows.
        assertTrue(AppRunner.waitFor(() -> image.isShown() && colours(image) > 1));
    }

    @Test
    public void settingsMoveBaseAndInfoUrl() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        // Polls at most 200 times 50 ms, about ten seconds, until the asynchronous start reports a
        // result.
        for (int i = 0; i < 200 && app.isAsyncInitializedSucessfully() == null; i++) Thread.sleep(50);
        assertEquals("http://localhost:8370/api/", app.getConfig().getBaseUrl());
        assertEquals("https://127.0.0.1/churches/1001/info.xml", app.getConfig().getChurchInfoUrl("1001"));
    }

    @Test
    public void secondStartWithServerStoppedShowsCachedChurch() throws Exception {
        AppRunner.startAtHome();
        // With the server stopped, the second start can only show the church from what the first
        // start stored.
        StubServer.stop();
        Activity screen = AppRunner.start(AppRunner.launcherIntent());
        assertEquals("Riverside Community Church", ((ChurchActivity) screen).getChurch().getName());
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(FIRST_HOME_ITEM));
    }

    @Test
    public void churchChangedWhileInTheBackgroundShowsOnComingBack() throws Exception {
        // The stub data is copied so that info.xml can be edited without changing the shared stub
        // files; Files.walk yields each directory before its contents, so directories exist before
        // files are copied into them.
        Path data = Path.of("target/stub-data");
        try (Stream<Path> files = Files.walk(Path.of("stubs/server/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(Path.of("stubs/server/data").relativize(f));
                if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StubServer.serve(data.toString());
        try {
            Activity screen = AppRunner.startAtHome();
            // The old address must be on screen first, so the later check can only pass once the
            // app has reloaded the changed file.
            AppRunner.openArea(screen, "About Us");
            assertTrue(AppRunner.waitFor(() -> AppRunner.texts(screen).stream().anyMatch(t -> t.startsWith("12 River Road"))));
            AppRunner.home();
            Path info = data.resolve("content/churches/1001/info.xml");
            // The served copy is edited while the app is in the background, changing both the time
            // value and the address.
            Files.writeString(info, Files.readString(info).replace("2026-12-01T09:00:00Z", "2026-12-02T09:00:00Z").replace("12 River Road", "14 River Road"));
            AppRunner.returnToApp();
            assertTrue(AppRunner.texts(screen).toString(), AppRunner.waitFor(() -> AppRunner.texts(screen).stream().anyMatch(t -> t.startsWith("14 River Road"))));
        } finally {
            // Serving the original folder again keeps the edited copy from leaking into later
            // tests, even when an assertion fails.
            StubServer.serve("stubs/server/data");
        }
    }

    /** How many colours the view draws (one for a blank icon or a plain placeholder). */
    private static long colours(View view) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Counts distinct ARGB values, so a view filled with one colour gives 1 and any drawn icon
        // or image gives more.
        return IntStream.of(pixels).distinct().count();
    }
}
