/*
 * Checks the Dashboard against rows written straight into the database through MotoCareHelper,
 * reopening the Dashboard from the drawer after each write so it reads the new data. It covers the
 * shortcut buttons, the add-vehicle prompt, the reminder card, and the pie chart with its cost
 * rows for each period. Chart slices and cost rows are flattened to strings by assertChart and
 * compared whole.
 */
package com.qualemex.fuelog.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.AddExpanse;
import com.qualemex.fuelog.controller.fragment.AddInsurance;
import com.qualemex.fuelog.controller.fragment.AddMoto;
import com.qualemex.fuelog.controller.fragment.AddService;
import com.qualemex.fuelog.controller.fragment.MileageEntry;
import com.qualemex.fuelog.controller.fragment.MileageHistory;
import com.qualemex.fuelog.controller.fragment.RoadMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.db.MotoCareHelper;

/** The Dashboard's reminders, period chart, add-vehicle prompt and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends RecordsTestBase {

    @Test
    public void shortcutsOpenTheirScreens() {
        startWithTwoVehicles();
        int[] shortcuts = {R.id.dashboard_add_fuelog, R.id.dashboard_add_service, R.id.dashboard_add_insurance,
                R.id.dashboard_add_expanse, R.id.dashboard_view_roadmap, R.id.dashboard_view_fuel_history};
        Class<?>[] screens = {MileageEntry.class, AddService.class, AddInsurance.class,
                AddExpanse.class, RoadMap.class, MileageHistory.class};
        // shortcuts and screens are parallel arrays, so entry i of one must match entry i of the
        // other; each pass reopens the Dashboard because the previous shortcut replaced it.
        for (int i = 0; i < shortcuts.length; i++) {
            AppDriver.drawer(activity, R.id.dashboard);
            AppDriver.click(AppDriver.top(activity).getView(), shortcuts[i]);
            assertEquals(screens[i], AppDriver.top(activity).getClass());
        }
    }

    @Test
    public void addVehiclePromptShowsOnlyWithNoDataAndNoVehicle() {
        // Started with no vehicle and no records, so the prompt shows and the empty chart is
        // hidden.
        activity = AppDriver.start();
        View dashboard = AppDriver.top(activity).getView();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.add_moto_lay).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.pie_chart).getVisibility());
        AppDriver.click(dashboard, R.id.add_moto_lay);
        assertTrue(AppDriver.top(activity) instanceof AddMoto);

        // Once a vehicle exists, the reopened Dashboard hides the prompt.
        new MotoCareHelper(activity).insertMoto("Bike", "KA01", "Km", "Litre", null, "$", 0);
        AppDriver.drawer(activity, R.id.dashboard);
        assertEquals(View.GONE, AppDriver.top(activity).getView().findViewById(R.id.add_moto_lay).getVisibility());
    }

    @Test
    public void reminderCardHiddenWithNoneAndListsDueServicesAndInsurance() {
        startWithTwoVehicles();
        assertEquals(View.GONE, AppDriver.top(activity).getView().findViewById(R.id.dashboard_reminder_card).getVisibility());

        // Dates are stored as yyyy-MM-dd text; using today keeps the Bike rows current whenever
        // the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Bike: odometer 14900, service due at 15000 (within 200), by date a year away.
        db.updateCurrentMileage(1, 1000, 14900, 500, 5, today, 30, 3);
        // Last service at 12000 plus a 3000 interval gives 15000, and 15000 − 14900 = 100, the
        // remaining distance asserted below.
        db.insertService(1, 12000, today, 3000, 365, 150);
        // A one-year term starting today is far from expiry, so Bike gets no insurance reminder.
        db.insertInsurance(1, 1, today, 700);
        // Car: service due by date long ago, insurance ended long ago.
        db.insertService(2, 500, "2000-01-01", 10000, 30, 40);
        db.insertInsurance(2, 1, "2000-01-01", 300);
        AppDriver.drawer(activity, R.id.dashboard);

        View dashboard = AppDriver.top(activity).getView();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_reminder_card).getVisibility());
        String reminders = AppDriver.texts(dashboard.findViewById(R.id.dashboard_reminder_lay));
        // contains is used because the overdue and expired amounts grow with the current date.
        assertTrue(reminders, reminders.contains("[Car - Service Reminder] [Over due of "));
        assertTrue(reminders, reminders.contains("[Bike - Service Reminder] [100 kms Remaining.] "));
        assertTrue(reminders, reminders.contains("[Car - Insurance Reminder] [Insurance expired "));
        assertFalse(reminders, reminders.contains("Bike - Insurance Reminder"));
    }

    @Test
    public void periodSpinnerRedrawsPieChartAndCostRows() {
        startWithTwoVehicles();
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        db.insertService(1, 12000, today, 3000, 365, 150);
        // The service is on Bike and this type-4 Water wash expense is on Car, yet both land in
        // one chart, so the chart totals all vehicles.
        db.insertExpanse(2, 4, 25, today, "");
        // Dated mid-June of the previous calendar year, this falls only in the last-year and
        // all-time periods.
        db.insertInsurance(2, 1, (now.get(Calendar.YEAR) - 1) + "-06-15", 900);
        AppDriver.drawer(activity, R.id.dashboard);
        View dashboard = AppDriver.top(activity).getView();

        // This month, the first period.
        assertChart(dashboard, "Service 150.0 #F7883F, Water wash 25.0 #20A7E4 ", "[Service] [150.0] [Water wash] [25.0] ");
        selectPeriod(dashboard, 5); // last year
        assertChart(dashboard, "Insurance 900.0 #86B04D ", "[Insurance] [900.0] ");
        selectPeriod(dashboard, 1); // last month: nothing
        // With no cost in the period, the chart is hidden and no cost rows remain.
        assertEquals(View.GONE, dashboard.findViewById(R.id.pie_chart).getVisibility());
        assertEquals("", AppDriver.texts(dashboard.findViewById(R.id.dashboard_details_lay)));
        selectPeriod(dashboard, 6); // all time
        // All time joins the three slices in the order Service, Insurance, Water wash, each
        // keeping its colour.
        assertChart(dashboard, "Service 150.0 #F7883F, Insurance 900.0 #86B04D, Water wash 25.0 #20A7E4 ",
                "[Service] [150.0] [Insurance] [900.0] [Water wash] [25.0] ");
    }

    /**
     * The idle after setSelection lets the work the selection posts run before the checks.
     */
    private static void selectPeriod(View dashboard, int position) {
        ((Spinner) dashboard.findViewById(R.id.date_filter_spinner)).setSelection(position);
        AppDriver.idle();
    }

    /**
     * Builds "label value #RRGGBB" for each slice, joined by ", ", then compares the cost rows'
     * texts. Masking with 0xFFFFFF drops alpha, so 0xFFF7883F prints as #F7883F; float values
     * print as 150.0.
     */
    private static void assertChart(View dashboard, String slices, String rows) {
        PieChart chart = dashboard.findViewById(R.id.pie_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        List<PieEntry> entries = chart.getData().getDataSet().getEntries();
        List<Integer> colors = chart.getData().getDataSet().getColors();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            out.append(i > 0 ? ", " : "").append(entries.get(i).getLabel()).append(' ').append(entries.get(i).getValue())
                    .append(String.format(" #%06X", colors.get(i) & 0xFFFFFF));
        }
        // The trailing space makes the slice string end like the bracketed texts output.
        assertEquals(slices, out.append(' ').toString());
        assertEquals(rows, AppDriver.texts(dashboard.findViewById(R.id.dashboard_details_lay)));
    }
}
