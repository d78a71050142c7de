/*
 * Exercises the refuelling entry form, the fuel history and a record's details screen, using
 * Robolectric with two seeded vehicles: Car A without reserve tracking and Bike B with it. On the
 * form, a first tap of the save button only calculates and a second one saves and opens the
 * details screen; the refuel helper performs both. The history lists records with the highest
 * reading first and offers delete on the top row only. Deleting that row reopens the previous
 * record as the pending one. The details screen attaches, shares and removes an invoice image
 * through the camera, the gallery and FileProvider Uris. Results are read back through fresh
 * database helper instances.
 */
package com.qualemex.fuelog.vehicles;

import static com.qualemex.fuelog.AppDriver.click;
import static com.qualemex.fuelog.AppDriver.drawer;
import static com.qualemex.fuelog.AppDriver.idle;
import static com.qualemex.fuelog.AppDriver.start;
import static com.qualemex.fuelog.AppDriver.texts;
import static com.qualemex.fuelog.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.db.MotoCareHelper;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.AddMoto;
import com.qualemex.fuelog.controller.fragment.MileageDetails;
import com.qualemex.fuelog.controller.fragment.MileageEntry;
import com.qualemex.fuelog.controller.fragment.MileageHistory;
import com.qualemex.fuelog.model.entity.Mileage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/** Log a refuelling, the fuel history and a record's details. */
@RunWith(RobolectricTestRunner.class)
public class FuelLogJobsTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, so clearing them lets the invoice Uris
        // resolve under this test's own cache folder.
        VehicleJobsTest.forgetFileProviderRoots();
    }

    @Test
    public void logRefuellingCalculatesSavesAndResets() {
        MainActivity activity = startWithVehicles();
        shadowOf(activity).clickMenuItem(R.id.action_add_log);
        idle();
        MileageEntry entry = (MileageEntry) top(activity);
        entry.lastKmsEd.setText("1000");
        fill(entry, "1150", "5", "500");

        // The first tap only calculates: 150 / 5 = 30 per Litre and 500 / 150 = 3.33 per Km.
        // Nothing is saved yet.
        click(entry.getView(), R.id.save_calc_txt);
        assertEquals("30 Kms/Litre | 3.33 $/Km", entry.mileageTxt.getText() + " | " + entry.perKmsTxt.getText());
        assertEquals(0, db(activity).getMileageList(1).size());
        entry.priceEd.setText("600"); // an edit after Calculate is what gets saved
        // The second tap saves and opens the details screen. The stored price is the edited 600,
        // while the mileage stays 30 because it depends only on distance and fuel.
        click(entry.getView(), R.id.save_calc_txt);

        MileageDetails details = (MileageDetails) top(activity);
        // The details screen asks for the invoice as soon as it opens.
        assertEquals("Do you want to add the fuel invoice copy?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Mileage saved = (Mileage) db(activity).getMileageList(1).get(0);
        // The details screen is bound to the id of the record just stored.
        assertEquals(saved.getMileageId().intValue(), details.mileageId.intValue());
        assertEquals("1000.0 1150.0 600.0 5.0 30.0", saved.getPrevKms() + " " + saved.getCurrentKms() + " "
                + saved.getPrice() + " " + saved.getFuelQuantity() + " " + saved.getMileage());
        back(activity);
        // On return the form is ready for the next refuelling: the last reading takes the previous
        // current reading of 1150, the current field is empty, and the button is back to its
        // padded Calculate label.
        assertEquals("1150||   Calculate   ", entry.lastKmsEd.getText() + "|" + entry.currentKmsEd.getText() + "|" + entry.saveCalcTxt.getText());
    }

    @Test
    public void refuellingErrorsSaveNothing() {
        MainActivity activity = startWithVehicles();
        drawer(activity, R.id.menu_log_entry);
        MileageEntry entry = (MileageEntry) top(activity);
        // The last reading is cleared first so the walk through the errors can start at the first
        // field.
        entry.lastKmsEd.setText("");

        // Each tap reports only the first failing field, in the order last reading, price, fuel,
        // current reading.
        click(entry.getView(), R.id.save_calc_txt);
        assertEquals("Enter the last reading in Km", entry.lastKmsLay.getError());
        entry.lastKmsEd.setText("1000");
        click(entry.getView(), R.id.save_calc_txt);
        assertEquals(activity.getString(R.string.error_price), entry.priceLay.getError());
        entry.priceEd.setText("500");
        click(entry.getView(), R.id.save_calc_txt);
        assertEquals(activity.getString(R.string.error_fuel), entry.fuelLay.getError());
        entry.fuelEd.setText("5");
        click(entry.getView(), R.id.save_calc_txt);
        assertEquals("Enter the current reading in Km", entry.currentKmsLay.getError());
        entry.currentKmsEd.setText("1000");
        click(entry.getView(), R.id.save_calc_txt);
        // A current reading equal to the last one, 1000 against 1000, is rejected with its own
        // message.
        assertEquals(activity.getString(R.string.error_current_kms_value), entry.currentKmsLay.getError());

        // The calculated flag never flips, the form stays on top and nothing is stored.
        assertFalse(entry.calculated);
        assertEquals(entry, top(activity));
        assertEquals(0, db(activity).getMileageList(1).size());
    }

    @Test
    public void saveDraftOnlyForReserveVehicle() {
        MainActivity activity = startWithVehicles();
        drawer(activity, R.id.menu_log_entry);
        MileageEntry entry = (MileageEntry) top(activity);
        // The draft button is hidden for Car A, which has no reserve. Selecting Bike B shows it
        // and relabels the last-reading field to Last Reserve.
        assertEquals(View.GONE, entry.saveDraftTxt.getVisibility());
        entry.motoSpinner.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, entry.saveDraftTxt.getVisibility());
        assertEquals("Last Reserve* (Km)", entry.lastKmsLay.getHint().toString());

        entry.lastKmsEd.setText("2000");
        // The current reading is left blank because a draft can be saved without it.
        fill(entry, "", "4", "400");
        click(entry.getView(), R.id.save_draft_txt);
        Mileage draft = db(activity).getLatestPendingMileage(2);
        assertEquals("2000.0 400.0 4.0", draft.getPrevKms() + " " + draft.getPrice() + " " + draft.getFuelQuantity());
        // The draft is held as Bike B's pending record and does not appear in its fuel list.
        assertEquals(0, db(activity).getMileageList(2).size());

        entry.motoSpinner.setSelection(0);
        idle();
        entry.motoSpinner.setSelection(1);
        idle();
        // Switching to Car A and back reloads the draft values into the fields.
        assertEquals("2000 400 4", entry.lastKmsEd.getText() + " " + entry.priceEd.getText() + " " + entry.fuelEd.getText());
        entry.currentKmsEd.setText("2100");
        click(entry.getView(), R.id.save_calc_txt);
        click(entry.getView(), R.id.save_calc_txt);
        // Completing the draft with a current reading yields one stored record.
        assertEquals(1, db(activity).getMileageList(2).size());
        // The draft and the record it became are one refuelling on the road map.
        assertEquals(1, db(activity).getRoadMapLogs(2).size());
    }

    @Test
    public void noVehicleDialogLeadsToAddVehicle() {
        MainActivity activity = start();
        drawer(activity, R.id.menu_log_entry);
        // The dialog is captured once; the later checks expect this same instance to be shown
        // again and then dismissed.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please add a Vehicle to proceed", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button leads to the add-vehicle form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(activity); // leaves the vehicle form without adding one
        MileageEntry empty = (MileageEntry) top(activity);
        // Saving with no vehicle shows the same dialog again.
        click(empty.getView(), R.id.save_calc_txt);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AddMoto form = (AddMoto) top(activity);
        form.nameEdit.setText("Bike A");
        form.regNoEdit.setText("KA01");
        click(form.getView(), R.id.save_txt);

        // After the vehicle is added, the form returns with it selected and the dialog closed.
        MileageEntry entry = (MileageEntry) top(activity);
        assertFalse(dialog.isShowing());
        assertEquals("Bike A", entry.selectedMoto.getMotoName());
    }

    @Test
    public void fuelHistoryHighestReadingFirstWithDeleteOnTopRowOnly() {
        MainActivity activity = startWithVehicles();
        // Bike B gets its own record, yet the history opened from the form starts on Car A, the
        // form's selected vehicle.
        db(activity).updateCurrentMileage(2, 50, 90, 40, 2, "2026-01-05", 20, 1);
        drawer(activity, R.id.menu_log_entry);
        MileageEntry entry = (MileageEntry) top(activity);
        entry.lastKmsEd.setText("1000");
        refuel(activity, "1150", "5", "500");
        back(activity);
        // The second refuelling starts at 1150, because returning from the details screen carried
        // the previous current reading into the last-reading field.
        refuel(activity, "1400", "10", "1000");
        back(activity);

        click(entry.getView(), R.id.view_log_history_txt);
        MileageHistory history = (MileageHistory) top(activity);
        assertEquals("Car A", history.selectedMoto.getMotoName());
        String shown = texts(history.recyclerView);
        // The top row runs from 1150 to 1400: 250 / 10 = 25 per Litre and 1000 / 250 = 4 per Km.
        assertTrue(shown, shown.contains("[Delete] [From] [1150] [Km] [To] [1400] [Km] [$1000] [10 Litre] [25 Km/Litre] [4 $/Km]"));
        assertTrue(shown, shown.endsWith("[From] [1000] [Km] [To] [1150] [Km] [$500] [5 Litre] [30 Km/Litre] [3.33 $/Km] "));
        assertEquals(2, history.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, deleteOf(history, 0).getVisibility());
        // Only the top row's delete icon is visible.
        assertEquals(View.GONE, deleteOf(history, 1).getVisibility());
    }

    @Test
    public void decimalReadingsOpenDetailsAndDeleteReopensPreviousRecord() {
        MainActivity activity = startWithVehicles();
        drawer(activity, R.id.menu_log_entry);
        MileageEntry entry = (MileageEntry) top(activity);
        entry.lastKmsEd.setText("1000.3");
        refuel(activity, "1150.6", "5", "500");
        back(activity);
        // 1150.6 is no exact float: the closed record must still be found again.
        MileageDetails details = refuel(activity, "1400.2", "10", "1000");
        assertTrue(details.mileageId > 0);
        assertEquals("1150.6 Km", details.prevKmsText.getText().toString());
        // Each completed refuelling left one road-map entry.
        assertEquals(2, db(activity).getRoadMapLogs(1).size());
        back(activity);

        click(entry.getView(), R.id.view_log_history_txt);
        MileageHistory history = (MileageHistory) top(activity);
        // Deletes the top record, 1150.6 to 1400.2, and confirms.
        deleteOf(history, 0).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, history.recyclerView.getAdapter().getItemCount());
        assertEquals("the reopened record's cost leaves the road map", 1, db(activity).getRoadMapLogs(1).size());
        Mileage reopened = db(activity).getLatestPendingMileage(1);
        // The previous record becomes pending again with its reading kept exactly as the float
        // 1150.6.
        assertEquals(1150.6f, reopened.getPrevKms(), 0f);
        back(activity);
        // The entry form picks the reopened record up and shows its reading as originally entered.
        assertEquals("1150.6", entry.lastKmsEd.getText().toString());
    }

    @Test
    public void decimalReadingIsFilledInSoItParsesBackUnderACommaLocale() {
        // The German locale writes decimals with a comma, so this checks that the prefilled
        // reading uses a dot and still parses back to 1000.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity activity = startWithVehicles();
            db(activity).updateCurrentMileage(1, 900, 1000.5f, 40, 4, "2026-01-05", 25, 0.4f);
            drawer(activity, R.id.menu_log_entry);
            assertEquals("1000.5", ((MileageEntry) top(activity)).lastKmsEd.getText().toString());
            refuel(activity, "1100.5", "5", "500");
            assertEquals(1000.5f, ((Mileage) db(activity).getMileageList(1).get(0)).getPrevKms(), 0f);
        } finally {
            // The default locale is shared across the JVM, so it is restored even if an assertion
            // fails.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void deleteTakesTheTopRowAfterAnEditedLastReading() {
        MainActivity activity = startWithVehicles();
        db(activity).updateCurrentMileage(1, 1000, 5000, 500, 5, "2026-01-05", 800, 0.13f); // 5000 a slip for 1500
        db(activity).updateCurrentMileage(1, 1500, 1800, 300, 3, "2026-01-09", 100, 1); // Last typed as 1500
        // Rows sort by the highest reading, so the 1000 to 5000 record sits on top although the
        // 1500 to 1800 one was added later.
        drawer(activity, R.id.menu_view_log);
        MileageHistory history = (MileageHistory) top(activity);
        // The first pass deletes the top row, 1000 to 5000, and must leave 1500 to 1800. The empty
        // string is contained in any text, so the second pass only checks that the last row can be
        // deleted too.
        for (String left : new String[] {"[From] [1500] [Km] [To] [1800] [Km]", ""}) {
            deleteOf(history, 0).performClick();
            AppDriver.confirm();
            assertTrue(texts(history.recyclerView), texts(history.recyclerView).contains(left));
        }
        assertEquals(0, history.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void historyShowsALogAddedOverIt() {
        MainActivity activity = startWithVehicles();
        drawer(activity, R.id.menu_view_log);
        MileageHistory history = (MileageHistory) top(activity);
        // The entry form is opened over the history, which stays in the back stack.
        drawer(activity, R.id.menu_log_entry);
        ((MileageEntry) top(activity)).lastKmsEd.setText("1000");
        refuel(activity, "1150", "5", "500");
        back(activity);
        // Two backs leave the details screen and then the form; the history underneath must show
        // the new record.
        back(activity);
        assertEquals(history, top(activity));
        assertEquals(1, history.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void clearEmptiesTheVehicleLogAfterConfirmation() {
        MainActivity activity = startWithVehicles();
        db(activity).updateCurrentMileage(1, 100, 200, 50, 5, "2026-01-05", 20, 0.5f);
        db(activity).updateCurrentMileage(1, 200, 300, 50, 5, "2026-01-09", 20, 0.5f);
        // A record for vehicle 2 shows that clearing is limited to the selected vehicle.
        db(activity).updateCurrentMileage(2, 10, 30, 20, 1, "2026-01-09", 20, 1);
        drawer(activity, R.id.menu_view_log);
        MileageHistory history = (MileageHistory) top(activity);
        assertEquals(2, history.recyclerView.getAdapter().getItemCount());

        click(history.getView(), R.id.clear_kms_log);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Do you want to clear all entries?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, history.recyclerView.getAdapter().getItemCount());
        assertEquals(0, db(activity).getMileageList(1).size());
        assertEquals(0, db(activity).getRoadMapLogs(1).size());
        // Vehicle 1 still has a pending record after its log is cleared.
        assertTrue(db(activity).getLatestPendingMileage(1).getMileageId() > 0);
        assertEquals(1, db(activity).getMileageList(2).size());
    }

    @Test
    public void fuelLogDetailsFromHistoryRows() {
        MainActivity activity = startWithVehicles();
        // A cost per distance of 3.3333 is shown to two decimals as 3.33.
        db(activity).updateCurrentMileage(1, 1000, 1150, 500, 5, "2026-03-09", 30, 3.3333f);
        db(activity).updateCurrentMileage(2, 200, 260, 150, 3, "2026-03-10", 20, 2.5f);
        drawer(activity, R.id.menu_view_log);
        MileageHistory history = (MileageHistory) top(activity);

        history.recyclerView.getChildAt(0).performClick();
        idle();
        // Car A has an empty registration, so no registration line appears after the name.
        assertEquals("[Car A] [Avg: 30 Km/Litre] [Refueling date: 09-Mar-2026] [Previous Fueling] [1000 Km] [Refueling] [1150 Km]"
                + " [Distance] [150 Km] [Fuel] [5 Litre] [Cost] [500 $] [Mileage] [30 Km/Litre] [Cost per distance] [3.33 $/Km]"
                + " [Attach Invoice] ", texts(top(activity).getView()));
        back(activity);
        history.motoSpinner.setSelection(1);
        idle();
        history.recyclerView.getChildAt(0).performClick();
        idle();
        String shown = texts(top(activity).getView());
        // For a reserve vehicle the readings are labelled Last Reserve and Current Reserve, and
        // its registration is shown.
        assertTrue(shown, shown.startsWith("[Bike B] [KA02] [Avg: 20 Km/Litre] [Refueling date: 10-Mar-2026] [Last Reserve] [200 Km] [Current Reserve] [260 Km]"));
    }

    @Test
    public void invoiceAttachShareAndRemove() throws Exception {
        MainActivity activity = startWithVehicles();
        drawer(activity, R.id.menu_log_entry);
        ((MileageEntry) top(activity)).lastKmsEd.setText("1000");
        MileageDetails details = refuel(activity, "1150", "5", "500");
        // Accepting the invoice prompt first starts the storage permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        VehicleJobsTest.grantStorage(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        // Once the permission is granted, item 0 of the source list picks the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("content://com.qualemex.fuelog.provider/cache/invoice.jpg", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writes the photo the camera would have saved at the requested location.
        VehicleJobsTest.writeJpeg(new File(activity.getExternalCacheDir(), "invoice.jpg"), 300, 200);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, details.invoiceImage.getVisibility());
        assertEquals("Update Invoice", details.invoiceUpdateText.getText().toString());
        // The image is shown at once, but it only reaches the database after a further idle pass.
        assertNull(db(activity).getMileageById(details.mileageId).getInvoiceImage());
        idle();
        assertTrue(db(activity).getMileageById(details.mileageId).getInvoiceImage().length > 0);

        // Tapping the invoice shares it as a PNG through a chooser, after writing the share file
        // into the cache folder.
        details.invoiceImage.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        assertEquals("content://com.qualemex.fuelog.provider/cache/invoice_share.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(activity.getExternalCacheDir(), "invoice_share.png").length() > 0);

        click(details.getView(), R.id.add_update_invoice_txt);
        // Item 2 of the invoice options removes the image from the record and hides it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertNull(db(activity).getMileageById(details.mileageId).getInvoiceImage());
        assertEquals(View.GONE, details.invoiceImage.getVisibility());

        click(details.getView(), R.id.add_update_invoice_txt);
        // Item 1 picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // The picked Uri is backed by the PNG written during sharing, so the content resolver has
        // real image bytes to return.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(new File(activity.getExternalCacheDir(), "invoice_share.png")));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Two idle passes are needed before the picked image is stored.
        idle();
        assertTrue(db(activity).getMileageById(details.mileageId).getInvoiceImage().length > 0);
    }

    /** Two vehicles: Car A (no reserve) and Bike B (reserve); the entry form starts on Car A. */
    private static MainActivity startWithVehicles() {
        MainActivity activity = start();
        db(activity).insertMoto("Car A", "", "Km", "Litre", null, "$", 0);
        db(activity).insertMoto("Bike B", "KA02", "Km", "Litre", null, "$", 1);
        return activity;
    }

    private static MotoCareHelper db(Activity activity) {
        // A new helper is built on each call and reads the database as it stands at that moment.
        return new MotoCareHelper(activity);
    }

    private static void fill(MileageEntry entry, String current, String fuel, String cost) {
        entry.currentKmsEd.setText(current);
        entry.fuelEd.setText(fuel);
        entry.priceEd.setText(cost);
    }

    /** Calculates and saves on the entry form on top; returns the details screen that opens. */
    private static MileageDetails refuel(MainActivity activity, String current, String fuel, String cost) {
        MileageEntry entry = (MileageEntry) top(activity);
        fill(entry, current, fuel, cost);
        // The first tap calculates and the second saves, which opens the details screen.
        click(entry.getView(), R.id.save_calc_txt);
        click(entry.getView(), R.id.save_calc_txt);
        return (MileageDetails) top(activity);
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        // Idling lets the pop of the back stack finish before the next check.
        idle();
    }

    private static View deleteOf(MileageHistory history, int row) {
        // Looks the row up by adapter position rather than by child index; the holder is null for
        // a row that is not laid out.
        RecyclerView.ViewHolder holder = history.recyclerView.findViewHolderForAdapterPosition(row);
        return holder.itemView.findViewById(R.id.view_log_row_delete_img);
    }
}
