/*
 * Tests MainActivity's interstitial ad counter and its "Loading..." spinner with
 * AppConstants.showAds on or off and the network connected or absent, and checks that list screens
 * keep their data rows when no native ad loads. The start helper launches the app, then overrides
 * showAds and sets the shadow connectivity state. spinnerAfterDrawer picks a drawer item without
 * letting time pass, so the spinner is seen before the failed load is handled. In these tests each
 * load fails with no fill, so the expected outcome is that the spinner closes and navigation
 * carries on.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.RoadMap;
import com.qualemex.fuelog.controller.fragment.ViewInsurance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.db.MotoCareHelper;
import app.model.AppConstants;

/** Ads through the stand-ins (every load fails with no fill) with show_ads switched on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs both before and after each test, so a showAds value set to true here cannot reach other
     * test classes sharing the static field.
     */
    @Before
    @After
    public void reset() {
        AppDriver.forgetPreferences();
        AppConstants.showAds = false;
    }

    private static MainActivity start(boolean showAds, boolean online) {
        MainActivity main = AppDriver.start();
        AppConstants.showAds = showAds; // the start applied the shipped show_ads (false)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online; null active network info means offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        return main;
    }

    /** Picks a drawer item and reports whether the "Loading..." spinner is up before time passes. */
    private static boolean spinnerAfterDrawer(MainActivity main, int itemId) {
        // performIdentifierAction fires the drawer item directly, and nothing is idled before the
        // latest dialog is read.
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing()
                && AppDriver.texts(dialog.getWindow().getDecorView()).contains("[Loading...]");
    }

    @Test
    public void navigationsCountToInterstitialAndFailedLoadLeavesAppUsable() {
        MainActivity main = start(true, true);
        assertEquals(-1, main.adCounter); // -interstitial_init

        // One navigation takes the counter from -1 to 0 without showing a spinner.
        shadowOf(main).clickMenuItem(R.id.action_road_map);
        AppDriver.idle();
        assertEquals(0, main.adCounter);
        assertNull(ShadowDialog.getLatestDialog());

        // The next navigation raises the spinner, and after the failed load it is dismissed while
        // ViewInsurance still opens.
        assertTrue(spinnerAfterDrawer(main, R.id.menu_insurance));
        AppDriver.idle(); // the load fails with no fill
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.top(main) instanceof ViewInsurance);

        // Two back presses pop ViewInsurance and RoadMap, leaving the Dashboard.
        main.onBackPressed();
        main.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.top(main) instanceof Dashboard);
        main.findViewById(R.id.dashboard_add_service).performClick(); // a dashboard shortcut
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no ad was shown, so it tries again
        AppDriver.idle();
        // Three navigations in all take the counter from -1 to 2.
        assertEquals(2, main.adCounter);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noLoadWhenAdsOffOrOffline() {
        MainActivity main = start(false, true);
        // With showAds off, navigations still advance the counter (1 here) but no spinner appears.
        AppDriver.drawer(main, R.id.menu_history);
        assertFalse(spinnerAfterDrawer(main, R.id.menu_insurance));
        assertEquals(1, main.adCounter);

        // With ads on but no network, the counter still advances to 2 and no spinner appears.
        AppConstants.showAds = true;
        ConnectivityManager cm = (ConnectivityManager) main.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(spinnerAfterDrawer(main, R.id.menu_expanse));
        assertEquals(2, main.adCounter);
    }

    @Test
    public void listsKeepTheirRowsWhenNoNativeAdArrives() {
        MainActivity main = start(true, true);
        MotoCareHelper db = new MotoCareHelper(main);
        db.insertMoto("Bike", "KL 1", "km", "l", null, "$", 0);
        db.insertMoto("Car", "KL 2", "km", "l", null, "$", 0);
        // Bike gets two fill-ups and Car one, with fixed dates and values.
        db.updateCurrentMileage(1, 1000, 1150, 500, 5, "2024-01-05", 30, 3.33f);
        db.updateCurrentMileage(1, 1150, 1300, 400, 4, "2024-01-15", 37.5f, 2.67f);
        db.updateCurrentMileage(2, 200, 300, 100, 2, "2024-01-06", 50, 1);

        AppDriver.drawer(main, R.id.menu_view_log);
        View history = AppDriver.top(main).getView();
        // With no native ad loaded, the history adapter is expected to count two rows, and the
        // road map adapter below the same.
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.log_recycler_view)).getAdapter().getItemCount());

        AppDriver.drawer(main, R.id.menu_road_map);
        assertTrue(AppDriver.top(main) instanceof RoadMap);
        View roadMap = AppDriver.top(main).getView();
        assertEquals(2, ((RecyclerView) roadMap.findViewById(R.id.log_recycler_view)).getAdapter().getItemCount());
    }
}
