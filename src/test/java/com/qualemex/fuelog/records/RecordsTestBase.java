package com.qualemex.fuelog.records;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.db.MotoCareHelper;

/** What the records tests share: the app started with two vehicles, and the check of a typed row. */
abstract class RecordsTestBase {
    MainActivity activity;
    MotoCareHelper db;

    /** Starts the app with Bike ($, Km) and Car (€, Mile, reserve), back on a fresh Dashboard. */
    void startWithTwoVehicles() {
        activity = AppDriver.start();
        db = new MotoCareHelper(activity);
        db.insertMoto("Bike", "KA01", "Km", "Litre", null, "$", 0);
        db.insertMoto("Car", "KA02", "Mile", "Gallon", null, "€", 1);
        AppDriver.drawer(activity, R.id.dashboard);
    }

    /** Opens the date field's picker, picks the date and confirms it, as the user does. */
    static void pickDate(View form, int dateField, int year, int month, int day) {
        AppDriver.click(form, dateField);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Checks a road map or expense row: its texts, its type icon and the colour of its type name. */
    static void assertRow(View row, String texts, int icon, String tint) {
        assertEquals(texts, AppDriver.texts(row));
        ImageView image = row.findViewById(R.id.expanse_type_img);
        assertEquals(icon, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor(tint), ((TextView) row.findViewById(R.id.expanse_type)).getCurrentTextColor());
    }
}
