/*
 * A fuel-log entry form for one vehicle at a time, picked from a spinner filled from the local
 * database. Each pick reloads the form from that vehicle's latest pending mileage record, and the
 * date field is rewritten from year, month and day. The main button works in two steps. The first
 * click validates and calculates distance per fuel unit and cost per distance. The second click
 * writes the log and opens its details. Vehicles with a reserve also get a draft button that
 * stores a partial entry. State shared by these steps includes selectedMoto, the calculated flag,
 * the parsed float fields and the date parts, and a native ad may be loaded into a placeholder.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.MotoSpinnerAdapter;
import app.db.MotoCareHelper;
import app.model.AppConstants;
import app.model.AppPreferences;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Mileage;
import com.qualemex.fuelog.model.entity.Moto;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MileageEntry extends Fragment implements View.OnClickListener {
    public TextView saveCalcTxt;
    public TextView saveDraftTxt;
    public TextView viewLogHistoryTxt;
    public TextView mileageTxt;
    public TextView perKmsTxt;
    public LinearLayout calculatedLay;

    public EditText lastKmsEd;
    public EditText currentKmsEd;
    public EditText priceEd;
    public EditText fuelEd;
    public EditText notedDateEd;
    public TextInputLayout lastKmsLay;
    public TextInputLayout currentKmsLay;
    public TextInputLayout priceLay;
    public TextInputLayout fuelLay;

    public Spinner motoSpinner;
    public MainActivity activity;
    public View contentView;
    public MotoCareHelper database;
    /**
     * Stays null until the spinner reports a matching vehicle. Most validators, updateButtons and
     * calculateResults dereference it, so the save paths check it first in validateLastKms.
     */
    public Moto selectedMoto = null;
    /**
     * Replaced from the database on every populateMotoSpinner call. It is searched by name on
     * selection and by id when restoring a selection.
     */
    public List<Moto> motos = new ArrayList<Moto>();
    /**
     * False after the form is filled and true after calculateResults. It sets the main button's
     * label and decides whether the next click only calculates or also writes.
     */
    public boolean calculated = false;
    /**
     * Overwritten from the form text by calculateResults and saveDraftLog, which first reset them
     * to 0. A field that fails to parse therefore counts as 0 rather than a leftover value.
     */
    public float lastKms = 0, currentKms = 0, price = 0, fuelQty = 0, kmsPerUnit = 0, costPerKms = 0;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog vehicleDialog;
    /**
     * The month is zero-based, as Calendar and DatePickerDialog use it. The three parts start as
     * today and are replaced by a pending record's date or by the picker.
     */
    public int year;
    public int month;
    public int day;
    public Calendar calendar;
    /**
     * Holds the last loaded ad so it can be destroyed when a newer one arrives.
     */
    public UnifiedNativeAd nativeAd;
    public FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound and vehicleDialog built before populateMotoSpinner runs, because
        // it writes to the fields and may show the dialog.
        activity = (MainActivity) getActivity();
        contentView = inflater.inflate(R.layout.mileage_entry_fragment, container, false);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(),"Log Entry Screen",null);
        database = new MotoCareHelper(activity);
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        // Today's date is the default for the date field until a pending record or the picker
        // supplies another.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        // A failure here is only printed, and the queries below still run.
        try {
            database.ensureDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setMessage("Please add a Vehicle to proceed");
        // The dialog cannot be cancelled, so Add Vehicle is its only way out.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Add Vehicle", new DialogInterface.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The vehicle form is added on top of this fragment and put on the back stack, so
                // Back returns to this form.
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                AddMoto mAddMoto = AddMoto.create();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_out_right,R.anim.slide_in_right);
                fragmentTransaction.add(R.id.fragment_lay,mAddMoto);
                fragmentTransaction.addToBackStack("mAddMotoFrag");
                fragmentTransaction.commit();
            }
        });
        // Built once and reused by every place that shows or dismisses it.
        vehicleDialog = dialogBuilder.create();
        bindViews();
        populateMotoSpinner();
        return contentView;
    }

    /**
     * Builds its message from selectedMoto's unit, so it relies on validateLastKms having already
     * ruled out a null vehicle.
     */
    public final boolean validateCurrentKmsNotEmpty() {
        if (currentKmsEd.getText().toString().trim().isEmpty()) {
            currentKmsLay.setError(getString(R.string.error_current_kms) + " " + selectedMoto.getKmsUnit());
            focusField(currentKmsEd);
            return false;
        } else {
            currentKmsLay.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validatePrice() {
        if (priceEd.getText().toString().trim().isEmpty()) {
            priceLay.setError(getString(R.string.error_price));
            focusField(priceEd);
            return false;
        } else {
            priceLay.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateFuelQty() {
        // Empty text and a quantity of zero ("0", "0.0", ".") are both refused.
        if (fuelEd.getText().toString().trim().matches("[0.]*")) {
            fuelLay.setError(getString(R.string.error_fuel));
            focusField(fuelEd);
            return false;
        } else {
            fuelLay.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A reading that fails to parse counts as 0. For example, last 1000 and current 950 is
     * refused, and so is current 1000.
     */
    public final boolean validateCurrentKmsIncrease() {
        float currKms = 0;
        float lastKms = 0;
        try {
            currKms = Float.parseFloat(currentKmsEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lastKms = Float.parseFloat(lastKmsEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equal readings are refused as well. This keeps currentKms - lastKms above zero in
        // calculateResults, which parses the same text the same way.
        if (lastKms >= currKms) {
            currentKmsLay.setError(getString(R.string.error_current_kms_value));
            focusField(currentKmsEd);
            return false;
        } else {
            currentKmsLay.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Finds the vehicle by its name rather than its position. If two vehicles share a name, the
     * first in motos wins.
     */
    public class MotoSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
            // The spinner also reports its initial selection here, so this is where selectedMoto
            // is set after populateMotoSpinner.
            for (int i = 0; i < motos.size(); i++) {
                if (parent.getItemAtPosition(position).toString().trim().equals(motos.get(i).getMotoName())) {
                    selectedMoto = motos.get(i);
                    // Reloading the form discards anything typed for the previous vehicle and
                    // resets the two-step save.
                    fillFormFromMileage();
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    public void populateMotoSpinner() {
        // Names and vehicles are fetched by two separate queries and given to the adapter
        // together, so their order is expected to match.
        String[] motoNames = database.getMotoNames();
        motos = database.getMotos();
        motoSpinner.setAdapter(new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, motoNames, motos));
        // When a vehicle was already chosen, the row with the same id is selected again, so the
        // choice survives re-population.
        if (motos.size() != 0 && selectedMoto != null) {
            for (int i = 0; i < motos.size(); i++) {
                if (motos.get(i).getMotoId() == selectedMoto.getMotoId()) {
                    motoSpinner.setSelection(i);
                    break;
                }
            }
        }
        // The listener is attached after setSelection and then receives the spinner's selection.
        motoSpinner.setOnItemSelectedListener(new MotoSelectionListener());
        // With no vehicles the form is cleared and the vehicle dialog is shown; validateLastKms
        // shows it again on save, before any other validator or updateButtons reads selectedMoto.
        if (motos.size() == 0) {
            selectedMoto = null;
            lastKmsEd.setText("");
            priceEd.setText("");
            fuelEd.setText("");
            currentKmsEd.setText("");
            mileageTxt.setText("");
            perKmsTxt.setText("");
            if (!vehicleDialog.isShowing()) {
                vehicleDialog.show();
            }
        } else {
            // Once a vehicle exists, a prompt still on screen from an earlier empty state is
            // closed.
            if (vehicleDialog.isShowing()) {
                vehicleDialog.dismiss();
            }
        }
    }

    /**
     * Keeps the buttons and result area in step with the calculated flag.
     */
    public void updateButtons() {
        if (calculated) {
            saveCalcTxt.setText("   Save   ");
            calculatedLay.setVisibility(View.VISIBLE);
            saveDraftTxt.setVisibility(View.GONE);
        } else {
            saveCalcTxt.setText("   Calculate   ");
            calculatedLay.setVisibility(View.GONE);
            // The draft button is only turned on here, never hidden. fillFormFromMileage has
            // already set it for the current vehicle.
            if (selectedMoto.getHasReserve() == 1) {
                saveDraftTxt.setVisibility(View.VISIBLE);
            }
            // The shown results are cleared so they never describe readings that have not been
            // recalculated.
            mileageTxt.setText("");
            perKmsTxt.setText("");
        }
    }

    @SuppressLint("ResourceType")
    public void saveCalculatedLog() {
        // The checks run in this order and stop at the first failure, so only one field shows an
        // error and takes focus. validateLastKms goes first because it handles a missing vehicle
        // before the others read selectedMoto.
        if (!validateLastKms()) {
            return;
        }
        if (!validatePrice()) {
            return;
        }
        if (!validateFuelQty()) {
            return;
        }
        if (!validateCurrentKmsNotEmpty()) {
            return;
        }
        if (!validateCurrentKmsIncrease()) {
            return;
        }
        // Saving takes two clicks: the first computes and shows the results, the second computes
        // them again from the form, so an edit made in between is what gets written.
        if (!calculated) {
            calculateResults();
        } else {
            calculateResults();
            // Writes the values just recalculated together with the date field's text, in the
            // yyyy-MM-dd form produced by showDate.
            int logId = database.updateCurrentMileage(selectedMoto.getMotoId(), lastKms, currentKms, price, fuelQty, notedDateEd.getText().toString().trim(), kmsPerUnit, costPerKms);
            ((MainActivity) getActivity()).showToast("Log added successfully");
            // A returned id of 0 skips the details screen, although the success toast has already
            // been shown.
            if (logId != 0) {
                MileageDetails mileageDetails = MileageDetails.newInstance(logId, true);
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_out_right,R.anim.slide_in_right);
                fragmentTransaction.add(R.id.fragment_lay,mileageDetails);
                fragmentTransaction.addToBackStack("MileageDetailsFrag");
                fragmentTransaction.commit();
            }
            // Reloads the form from the vehicle's latest pending record, which clears the current
            // reading and resets calculated.
            fillFormFromMileage();
            Bundle params = new Bundle();
            params.putString("details", "Fuel log added");
            analytics.logEvent("Fuel_Log_Added", params);
        }
    }

    /**
     * Stores a partial entry without a current reading. That is why the current-reading checks are
     * skipped, and currentKms and calculated are left untouched.
     */
    public void saveDraftLog() {
        if (!validateLastKms()) {
            return;
        }
        if (!validatePrice()) {
            return;
        }
        if (!validateFuelQty()) {
            return;
        }

        // Reset before parsing so an unparsable field is stored as 0. The two derived values are
        // also zeroed, since a draft has none.
        lastKms = 0;
        price = 0;
        fuelQty = 0;
        kmsPerUnit = 0;
        costPerKms = 0;

        try {
            lastKms = Float.parseFloat(lastKmsEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            price = Float.parseFloat(priceEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fuelQty = Float.parseFloat(fuelEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        database.updateFuelMileage(selectedMoto.getMotoId(), lastKms, price, fuelQty, notedDateEd.getText().toString().trim());
        ((MainActivity) getActivity()).showToast("Drafted successfully");
        Bundle params = new Bundle();
        params.putString("details", "Fuel log draft");
        analytics.logEvent("Fuel_Log_Draft", params);
    }

    public final boolean validateLastKms() {
        // With no vehicle, as after leaving the add-vehicle form without saving, the vehicle
        // dialog is shown again instead of an error.
        if (selectedMoto == null) {
            vehicleDialog.show();
            return false;
        }
        // The error names the vehicle's distance unit, taken from selectedMoto.
        if (lastKmsEd.getText().toString().trim().isEmpty()) {
            lastKmsLay.setError(getString(R.string.error_last_kms) + " " + selectedMoto.getKmsUnit());
            focusField(lastKmsEd);
            return false;
        } else {
            lastKmsLay.setErrorEnabled(false);
        }
        return true;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Dispatches every click registered in bindViews by view id.
        switch (v.getId()) {
            case R.id.save_calc_txt:
                saveCalculatedLog();
                break;
            case R.id.save_draft_txt:
                saveDraftLog();
                break;
            case R.id.noted_date_ed_txt:
                showDatePicker();
                break;
            case R.id.view_log_history_txt:
                // The history screen needs a vehicle. Without any, the add-vehicle prompt is shown
                // instead, unless it is already open.
                if (motos.size() != 0) {
                    MileageHistory mileageHistory = MileageHistory.newInstanceForMoto(selectedMoto.getMotoId());
                    android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left,R.anim.slide_out_right,R.anim.slide_in_right);
                    fragmentTransaction.add(R.id.fragment_lay,mileageHistory);
                    fragmentTransaction.addToBackStack("MileageHistoryFrag");
                    fragmentTransaction.commit();
                    ((MainActivity) getActivity()).maybeShowAd();
                } else {
                    if (!vehicleDialog.isShowing()) {
                        vehicleDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Stores the picked date, with its zero-based month, and rewrites the date field through
     * showDate.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    MileageEntry.this.year = year;
                    MileageEntry.this.month = month;
                    MileageEntry.this.day = day;
                    showDate(MileageEntry.this.year, MileageEntry.this.month, MileageEntry.this.day);
                }
            };

    /**
     * Opens the picker on the form's current date by passing the three parts as arguments. The
     * result comes back through dateSetListener.
     */
    public void showDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle datePickerBundle = new Bundle();
        datePickerBundle.putInt("year", year);
        datePickerBundle.putInt("month", month);
        datePickerBundle.putInt("day", day);
        newFragment.setArguments(datePickerBundle);
        ((DatePickerFragment) newFragment).setListener(dateSetListener);
        newFragment.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Keeps the date parts and listener in plain fields. They are read only when the dialog is
     * built.
     */
    public static class DatePickerFragment extends DialogFragment {
        public DatePickerDialog.OnDateSetListener listener;
        public int year;
        public int month;
        public int day;

        public void setListener(DatePickerDialog.OnDateSetListener callback) {
            this.listener = callback;
        }

        @SuppressLint("NewApi")
        @Override
        public void setArguments(Bundle args) {
            // Copies the values out when the arguments are set, so onCreateDialog can use the
            // fields directly.
            super.setArguments(args);
            year = args.getInt("year");
            month = args.getInt("month");
            day = args.getInt("day");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The listener is set before show is called, so it is in place when the dialog is
            // created.
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }
    }

    /**
     * Looks up every view the form uses and routes the four clickable ones to onClick.
     */
    public void bindViews() {

        motoSpinner = (Spinner) contentView.findViewById(R.id.moto_spinner);
        calculatedLay = (LinearLayout) contentView.findViewById(R.id.calculated_lay);
        saveDraftTxt = (TextView) contentView.findViewById(R.id.save_draft_txt);
        mileageTxt = (TextView) contentView.findViewById(R.id.mileage_txt);
        perKmsTxt = (TextView) contentView.findViewById(R.id.per_kms_txt);
        saveCalcTxt = (TextView) contentView.findViewById(R.id.save_calc_txt);
        viewLogHistoryTxt = (TextView) contentView.findViewById(R.id.view_log_history_txt);
        lastKmsEd = (EditText) contentView.findViewById(R.id.last_res_ed_txt);
        currentKmsEd = (EditText) contentView.findViewById(R.id.current_res_ed_txt);
        priceEd = (EditText) contentView.findViewById(R.id.price_ed_txt);
        fuelEd = (EditText) contentView.findViewById(R.id.fuel_unit_ed_txt);
        notedDateEd = (EditText) contentView.findViewById(R.id.noted_date_ed_txt);
        lastKmsLay = (TextInputLayout) contentView.findViewById(R.id.last_res_lay);
        currentKmsLay = (TextInputLayout) contentView.findViewById(R.id.current_res_lay);
        priceLay = (TextInputLayout) contentView.findViewById(R.id.price_lay);
        fuelLay = (TextInputLayout) contentView.findViewById(R.id.fuel_unit_lay);
        TextInputLayout notedDateLay = (TextInputLayout) contentView.findViewById(R.id.noted_date_lay);
        saveCalcTxt.setOnClickListener(this);
        saveDraftTxt.setOnClickListener(this);
        notedDateEd.setOnClickListener(this);
        viewLogHistoryTxt.setOnClickListener(this);

        //call load ads
        if (AppConstants.showAds) {
            loadNativeAd();
        }
    }

    /**
     * Does nothing when no vehicle is chosen. Otherwise it sets labels, prefill values, the date
     * and the button state for selectedMoto.
     */
    public void fillFormFromMileage() {
        if (selectedMoto != null) {
            // The record is read below without a null check, so the database is expected to return
            // one for every vehicle.
            Mileage fuelMileageLog = database.getLatestPendingMileage(selectedMoto.getMotoId());
            String lastKmsText = null;
            // Reserve vehicles track reserve readings and get the draft button. Other vehicles
            // track fill-up readings and have it hidden.
            if (selectedMoto.getHasReserve() == 1) {
                lastKmsText = "Last Reserve* (" + selectedMoto.getKmsUnit() + ")";
                saveDraftTxt.setVisibility(View.VISIBLE);
            } else {
                lastKmsText = "Last Fueled* (" + selectedMoto.getKmsUnit() + ")";
                saveDraftTxt.setVisibility(View.GONE);
            }
            lastKmsLay.setHint(lastKmsText);
            // "##.##" keeps at most two decimals and drops trailing zeros, for example 12345.678
            // becomes "12345.68" and 30.0 becomes "30". The point is always ".", whatever the
            // device's language, so that Float.parseFloat reads the fields back.
            DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            // The last reading is always filled, so a reading of 0 shows as "0".
            lastKmsEd.setText(decimalFormat.format(fuelMileageLog.getPrevKms()) + "");

            // The cost unit goes through Html.fromHtml, so markup or character entities stored in
            // it are shown as plain text.
            priceLay.setHint("Total Cost* (" + Html.fromHtml(selectedMoto.getCostUnit()) + ")");
            // A price of 0 leaves the field empty so its hint shows. The fuel quantity below is
            // handled the same way.
            if (fuelMileageLog.getPrice() != 0) {
                priceEd.setText(decimalFormat.format(fuelMileageLog.getPrice()) + "");
            } else {
                priceEd.setText("");
            }

            fuelLay.setHint("Fuel Qty* (" + selectedMoto.getFuelUnit() + ")");
            if (fuelMileageLog.getFuelQuantity() != 0) {
                fuelEd.setText(decimalFormat.format(fuelMileageLog.getFuelQuantity()) + "");
            } else {
                fuelEd.setText("");
            }

            // Expects three dash-separated parts: year, 1-based month, day. Subtracting 1 gives
            // Calendar's zero-based month. With any other number of parts the current date parts
            // are kept.
            if (fuelMileageLog.getNotedDate() != null && fuelMileageLog.getNotedDate().trim().length() > 0) {
                String[] dateVals = fuelMileageLog.getNotedDate().split("-");
                if (dateVals.length == 3) {
                    year = Integer.parseInt(dateVals[0]);
                    month = Integer.parseInt(dateVals[1]) - 1;
                    day = Integer.parseInt(dateVals[2]);
                }
            }
            String currentKmsText = null;
            if (selectedMoto.getHasReserve() == 1) {
                currentKmsText = "Current Reserve* (" + selectedMoto.getKmsUnit() + ")";
            } else {
                currentKmsText = "Refueling* (" + selectedMoto.getKmsUnit() + ")";
            }
            currentKmsLay.setHint(currentKmsText);

            // The current reading is always typed fresh. With calculated reset, the next save
            // click only calculates.
            currentKmsEd.setText("");
            calculated = false;

            updateButtons();
            // Writes the date, from the record or kept from before, into the date field.
            showDate(year, month, day);
        }
    }

    // Native ad loading
    public final void loadNativeAd() {
        // The ad unit id comes from string resources. The loaded ad is delivered to the listener
        // below.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                try {
                    // The ad being replaced is destroyed before the field is reassigned.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    FrameLayout frameLayout =
                            (FrameLayout) contentView.findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(R.layout.ad_unified_small, null);
                    populateAdView(ad, adView);
                    // The placeholder is emptied first so only the newest ad is shown.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                    // ad rendering failures are ignored
                }

            }

        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            // A failed load is ignored, and the placeholder keeps whatever it already showed.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(AppConstants.hexKey).build());
    }

    /**
     * Registers each asset view with the ad view, then fills it. An asset the ad lacks is hidden:
     * INVISIBLE keeps its space, while the icon uses GONE and collapses.
     */
    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after the asset views are registered and filled, so the ad is bound with all its
        // views in place.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            // The callback only passes the end-of-video event on to the default behaviour.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Parses all four fields, derives both ratios, shows them and sets calculated. Each value is
     * reset to 0 first so an unparsable field never reuses an earlier number.
     */
    public void calculateResults() {
        lastKms = 0;
        currentKms = 0;
        price = 0;
        fuelQty = 0;
        kmsPerUnit = 0;
        costPerKms = 0;
        try {
            lastKms = Float.parseFloat(lastKmsEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            currentKms = Float.parseFloat(currentKmsEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            price = Float.parseFloat(priceEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fuelQty = Float.parseFloat(fuelEd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked example: last 1000, current 1150, fuel 5, price 500 give 150 / 5 = 30 per fuel
        // unit and 500 / 150 = 3.33 per distance unit. validateFuelQty refuses a fuel quantity
        // of 0.
        kmsPerUnit = (currentKms - lastKms) / (fuelQty);
        costPerKms = price / (currentKms - lastKms);
        // Unlike the form fields, this format uses the device's locale, so the decimal separator
        // may be a comma. These texts are only shown, never parsed back.
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        // The distance unit gets an "s" appended before the slash and the fuel unit.
        mileageTxt.setText(decimalFormat.format(kmsPerUnit) + " " + selectedMoto.getKmsUnit() + "s/"
                + selectedMoto.getFuelUnit());

        perKmsTxt.setText(decimalFormat.format(costPerKms) + " "
                + android.text.Html.fromHtml(selectedMoto.getCostUnit()) + "/" + selectedMoto.getKmsUnit());

        // With calculated set, updateButtons shows the results and the Save label, so the next
        // click writes the log.
        calculated = true;
        updateButtons();
    }

    /**
     * Turns the three parts into text with SimpleDateFormat, then reformats it as yyyy-MM-dd. That
     * is the form fillFormFromMileage splits and the form saved with each log.
     */
    public final void showDate(int year, int month, int day) {
        // month is zero-based, as given by the date picker
        Date date = null;
        // The default parser is lenient, so a day past the month's end rolls into the next month
        // rather than failing.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
        try {
            date = sdf.parse(new StringBuilder().append(month + 1)
                    .append("/").append(day).append("/").append(year).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Pads the month and day to two digits. For example, month 0 and day 5 are written as "01"
        // and "05" after the year.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        notedDateEd.setText(sdf2.format(date));
    }
    /**
     * Moves focus to the field with the error. When focus is taken, the window's keyboard mode is
     * set to always visible, and it stays that way afterwards.
     */
    public final void focusField(View field) {
        if (field.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
