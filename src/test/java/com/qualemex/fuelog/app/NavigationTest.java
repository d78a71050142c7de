/*
 * Robolectric tests drive MainActivity through its drawer, toolbar icon, options menu, back key
 * and touch dispatch, then check the top fragment, the toolbar state, the fragment back stack and
 * the soft keyboard. Each test launches the app with AppDriver.start after newProcess has run
 * AppDriver.forgetPreferences. The toolbar helper folds the title, two menu item visibilities and
 * the drawer indicator flag into one string, so a whole toolbar state is checked with a single
 * assertEquals. The frames helper advances the main looper and calls computeScroll so a drawer
 * slide can finish before the next assertion.
 */
package com.qualemex.fuelog.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.MileageEntry;
import com.qualemex.fuelog.controller.fragment.MileageHistory;
import com.qualemex.fuelog.controller.fragment.RoadMap;
import com.qualemex.fuelog.controller.fragment.ViewExpanse;
import com.qualemex.fuelog.controller.fragment.ViewInsurance;
import com.qualemex.fuelog.controller.fragment.ViewMoto;
import com.qualemex.fuelog.controller.fragment.ViewServiceHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drawer, toolbar and back navigation, and the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Runs before every test, so each one starts from the same preferences rather than what an
     * earlier test stored.
     */
    @Before
    public void newProcess() {
        AppDriver.forgetPreferences();
    }

    /**
     * Clicks every ImageButton child of the toolbar, which the tests treat as the navigation icon:
     * the drawer toggle on the dashboard and the back arrow on a pushed screen. The loop does not
     * stop at the first match.
     */
    private static void clickNavigationIcon(MainActivity activity) {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        // Runs frames so that a drawer opened or closed by the click has finished sliding before
        // the caller asserts on it.
        frames(activity);
    }

    /** The host draws no frames; a drawn frame calls computeScroll, which is what moves the drawer. */
    private static void frames(MainActivity activity) {
        // Thirty 16 ms steps give about 480 ms of looper time, and computeScroll runs after each
        // step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
    }

    /** Title, then whether road map and add log show, then whether the icon is the drawer toggle. */
    private static String toolbar(MainActivity activity) {
        // At the dashboard this gives "Fuelog road=true add=true toggle=true"; "road" and "add"
        // are the road map and add log actions.
        return activity.getSupportActionBar().getTitle()
                + " road=" + activity.optionsMenu.findItem(R.id.action_road_map).isVisible()
                + " add=" + activity.optionsMenu.findItem(R.id.action_add_log).isVisible()
                + " toggle=" + activity.drawerToggle.isDrawerIndicatorEnabled();
    }

    @Test
    public void drawerItemsOpenTheirScreensOverTheDashboard() {
        MainActivity activity = AppDriver.start();
        assertEquals("Fuelog road=true add=true toggle=true", toolbar(activity));
        // Each row holds a drawer item id, the fragment class expected on top, and the expected
        // toolbar string; only the road map screen hides its own road map action, and no pushed
        // screen shows add log or the drawer toggle.
        Object[][] items = {
                {R.id.menu_log_entry, MileageEntry.class, "Fuel Entry road=true add=false toggle=false"},
                {R.id.menu_view_log, MileageHistory.class, "Fuel History road=true add=false toggle=false"},
                {R.id.menu_road_map, RoadMap.class, "Road Map road=false add=false toggle=false"},
                {R.id.menu_moto_list, ViewMoto.class, "My Vehicles road=true add=false toggle=false"},
                {R.id.menu_history, ViewServiceHistory.class, "Service History road=true add=false toggle=false"},
                {R.id.menu_insurance, ViewInsurance.class, "Insurance road=true add=false toggle=false"},
                {R.id.menu_expanse, ViewExpanse.class, "Expenses road=true add=false toggle=false"}};
        for (Object[] item : items) {
            AppDriver.drawer(activity, (Integer) item[0]);
            assertEquals(item[1], AppDriver.top(activity).getClass());
            assertEquals(item[2], toolbar(activity));

            // With the toggle off, the same toolbar icon acts as back and pops to the Dashboard,
            // so the next drawer item again starts from the root.
            clickNavigationIcon(activity); // back arrow
            assertTrue(AppDriver.top(activity) instanceof Dashboard);
            assertEquals("Fuelog road=true add=true toggle=true", toolbar(activity));
        }

        // The add log and road map actions push MileageEntry and then RoadMap above the Dashboard,
        // so three back-stack entries are expected.
        shadowOf(activity).clickMenuItem(R.id.action_add_log);
        AppDriver.idle();
        assertTrue(AppDriver.top(activity) instanceof MileageEntry);
        shadowOf(activity).clickMenuItem(R.id.action_road_map);
        AppDriver.idle();
        assertTrue(AppDriver.top(activity) instanceof RoadMap);
        assertEquals(3, activity.getFragmentManager().getBackStackEntryCount());

        AppDriver.drawer(activity, R.id.dashboard); // clears the stack down to a fresh Dashboard
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Fuelog road=true add=true toggle=true", toolbar(activity));
    }

    @Test
    public void backClosesTheDrawerThenPopsThenAsksToPressAgain() {
        MainActivity activity = AppDriver.start();
        clickNavigationIcon(activity); // drawer toggle at the root
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // At the root the first back press only closes the open drawer, and frames lets the close
        // animation run before isDrawerOpen is read.
        activity.onBackPressed();
        frames(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        AppDriver.drawer(activity, R.id.menu_insurance);
        // On a pushed screen, back pops to the Dashboard without any exit toast.
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
        assertNull("no exit prompt yet", ShadowToast.getLatestToast());

        activity.onBackPressed(); // a second press within 3 s would call System.exit
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.backPressedOnce);
        // After 3 s of looper time the backPressedOnce flag is expected to be cleared, and the app
        // stays on the Dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("the exit window has closed", activity.backPressedOnce);
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
    }

    @Test
    public void touchOutsideTheFocusedFieldHidesTheKeyboard() {
        MainActivity activity = AppDriver.start();
        AppDriver.drawer(activity, R.id.menu_log_entry);
        Fragment entry = AppDriver.top(activity);
        EditText price = entry.getView().findViewById(R.id.price_ed_txt);
        price.requestFocus();
        shadowOf(activity).setCurrentFocus(price); // the host's getCurrentFocus reads what the test sets
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can see whether the outside tap hides it.
        imm.showSoftInput(price, 0);
        int[] at = new int[2];
        // The field's screen position is the base for both taps: 5 px inside its top-left corner,
        // then 100 px below its bottom edge.
        price.getLocationOnScreen(at);

        tap(activity, at[0] + 5, at[1] + 5);
        assertTrue("a touch on the field keeps it", shadowOf(imm).isSoftInputVisible());
        tap(activity, at[0] + 5, at[1] + price.getHeight() + 100);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Sends an ACTION_DOWN and an ACTION_UP at the same point; both share down time t, and the up
     * event's event time is 50 ms later.
     */
    private static void tap(MainActivity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
