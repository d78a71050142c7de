/*
 * Checks what the drawer's Share and Rate items start, reading MainActivity's started intents from
 * Robolectric. Rate is tried twice on one activity: first with any intent accepted, then with
 * intent resolution switched on and only a browser able to answer.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Share and Rate items. */
@RunWith(RobolectricTestRunner.class)
public class ShareRateTest {

    /**
     * Must match the intent the browser is registered for below, or the fallback finds nothing to
     * open; it is http, while the share text ends with the https form.
     */
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.qualemex.fuelog";

    /**
     * Runs before and after each test so no preference state crosses from one test to another.
     */
    @Before
    @After
    public void freshPreferences() {
        AppDriver.forgetPreferences();
    }

    @Test
    public void shareOffersStoreLinkInChooser() {
        MainActivity main = AppDriver.start();
        AppDriver.drawer(main, R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send To", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real send intent inside EXTRA_INTENT, so action, type and extras
        // are read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Install Fuel Tracker", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the share text is pinned, so anything placed before the store link may
        // change freely.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Have a look at it ! https://play.google.com/store/apps/details?id=com.qualemex.fuelog"));
    }

    @Test
    public void rateOpensStoreElseWebPage() {
        MainActivity main = AppDriver.start();
        AppDriver.drawer(main, R.id.menu_rate); // a store app answers anything here
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.qualemex.fuelog", market.getDataString());

        // Only a browser installed: the market link finds no app, the web page opens instead.
        shadowOf(main.getApplication()).checkActivities(true);
        // With resolution on, the market intent finds no activity, because this browser is
        // registered only for the web intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        AppDriver.drawer(main, R.id.menu_rate);
        // The second Rate click must now start the web page, not the market link.
        assertEquals(WEB, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
