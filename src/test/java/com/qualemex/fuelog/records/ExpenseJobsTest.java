/*
 * Drives the expense list and the AddExpanse form as a user does: picking spinner positions,
 * typing costs, picking dates and confirming dialogs. After each save or delete it checks the
 * toast, the list rows through assertRow, and the road map logs read back from MotoCareHelper,
 * with each expense checked against one matching log.
 */
package com.qualemex.fuelog.records;

import static com.qualemex.fuelog.AppDriver.row;
import static com.qualemex.fuelog.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.AddExpanse;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.ViewExpanse;
import com.qualemex.fuelog.model.entity.Expanse;
import com.qualemex.fuelog.model.entity.RoadMapLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The expense list with AddExpanse's add, edit and the row's delete. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseJobsTest extends RecordsTestBase {

    @Test
    public void addsEditsAndDeletesExpensesWithTheirRoadMapEntries() {
        startWithTwoVehicles();
        AppDriver.drawer(activity, R.id.menu_expanse);
        View list = AppDriver.top(activity).getView();
        RecyclerView rows = list.findViewById(R.id.expanse_recycler_view);
        AppDriver.click(list, R.id.add_expanse_fab);
        // Position 1 is stored as type 4 and shown as Water wash; month 2 is the picker's
        // zero-based index, so the date reads 02-Mar-2026.
        fillAndSave(1, "25", 2, 2);
        assertEquals("Expense added successfully", toast());
        AppDriver.click(list, R.id.add_expanse_fab);
        // Position 6 becomes stored type 9, Others; in every case here, stored id = position + 3.
        fillAndSave(6, "60", 3, 1);

        // Saving from the list's button returns to the list, not the Dashboard.
        assertTrue(AppDriver.top(activity) instanceof ViewExpanse);
        // Stored type ids 9 and 4 are read back as types.get(type - 3): Others and Water wash.
        assertRow(row(rows, 0), "[Others] [01-Apr-2026] [$ 60] [Delete] ", R.drawable.other, "#F720A3");
        assertRow(row(rows, 1), "[Water wash] [02-Mar-2026] [$ 25] [Delete] ", R.drawable.car_wash, "#20A7E4");

        row(rows, 1).performClick();
        AppDriver.idle();
        View form = AppDriver.top(activity).getView();
        // The edit form reloads the record and shows the date as yyyy-MM-dd, not the list's
        // dd-MMM-yyyy.
        assertEquals("[Water wash] [25.0] [2026-03-02] [wash] ",
                AppDriver.texts(form.findViewById(R.id.expanse_type_spinner)) + AppDriver.texts(form.findViewById(R.id.expanse_cost_lay))
                        + AppDriver.texts(form.findViewById(R.id.expanse_date_ed_txt)) + AppDriver.texts(form.findViewById(R.id.expanse_des_ed_txt)));
        // Position 2 is stored as type 5, Toll Gate.
        select(form, R.id.expanse_type_spinner, 2);
        ((EditText) form.findViewById(R.id.expanse_cost_ed_txt)).setText("30");
        AppDriver.click(form, R.id.save_txt);
        assertEquals("Expense updated successfully", toast());
        assertRow(row(rows, 1), "[Toll Gate] [02-Mar-2026] [$ 30] [Delete] ", R.drawable.tollbooth, "#7F5E85");
        // The edit changed the existing road map log in place, to type 5 and cost 30, rather than
        // adding one.
        assertEquals("9 60.0, 5 30.0", logs(1));

        // Deleting the Others row asks for confirmation; afterwards only the Toll Gate expense and
        // its log remain.
        row(rows, 0).findViewById(R.id.expanse_row_delete_img).performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("Expense record removed successfully", toast());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("5 30.0", logs(1));
    }

    @Test
    public void expenseFormNeedsTypeAndCostAndSavesForTheChosenVehicle() {
        startWithTwoVehicles();
        AppDriver.click(AppDriver.top(activity).getView(), R.id.dashboard_add_expanse);
        View form = AppDriver.top(activity).getView();
        TextView typeError = form.findViewById(R.id.expanse_type_error_txt);

        // Saving an empty form first reports the missing type; picking one hides that message,
        // then the missing cost is reported and nothing is stored.
        AppDriver.click(form, R.id.save_txt);
        assertEquals(View.VISIBLE, typeError.getVisibility());
        assertEquals("Please select expense type", typeError.getText().toString());
        select(form, R.id.expanse_type_spinner, 3);
        assertEquals(View.GONE, typeError.getVisibility());
        AppDriver.click(form, R.id.save_txt);
        assertEquals("Please enter expense cost",
                String.valueOf(((TextInputLayout) form.findViewById(R.id.expanse_cost_lay)).getError()));
        assertTrue(AppDriver.top(activity) instanceof AddExpanse);
        assertTrue(db.getOtherExpanses(1).isEmpty());

        // Position 1 is Car, so the expense is saved under vehicle 2; the form came from a
        // Dashboard shortcut, so saving returns there.
        select(form, R.id.moto_spinner, 1);
        ((EditText) form.findViewById(R.id.expanse_cost_ed_txt)).setText("45");
        AppDriver.click(form, R.id.save_txt);
        assertTrue(AppDriver.top(activity) instanceof Dashboard);
        assertTrue(db.getOtherExpanses(1).isEmpty());
        assertEquals(6, ((Expanse) db.getOtherExpanses(2).get(0)).getExpanseType());
        assertEquals("6 45.0", logs(2));

        AppDriver.drawer(activity, R.id.menu_expanse);
        View list = AppDriver.top(activity).getView();
        select(list, R.id.moto_spinner, 1);
        row(list.findViewById(R.id.expanse_recycler_view), 0).performClick();
        AppDriver.idle();
        form = AppDriver.top(activity).getView();
        // Position 0 reassigns the edited expense to Bike before saving.
        select(form, R.id.moto_spinner, 0);
        AppDriver.click(form, R.id.save_txt);
        assertEquals("moved to Bike, one road map entry", "6 45.0", logs(1));
        assertEquals("", logs(2));
    }

    /**
     * month is the picker's zero-based index; the description is always "wash".
     */
    private void fillAndSave(int typePosition, String cost, int month, int day) {
        View form = AppDriver.top(activity).getView();
        select(form, R.id.expanse_type_spinner, typePosition);
        ((EditText) form.findViewById(R.id.expanse_cost_ed_txt)).setText(cost);
        ((EditText) form.findViewById(R.id.expanse_des_ed_txt)).setText("wash");
        pickDate(form, R.id.expanse_date_ed_txt, 2026, month, day);
        AppDriver.click(form, R.id.save_txt);
    }

    /**
     * Lists a vehicle's road map logs as "type cost" pairs joined by ", ", or "" when there are
     * none; the loop reads items as Object, so each one is cast.
     */
    private String logs(int motoId) {
        StringBuilder out = new StringBuilder();
        for (Object o : db.getRoadMapLogs(motoId)) {
            RoadMapLog log = (RoadMapLog) o;
            out.append(out.length() > 0 ? ", " : "").append(log.getLogType()).append(' ').append(log.getLogCost());
        }
        return out.toString();
    }

    /**
     * The idle lets the spinner's posted selection handling run before the caller reads the form.
     */
    private static void select(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        AppDriver.idle();
    }
}
