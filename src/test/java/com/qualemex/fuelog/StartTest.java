/*
 * Runs the launcher activity once under Robolectric. It checks that the application object exists,
 * that the motocare.sqlite database file is present and that a Dashboard fills the main container.
 */
package com.qualemex.fuelog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.model.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does and prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsDashboard() {
        MainActivity activity = AppDriver.start();

        assertNotNull(MyApplication.getInstance());
        assertTrue(activity.getDatabasePath("motocare.sqlite").exists());
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
        // Prints the visible texts to the test output for reading; nothing is asserted on them.
        System.out.println("On screen: " + AppDriver.texts(activity.getWindow().getDecorView()));
    }
}
