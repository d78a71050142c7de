/*
 * Drives the add-service form and the service history of the app under Robolectric, reading
 * results back through the database helper held by the shared test base. The tests reach the form
 * from the dashboard and from the history, and walk its validation one error per save. They check
 * the live hints that derive the next target reading and date. In the history they check the
 * upcoming-service message, single deletes and clearing one vehicle's records, including the
 * road-map entries tied to them.
 */
package com.qualemex.fuelog.records;

import static com.qualemex.fuelog.AppDriver.confirm;
import static com.qualemex.fuelog.AppDriver.text;
import static com.qualemex.fuelog.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.AddService;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.ViewServiceHistory;
import com.qualemex.fuelog.model.entity.MotoService;
import com.qualemex.fuelog.model.entity.RoadMapLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add a service, and the service history. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends RecordsTestBase {

    @Test
    public void addsServiceFromDashboardAndFromHistoryWithItsVehicle() {
        startWithTwoVehicles();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_service);
        View form = AppDriver.top(activity).getView();
        fill(form, "12000", "150", "3000", "90");
        // Months are zero-based here, so 0 picks January and the service is stored as 2026-01-05.
        pickDate(form, R.id.service_date_ed_txt, 2026, 0, 5);
        AppDriver.click(form, R.id.save_txt);

        assertEquals("Service added successfully. We will remind your next service.", toast());
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
        MotoService saved = (MotoService) db.getServices(1).get(0);
        // The reading and the cost come back as floats, while the two intervals stay whole
        // numbers.
        assertEquals("12000.0 2026-01-05 3000 90 150.0", saved.getServiceKms() + " " + saved.getServiceDate()
                + " " + saved.getNextKms() + " " + saved.getNextDays() + " " + saved.getServiceCost());
        RoadMapLog log = (RoadMapLog) db.getRoadMapLogs(1).get(0);
        // Saving a service also writes a road-map log carrying the same cost and date.
        assertEquals("2 150.0 2026-01-05", log.getLogType() + " " + log.getLogCost() + " " + log.getLogDate());

        // From the history the vehicle chosen there comes preselected.
        AppDriver.drawer(activity, R.id.menu_history);
        View list = AppDriver.top(activity).getView();
        ((Spinner) list.findViewById(R.id.moto_spinner)).setSelection(1);
        AppDriver.idle();
        // The history's spinner was moved to the second vehicle just before, so the form opened
        // from its button must start on position 1 rather than on the dashboard's vehicle.
        AppDriver.click(list, R.id.add_service_fab);
        form = AppDriver.top(activity).getView();
        assertEquals(1, ((Spinner) form.findViewById(R.id.moto_spinner)).getSelectedItemPosition());
        fill(form, "500", "40", "1000", "30");
        AppDriver.click(form, R.id.save_txt);

        // Saving from the history returns to it, and the refreshed list shows the new row in the
        // second vehicle's distance unit.
        assertTrue(AppDriver.top(activity) instanceof ViewServiceHistory);
        assertTrue(AppDriver.texts(list).contains("[Serviced at] [500 Mile] "));
        assertEquals(1, db.getServices(1).size());
        // Each save was stored under the vehicle selected in its form, one service per vehicle.
        assertEquals(1, db.getServices(2).size());
    }

    @Test
    public void addServiceShowsEachErrorInTurnAndLiveHints() {
        startWithTwoVehicles();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_service);
        View form = AppDriver.top(activity).getView();
        pickDate(form, R.id.service_date_ed_txt, 2026, 0, 5);

        // Each save reports only the first failing field, in the order reading, cost, interval in
        // distance, interval in days, and stays on the form.
        assertSaveError(form, R.id.service_kms_lay, "Enter the serviced reading in Km");
        type(form, R.id.service_kms_ed_txt, "12000");
        // The hint under the interval field follows the reading as it is typed, before any
        // interval is entered.
        assertEquals("Target km after 12000 Kms", text(form, R.id.next_kms_hint_txt));
        assertSaveError(form, R.id.service_cost_lay, "Please enter service cost");
        // Moving on to the next error clears the reading field's earlier one.
        assertNull(((TextInputLayout) form.findViewById(R.id.service_kms_lay)).getError());
        type(form, R.id.service_cost_ed_txt, "150");
        assertSaveError(form, R.id.next_kms_lay, "Enter the service interval in Km");
        type(form, R.id.next_kms_ed_txt, "0");
        // A zero interval gets its own message, distinct from an empty field.
        assertSaveError(form, R.id.next_kms_lay, "The service interval cannot be 0 Km");
        type(form, R.id.next_kms_ed_txt, "3000");
        // The target is the reading plus the interval: 12000 + 3000 = 15000.
        assertEquals("Next service will be after 15000 Kms", text(form, R.id.next_kms_hint_txt));
        assertSaveError(form, R.id.next_days_lay, "Enter the service interval in days");
        assertEquals("From serviced date", text(form, R.id.next_days_hint_txt));
        type(form, R.id.next_days_ed_txt, "0");
        assertSaveError(form, R.id.next_days_lay, "The service interval in days cannot be 0");
        type(form, R.id.next_days_ed_txt, "30");
        // The target date is the service date plus the days: 2026-01-05 + 30 days = 2026-02-04.
        assertEquals("Target date will be after 2026-02-04", text(form, R.id.next_days_hint_txt));

        assertTrue(AppDriver.top(activity) instanceof AddService);
        // No attempt got past validation, so vehicle 1 has no service stored.
        assertTrue(db.getServices(1).isEmpty());
    }

    @Test
    public void addServiceWithNoVehicleAsksForOne() {
        activity = AppDriver.start();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_service);
        View form = AppDriver.top(activity).getView();
        type(form, R.id.service_kms_ed_txt, "12000");
        // Typing a reading and then clearing it runs the live hint over an empty value. Saving
        // then reports the missing vehicle rather than the missing reading.
        type(form, R.id.service_kms_ed_txt, "");
        AppDriver.click(form, R.id.save_txt);

        assertEquals("Please add a Vehicle to proceed", toast());
        assertTrue(AppDriver.top(activity) instanceof AddService);
    }

    @Test
    public void historyShowsRowsAndUpcomingMessageThenDeletesAndClears() {
        startWithTwoVehicles();
        db.insertService(1, 9000, "2025-10-01", 3000, 90, 120);
        db.insertService(1, 12000, "2026-01-05", 3000, 90, 150);
        db.insertService(2, 500, "2026-02-01", 1000, 30, 40);
        AppDriver.drawer(activity, R.id.menu_history);
        View list = AppDriver.top(activity).getView();
        RecyclerView rows = list.findViewById(R.id.service_recycler_view);

        // The newest service is on top. Its next date is 2026-01-05 + 90 days = 05-Apr-2026, and
        // its next reading is 12000 + 3000 = 15000.
        assertEquals("[Serviced at] [12000 Km] [Service date] [05-Jan-2026] [Cost] [$ 150] [Next service at] "
                + "[15000 Km] [Next service date] [05-Apr-2026] [Delete] ", AppDriver.texts(rows.getChildAt(0)));
        assertEquals(2, rows.getAdapter().getItemCount());
        // The reminder is derived from the newest service of the selected vehicle.
        assertEquals("Upcoming service will be 05-Apr-2026 or 15000 Km which comes first",
                text(list, R.id.next_service_kms));

        rows.getChildAt(0).findViewById(R.id.view_service_row_delete_img).performClick();
        confirm();
        assertEquals("Service record removed successfully", toast());
        assertEquals(1, rows.getAdapter().getItemCount());
        // With the top row gone, the reminder is recomputed from the 9000 service: 9000 + 3000 =
        // 12000, and 2025-10-01 + 90 days = 30-Dec-2025.
        assertEquals("Upcoming service will be 30-Dec-2025 or 12000 Km which comes first",
                text(list, R.id.next_service_kms));
        // Deleting a service also drops its road-map log, leaving the one from the other service.
        assertEquals(1, db.getRoadMapLogs(1).size());

        AppDriver.click(list, R.id.clear_service_log);
        confirm();
        assertEquals("All service records removed successfully", toast());
        assertEquals(0, rows.getAdapter().getItemCount());
        // With no records left, the whole reminder block is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.service_reminder_lay).getVisibility());
        assertTrue(db.getRoadMapLogs(1).isEmpty());
        // Clearing only touches the selected vehicle; the second vehicle's service survives.
        assertEquals(1, db.getServices(2).size());
    }

    private static void fill(View form, String kms, String cost, String nextKms, String nextDays) {
        type(form, R.id.service_kms_ed_txt, kms);
        type(form, R.id.service_cost_ed_txt, cost);
        type(form, R.id.next_kms_ed_txt, nextKms);
        type(form, R.id.next_days_ed_txt, nextDays);
    }

    private static void assertSaveError(View form, int layout, String error) {
        AppDriver.click(form, R.id.save_txt);
        // String.valueOf turns the layout's CharSequence error, or null, into a String, so the
        // comparison is on text and not on the runtime type.
        assertEquals(error, String.valueOf(((TextInputLayout) form.findViewById(layout)).getError()));
    }

    /**
     * Setting the text fires the form's text watchers just as typing would, which is what drives
     * the live hints.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }
}
