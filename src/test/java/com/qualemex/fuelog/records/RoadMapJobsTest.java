/*
 * Drives the app to check the road map, which merges refuellings, services, insurance and other
 * expenses of one vehicle into a single list. The test seeds two vehicles straight through the
 * database helper, opens the screen from the drawer, then reopens it from the toolbar and switches
 * vehicles with the spinner. Each row's text, icon and tint are checked through the shared row
 * check, extended here to the colour filters on the icon and its border.
 */
package com.qualemex.fuelog.records;

import static com.qualemex.fuelog.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.RoadMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.db.MotoCareHelper;

/** The road map of a vehicle. */
@RunWith(RobolectricTestRunner.class)
public class RoadMapJobsTest {

    @Test
    public void listsEveryTypeNewestFirstWithIconsAndStartMarkerOnOldest() {
        MainActivity activity = AppDriver.start();
        MotoCareHelper db = new MotoCareHelper(activity);
        db.insertMoto("Bike", "KA01", "Km", "Litre", null, "$", 0);
        db.insertMoto("Car", "KA02", "Mile", "Gallon", null, "€", 1);
        // The refuelling runs from 1000 to 1150 on 5 units for a cost of 500: 150 / 5 gives 30 per
        // unit and 500 / 150 gives 3.33 per distance. Only the cost and the date reach the road
        // map row.
        db.updateCurrentMileage(1, 1000, 1150, 500, 5, "2026-01-10", 30, 3.33f);
        db.insertService(1, 1100, "2026-02-10", 3000, 90, 150);
        db.insertExpanse(1, 9, 60, "2026-04-10", "misc");
        db.insertInsurance(1, 1, "2026-03-10", 900);
        db.insertExpanse(2, 5, 12, "2026-05-10", "toll");

        AppDriver.drawer(activity, R.id.menu_road_map);
        RecyclerView rows = AppDriver.top(activity).getView().findViewById(R.id.log_recycler_view);
        // The second vehicle's toll entry is left out, so four rows remain. They are ordered by
        // date with the newest first, not by insertion: the expense was inserted before the
        // insurance, yet its April date puts it above March.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertRow(row(rows, 0), "[Others] [10-Apr-2026] [$ 60] ", R.drawable.other, "#F720A3");
        assertRow(row(rows, 1), "[Insurance] [10-Mar-2026] [$ 900] ", R.drawable.insurance, "#86B04D");
        assertRow(row(rows, 2), "[Service] [10-Feb-2026] [$ 150] ", R.drawable.service, "#F7883F");
        // Only the oldest row carries the extra "Start:" label with its date.
        assertRow(row(rows, 3), "[Refueling] [10-Jan-2026] [$ 500] [Start: ] [10-Jan-2026] ", R.drawable.mileage, "#4B1055");

        // The toolbar action opens it too; the other vehicle shows only its own entry.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_road_map);
        AppDriver.idle();
        assertTrue(AppDriver.top(activity) instanceof RoadMap);
        View map = AppDriver.top(activity).getView();
        ((Spinner) map.findViewById(R.id.moto_spinner)).setSelection(1);
        // Position 1 selects the second vehicle. Its single entry is both the newest and the
        // oldest, so it also gets the Start marker, and its cost uses that vehicle's € sign.
        AppDriver.idle();
        rows = map.findViewById(R.id.log_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertRow(row(rows, 0), "[Toll Gate] [10-May-2026] [€ 12] [Start: ] [10-May-2026] ", R.drawable.tollbooth, "#7F5E85");
    }

    /** The shared row check, and on the road map the icon and its border tinted too. */
    private static void assertRow(View row, String texts, int icon, String tint) {
        RecordsTestBase.assertRow(row, texts, icon, tint);
        // PorterDuffColorFilter equality compares colour and mode, so the icon and the border must
        // both be tinted with exactly the row's colour in SRC_ATOP mode.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(tint), PorterDuff.Mode.SRC_ATOP);
        assertEquals(filter, ((ImageView) row.findViewById(R.id.expanse_type_img)).getColorFilter());
        assertEquals(filter, ((ImageView) row.findViewById(R.id.expanse_type_border_img)).getColorFilter());
    }
}
