/*
 * Records a vehicle service (odometer reading, date, cost, and the next-service interval in
 * distance and days), checks the input and stores it through MotoCareHelper. onCreateView sets up
 * the helper and today's date, binds the views, fills the vehicle spinner and writes the date
 * field, in that order. Choosing a spinner item sets selectedMoto, which the unit hints,
 * validators and save all read. Text watchers rebuild two hint lines showing the computed
 * next-service distance and date. The date comes from a nested dialog fragment that reports back
 * through dateSetListener, and a successful save inserts the row, logs an analytics event and pops
 * the back stack.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.MotoSpinnerAdapter;
import app.db.MotoCareHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddService extends Fragment implements View.OnClickListener{
    private View rootView;
    private MainActivity activity;
    /**
     * Together with year, month and day, holds the date shown in dateEdit. It is seeded with today
     * in onCreateView and replaced by the picker, with the month zero-based as Calendar and
     * DatePicker use it.
     */
    Calendar calendar;
    private int year, month, day;
    Spinner motoSpinner;
    TextView saveButton;
    EditText costEdit, kmsEdit, nextKmsEdit, nextDaysEdit, dateEdit;
    TextInputLayout costLayout, kmsLayout, nextKmsLayout, nextDaysLayout;
    MotoCareHelper motoHelper;
    /**
     * Stays null until MotoSelectedListener matches a spinner item; saveService refuses to run
     * while it is null, so the validators can read its unit.
     */
    Moto selectedMoto=null;
    /**
     * Replaced in setupMotoSpinner with the same list handed to the adapter, so its indexes line
     * up with spinner positions.
     */
    List <Moto> motoList=new ArrayList<>();
    private FirebaseAnalytics analytics;

    /**
     * Only emptiness is checked. On success the error is switched off so a message from an earlier
     * attempt disappears.
     */
    private boolean validateCost() {
        if (costEdit.getText().toString().trim().isEmpty()) {
            costLayout.setError("Please enter service cost");
            focusAndShowKeyboard(costEdit);
            return false;
        }

        costLayout.setErrorEnabled(false);

        return true;
    }

    private boolean validateKms() {
        if (kmsEdit.getText().toString().trim().isEmpty()) {
            kmsLayout.setError(getString(R.string.error_service_kms)+selectedMoto.getKmsUnit());
            focusAndShowKeyboard(kmsEdit);
            return false;
        }

        kmsLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Rejects empty text and zero, but accepts negative values.
     */
    private boolean validateNextKms() {
        {
            String nextKms=nextKmsEdit.getText().toString().trim();
            if(nextKms.isEmpty())
            {
                nextKmsLayout.setError(getString(R.string.error_next_kms)+" "+selectedMoto.getKmsUnit());
                focusAndShowKeyboard(nextKmsEdit);
                return false;
            }
            // Text that is not a whole number in int range makes parseInt throw
            // NumberFormatException, which this method does not catch.
            int kmsValue=Integer.parseInt(nextKms);
            if(kmsValue==0)
            {
                nextKmsLayout.setError(getString(R.string.error_next_kms_zero)+" "+selectedMoto.getKmsUnit());
                focusAndShowKeyboard(nextKmsEdit);
                return false;
            }
            nextKmsLayout.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateNextDays()
    {
        String nextDays=nextDaysEdit.getText().toString().trim();
        if(nextDays.isEmpty())
        {
            nextDaysLayout.setError(getString(R.string.error_next_days));
            focusAndShowKeyboard(nextDaysEdit);
            return false;
        }

        // Same parsing as validateNextKms: only zero is rejected after the empty check, and
        // non-integer text throws.
        int nextDaysValue=Integer.parseInt(nextDays);
        if(nextDaysValue==0)
        {
            nextDaysLayout.setError(getString(R.string.error_next_days_zero));
            focusAndShowKeyboard(nextDaysEdit);
            return false;
        }
        nextDaysLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Sets no arguments, so getArguments() is null in setupMotoSpinner; the resulting exception is
     * caught there and no vehicle is preselected.
     */
    public static AddService createInstance()
    {
        return new AddService();
    }

    /**
     * motoId is unboxed by putInt, so passing null throws; the "motoId" key is what
     * setupMotoSpinner reads.
     */
    public static AddService newInstance(Integer motoId)
    {
        AddService myFragment = new AddService();

        Bundle args = new Bundle();
        args.putInt("motoId", motoId);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Needs rootView to be inflated first. The fragment itself handles clicks on the save text and
     * the date field.
     */
    public void bindViews()
    {
        motoSpinner=(Spinner) rootView.findViewById(R.id.moto_spinner);
        saveButton=(TextView) rootView.findViewById(R.id.save_txt);
        kmsEdit=(EditText) rootView.findViewById(R.id.service_kms_ed_txt);
        kmsLayout=(TextInputLayout) rootView.findViewById(R.id.service_kms_lay);
        dateEdit=(EditText) rootView.findViewById(R.id.service_date_ed_txt);
        TextInputLayout dateLayout=(TextInputLayout)rootView.findViewById(R.id.service_date_lay);
        costLayout=(TextInputLayout)rootView.findViewById(R.id.service_cost_lay);
        costEdit=(EditText)rootView.findViewById(R.id.service_cost_ed_txt);
        nextKmsEdit=(EditText) rootView.findViewById(R.id.next_kms_ed_txt);
        nextKmsLayout=(TextInputLayout) rootView.findViewById(R.id.next_kms_lay);
        nextDaysEdit=(EditText) rootView.findViewById(R.id.next_days_ed_txt);
        nextDaysLayout=(TextInputLayout) rootView.findViewById(R.id.next_days_lay);

        saveButton.setOnClickListener(this);
        dateEdit.setOnClickListener(this);

        // Both distance fields feed updateNextKmsHint, so the hint follows whichever value changes
        // last.
        kmsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextKmsHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextKmsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextKmsHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both the date and the days fields feed updateNextDateHint. The setDateText call in
        // onCreateView also fires this watcher, and with days still empty it shows the default
        // hint.
        dateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextDateHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextDaysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextDateHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The order matters: the helper and today's date must exist before bindViews, the spinner
        // needs its bound view, and setDateText writes into dateEdit.
        activity = (MainActivity)getActivity();
        //inflate the layout and store to root view
        rootView = inflater.inflate(R.layout.add_service_fragment,
                container, false);
        // To announce what screen app is on
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), "Add Service Screen", null);
        motoHelper=new MotoCareHelper(activity);
        // Get current date by calender
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        bindViews();

        setupMotoSpinner();
        setDateText(year, month, day);

        return rootView;

    }

    /**
     * Names and Moto objects are fetched in separate calls; MotoSelectedListener later pairs them
     * by name.
     */
    public void setupMotoSpinner() {
        String[] motoNames=motoHelper.getMotoNames();
        motoList=motoHelper.getMotos();
        MotoSpinnerAdapter spinnerAdapter=new MotoSpinnerAdapter(activity,
                R.layout.moto_spinner_row,
                motoNames, motoList);
        motoSpinner.setAdapter(spinnerAdapter);
        int servicedMoto=-1;
        // With no arguments Bundle this throws and is caught, leaving servicedMoto at the -1
        // sentinel, which means nothing is preselected.
        try {
            servicedMoto = getArguments().getInt("motoId");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If no Moto has the requested id, the spinner keeps its default position.
        if (motoList.size()!=0 && servicedMoto!=-1) {
            for (int i=0;i<motoList.size();i++) {
                if (motoList.get(i).getMotoId() == servicedMoto) {
                    motoSpinner.setSelection(i);
                    break;
                }

            }
        }
        // The listener is attached after setSelection, and selectedMoto is only ever assigned
        // through it.
        motoSpinner.setOnItemSelectedListener(new MotoSelectedListener());
    }

    @Override
    public void onClick(View view) {
        // Only the save text and the date field register this fragment as their click listener.
        switch(view.getId())
        {
            case R.id.save_txt:
                saveService();
                break;
            case R.id.service_date_ed_txt:
                showDatePicker();
                break;
        }
    }

    /**
     * Validators run in order kms, cost, next kms, next days. The first failure returns, leaving
     * its field focused with an error.
     */
    public void saveService()
    {
        // With no vehicle there is nothing to save the service to.
        if (selectedMoto == null) {
            ((MainActivity)getActivity()).showToast("Please add a Vehicle to proceed");
            return;
        }
        if(!validateKms())
            return;
        if(!validateCost())
            return;
        if(!validateNextKms())
            return;
        if(!validateNextDays())
            return;
        // The kms and cost values are parsed as floats, the intervals as ints, and the date is
        // passed as the yyyy-MM-dd text shown. If any parse throws, the catch prints it and the
        // screen stays open with no toast.
        try
        {
            motoHelper.insertService(selectedMoto.getMotoId(),
                    Float.parseFloat(kmsEdit.getText().toString().trim()),
                    dateEdit.getText().toString().trim(),
                    Integer.parseInt(nextKmsEdit.getText().toString().trim()),
                    Integer.parseInt(nextDaysEdit.getText().toString().trim()),
                    Float.parseFloat(costEdit.getText().toString().trim()));
            ((MainActivity)getActivity()).showToast("Service added successfully. We will remind your next service.");
            // Event
            Bundle params =new Bundle();
            params.putString("details","Service Added");
            analytics.logEvent("Service_Added",params);
            // The back stack is popped only after the insert and toast succeed, returning to the
            // previous screen.
            getFragmentManager().popBackStack();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog is opened on the date currently shown, and its result comes back through
     * dateSetListener.
     */
    public void showDatePicker() {
        DatePickerFragment dateFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year",year);
        args.putInt("month",month);
        args.putInt("day",day);
        dateFragment.setArguments(args);
        dateFragment.setOnDateSetListener(dateSetListener);
        dateFragment.show(getFragmentManager(),"Date Picker");
    }
    /**
     * Stores the picked date in the fragment fields, so a later picker opens on it, then reformats
     * the field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int day) {
                    AddService.this.year = year;
                    AddService.this.month = month;
                    AddService.this.day = day;
                    setDateText(AddService.this.year, AddService.this.month, AddService.this.day);
                }
            };

    /**
     * setArguments is overridden to copy year, month and day into fields immediately, and
     * onCreateDialog builds the DatePickerDialog from them.
     */
    public static class DatePickerFragment extends DialogFragment {
        DatePickerDialog.OnDateSetListener dateSetListener;
        int year, month, day;

        public void setOnDateSetListener( DatePickerDialog.OnDateSetListener dateSetListener ){
            this.dateSetListener = dateSetListener;
        }
        @SuppressLint("NewApi")
        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            year = args.getInt("year");
            month = args.getInt("month");
            day = args.getInt("day");
        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DatePickerDialog(getActivity(), dateSetListener,
                    year, month, day);
        }
    }

    private void setDateText(int year,int month,int day)
    {

        // The zero-based month is shifted by one, written as M/d/yyyy, parsed, and re-formatted as
        // yyyy-MM-dd. For example, month 0 and day 5 become "1/5/…" and end up as "…-01-05", with
        // month and day padded to two digits.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
        Date date = null;
        try {
            date = format.parse(String.valueOf((month+1)+"/"+day+"/"+year));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        format = new SimpleDateFormat("yyyy-MM-dd");
        dateEdit.setText(format.format(date));
    }

    /**
     * All three branches use selectedMoto's unit, so with no moto selected the hint is left as it
     * is.
     */
    public void updateNextKmsHint() {
        if (selectedMoto == null)
            return;
        // With kms 12000 and next kms 3000, the third branch shows "Next service will be after
        // 15000" plus the unit and "s". A decimal kms such as "12000.5" fails parseInt, and the
        // catch falls back to "From serviced", even though saveService accepts it as a float.
        if(kmsEdit.getText().toString().trim().equals(""))
            ((TextView)rootView.findViewById(R.id.next_kms_hint_txt)).setText("From serviced "+selectedMoto.getKmsUnit());
        else if(!kmsEdit.getText().toString().trim().equals("")&& nextKmsEdit.getText().toString().trim().equals(""))
            ((TextView)rootView.findViewById(R.id.next_kms_hint_txt)).setText("Target km after "+kmsEdit.getText().toString().trim()+" "+selectedMoto.getKmsUnit()+"s");
        else if(!kmsEdit.getText().toString().trim().equals("")&& !nextKmsEdit.getText().toString().trim().equals(""))
        {
            try {
                int nextServiceKms=
                        Integer.parseInt(kmsEdit.getText().toString().trim())
                                + Integer.parseInt(nextKmsEdit.getText().toString().trim());
                ((TextView) rootView.findViewById(R.id.next_kms_hint_txt)).
                        setText("Next service will be after " +nextServiceKms+ " "+selectedMoto.getKmsUnit()+"s");
            }
            catch (Exception e)
            {
                ((TextView)rootView.findViewById(R.id.next_kms_hint_txt)).setText("From serviced "+selectedMoto.getKmsUnit());
            }
        }
    }

    public void updateNextDateHint()
    {
        // Empty days shows the default hint. Otherwise the days are added to the date field's
        // value.
        if(nextDaysEdit.getText().toString().trim().equals(""))
        {
            ((TextView)rootView.findViewById(R.id.next_days_hint_txt)).setText("From serviced date");
        }
        else
        {
            try
            {
                String dateString = dateEdit.getText().toString().trim();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                try {
                    // If the date text does not parse, c keeps the current time, so the target is
                    // counted from now.
                    c.setTime(dateFormat.parse(dateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar.add rolls over months and years, so a date late in a month plus 30 days
                // lands in the next month. Non-integer days make parseInt throw, and that is
                // handled by the outer catch.
                c.add(Calendar.DATE, Integer.parseInt(nextDaysEdit.getText().toString().trim()));
                dateString=dateFormat.format(c.getTime());
                ((TextView)rootView.findViewById(R.id.next_days_hint_txt)).setText("Target date will be after "+dateString);
            }
            catch (Exception e)
            {
                Log.e("Date Error","Parsing error");
                ((TextView)rootView.findViewById(R.id.next_days_hint_txt)).setText("From serviced date");
            }
        }
    }

    /**
     * The soft input mode is only changed when the view accepts focus, and it remains set on the
     * activity window afterwards.
     */
    private void focusAndShowKeyboard(View view) {
        if(view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Matching is by trimmed item text against each Moto name, so with duplicate names the first
     * match in motoList wins.
     */
    private class MotoSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Find the moto whose name matches the selected item and update the unit hints
            for (int i=0;i<motoList.size();i++) {
                if (parent.getItemAtPosition(pos).toString().trim().equals(motoList.get(i).getMotoName())) {
                    selectedMoto = motoList.get(i);
                    // The cost unit is passed through Html.fromHtml before going into the hint.
                    costLayout.setHint("Service Cost (" + Html.fromHtml(selectedMoto.getCostUnit()) + ")*");
                    kmsLayout.setHint("Last service "+selectedMoto.getKmsUnit()+"*");
                    nextKmsLayout.setHint("Target "+selectedMoto.getKmsUnit()+"*");
                    ((TextView)rootView.findViewById(R.id.next_kms_hint_txt)).setText("From last serviced "+selectedMoto.getKmsUnit());
                    break;
                }
            }
        }

        /**
         * Nothing changes here, so selectedMoto keeps its previous value.
         */
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
