package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.vallenor.library.model.Church;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a church that the server does not know. It has a class (and so a JVM) of its own: the opened church becomes
 * the home church of the application that the app's singletons (the church view model) hold, and those outlive a
 * test, so the next start in the same JVM would load this church beside the new home church.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class UnknownChurchStartTest {
    @Before
    public void server() {
        StubServer.ensureRunning();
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
}
