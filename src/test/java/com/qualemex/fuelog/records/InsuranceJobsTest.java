/*
 * Drives AddInsurance from the Dashboard shortcut and from the insurance list, and checks the list
 * against rows written straight into MotoCareHelper. It verifies the form's term counter, its cost
 * check and the saved record. It then checks the list's end dates, its renewal line, a single
 * delete and clear-all, each followed by the road map log count.
 */
package com.qualemex.fuelog.records;

import static com.qualemex.fuelog.AppDriver.confirm;
import static com.qualemex.fuelog.AppDriver.row;
import static com.qualemex.fuelog.AppDriver.text;
import static com.qualemex.fuelog.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.AddInsurance;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.ViewInsurance;
import com.qualemex.fuelog.model.entity.MotoInsurance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add insurance, and the insurance list. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest extends RecordsTestBase {

    @Test
    public void addsInsuranceFromDashboardAndFromList() {
        startWithTwoVehicles();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_insurance);
        View form = AppDriver.top(activity).getView();
        // Two plus clicks from the starting 1 year give the term of 3 saved below.
        AppDriver.click(form, R.id.plus_img);
        AppDriver.click(form, R.id.plus_img);
        // Month 2 is the picker's zero-based index, so this is stored as 2025-03-01.
        pickDate(form, R.id.insurance_date_ed_txt, 2025, 2, 1);
        ((EditText) form.findViewById(R.id.insurance_cost_ed_txt)).setText("900");
        AppDriver.click(form, R.id.save_txt);

        assertEquals("Insurance added successfully. We will remind you before expire.", toast());
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
        // The shortcut's form defaults to the first vehicle, Bike.
        MotoInsurance saved = (MotoInsurance) db.getInsurances(1).get(0);
        assertEquals("3 2025-03-01 900.0", saved.getInsuranceValidYears() + " " + saved.getInsuranceDate()
                + " " + saved.getInsuranceCost());

        AppDriver.drawer(activity, R.id.menu_insurance);
        View list = AppDriver.top(activity).getView();
        ((Spinner) list.findViewById(R.id.moto_spinner)).setSelection(1);
        AppDriver.idle();
        AppDriver.click(list, R.id.add_insurance_fab);
        form = AppDriver.top(activity).getView();
        // The form opens on the vehicle chosen in the list, Car.
        assertEquals(1, ((Spinner) form.findViewById(R.id.moto_spinner)).getSelectedItemPosition());
        ((EditText) form.findViewById(R.id.insurance_cost_ed_txt)).setText("450");
        AppDriver.click(form, R.id.save_txt);

        assertTrue(AppDriver.top(activity) instanceof ViewInsurance);
        // The list view taken before the form opened now shows the new row, priced in Car's
        // currency.
        assertTrue(AppDriver.texts(list).contains("[Cost] [€ 450] "));
        assertEquals(1, db.getInsurances(1).size());
        assertEquals(1, db.getInsurances(2).size());
    }

    @Test
    public void termStaysWithinOneToTenAndAnEmptyCostIsRefused() {
        startWithTwoVehicles();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_insurance);
        View form = AppDriver.top(activity).getView();
        // Minus at 1 stays at 1, and eleven plus clicks stop at 10.
        AppDriver.click(form, R.id.minus_img);
        assertEquals("1", text(form, R.id.insurance_years_txt));
        for (int i = 0; i < 11; i++) {
            AppDriver.click(form, R.id.plus_img);
        }
        assertEquals("10", text(form, R.id.insurance_years_txt));
        AppDriver.click(form, R.id.minus_img);
        assertEquals("9", text(form, R.id.insurance_years_txt));

        // With no cost, the form is refused and stays open, and nothing is stored.
        AppDriver.click(form, R.id.save_txt);
        assertEquals("Please enter insurance cost",
                String.valueOf(((TextInputLayout) form.findViewById(R.id.insurance_cost_lay)).getError()));
        assertTrue(AppDriver.top(activity) instanceof AddInsurance);
        assertTrue(db.getInsurances(1).isEmpty());
    }

    @Test
    public void listShowsEndDatesAndRenewalThenDeletesAndClears() {
        startWithTwoVehicles();
        db.insertInsurance(1, 1, "2024-03-01", 700);
        db.insertInsurance(1, 2, "2025-03-01", 900);
        db.insertInsurance(2, 1, "2025-06-10", 300);
        AppDriver.drawer(activity, R.id.menu_insurance);
        View list = AppDriver.top(activity).getView();
        RecyclerView rows = list.findViewById(R.id.insurance_recycler_view);

        // The end date is the start plus the term, less one day: 2025-03-01 with 2 years gives
        // 28-Feb-2027. Rows are ordered newest start first, and the renewal line uses the latest
        // end date.
        assertEquals("[Start date] [01-Mar-2025] [End date] [28-Feb-2027] [Cost] [$ 900] [Delete] ",
                AppDriver.texts(row(rows, 0)));
        assertEquals("[Start date] [01-Mar-2024] [End date] [28-Feb-2025] [Cost] [$ 700] [Delete] ",
                AppDriver.texts(row(rows, 1)));
        assertEquals("Renew insurance before 28-Feb-2027", text(list, R.id.next_insurance_date));

        row(rows, 0).findViewById(R.id.insurance_row_delete_img).performClick();
        confirm();
        assertEquals("Insurance record removed successfully", toast());
        assertEquals(1, rows.getAdapter().getItemCount());
        // With the newer record gone, renewal falls back to the remaining record's end date.
        assertEquals("Renew insurance before 28-Feb-2025", text(list, R.id.next_insurance_date));
        // One of Bike's two road map logs is left, so each insurance has its own log, removed with
        // it.
        assertEquals(1, db.getRoadMapLogs(1).size());

        // Clearing removes all of Bike's insurance records and logs and hides the reminder line,
        // while Car's record stays.
        AppDriver.click(list, R.id.clear_insurance_log);
        confirm();
        assertEquals("All insurance records removed successfully", toast());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.insurance_reminder_lay).getVisibility());
        assertTrue(db.getRoadMapLogs(1).isEmpty());
        assertEquals(1, db.getInsurances(2).size());
    }
}
