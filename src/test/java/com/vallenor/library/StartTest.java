package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.vallenor.library.model.Church;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class StartTest {
    private static final String FIRST_HOME_ITEM = "Christmas Eve Candlelight Service";

    @Before
    public void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void launcherStartShowsHomeChurchAndFeed() throws Exception {
        Activity screen = AppRunner.startAtHome();
        assertEquals("Riverside Community Church", ((ChurchActivity) screen).getChurch().getName());
        assertEquals("home", ((ChurchActivity) screen).getArea().getId());
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(FIRST_HOME_ITEM));
    }

    @Test
    public void settingsMoveBaseAndInfoUrl() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && app.isAsyncInitializedSucessfully() == null; i++) Thread.sleep(50);
        assertEquals("http://localhost:8370/api/", app.getConfig().getBaseUrl());
        assertEquals("https://127.0.0.1/churches/1001/info.xml", app.getConfig().getChurchInfoUrl("1001"));
    }

    @Test
    public void unknownChurchOpensUnloadedWithNoArea() throws Exception {
        LibAbstractActivity.goChurch(AppRunner.startAtHome(), "9999", null, false);
        Activity screen = AppRunner.settle();
        Church church = ((ChurchActivity) screen).getChurch();
        assertEquals("9999", church.getId());
        assertFalse(church.isLoaded());
        assertNull(((ChurchActivity) screen).getArea());
    }

    @Test
    public void secondStartWithServerStoppedShowsCachedChurch() throws Exception {
        AppRunner.startAtHome();
        StubServer.stop();
        Activity screen = AppRunner.start(AppRunner.launcherIntent());
        assertEquals("Riverside Community Church", ((ChurchActivity) screen).getChurch().getName());
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(FIRST_HOME_ITEM));
    }
}
