/*
 * Checks the update dialog MainActivity shows when launched with update extras, and the rules of
 * its compareVersions. Each launch resets Robolectric's dialog record first, so
 * getLatestAlertDialog sees only dialogs from that launch. The tests then press the dialog's
 * buttons and read the intent the activity started.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.controller.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update prompt. The remote-config stand-in re-reads the shipped defaults (latest_version 1.0,
 * is_major_update false) on every start and offers no other source, so a newer version reaches the
 * app through the launch extras; the remote path is seen with the shipped (equal) version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /**
     * Runs before and after each test so no stored preference carries over.
     */
    @Before
    @After
    public void freshPreferences() {
        AppDriver.forgetPreferences();
    }

    /**
     * Both extras are strings, "true" included; setup takes the activity through create, start and
     * resume, and the idle lets work posted during startup run before the caller checks.
     */
    private static MainActivity launchAnnouncing(String version) {
        ShadowAlertDialog.reset();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("update_available", "true").putExtra("version", version);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppDriver.idle();
        return main;
    }

    @Test
    public void newerVersionOffersUpdateAndCancel() {
        MainActivity main = launchAnnouncing("1.1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("What's new!!!\nBug fixes and improvements.\n\nDo you want to update?",
                shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        // Update must start the store's market link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("market://details?id=com.qualemex.fuelog",
                shadowOf(main).getNextStartedActivity().getDataString());

        // A fresh launch is needed because the first dialog was already answered; Cancel must
        // leave the new dialog dismissed.
        launchAnnouncing("1.1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sameOrUnparsableVersionShowsNothing() {
        AppDriver.start(); // remote path: the shipped latest_version equals the installed 1.0
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A version that does not parse as numbers is announced, yet no dialog appears.
        launchAnnouncing("1.x");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void compareVersionsRules() {
        MainActivity main = AppDriver.start();
        // Parts compare as numbers: 10 > 9 gives 1, where a string compare would put "1.10" first.
        assertEquals(1, main.compareVersions("1.10", "1.9"));
        // With equal leading parts the longer version is the greater.
        assertEquals(-1, main.compareVersions("1.2", "1.2.1"));
        // A trailing zero part still counts, so 2.0 is less than 2.0.0.
        assertEquals(-1, main.compareVersions("2.0", "2.0.0"));
        // The first part decides before length is looked at: 1 < 2.
        assertEquals(-1, main.compareVersions("1.0", "2"));
        assertEquals(0, main.compareVersions("1.0", "1.0"));
    }
}
