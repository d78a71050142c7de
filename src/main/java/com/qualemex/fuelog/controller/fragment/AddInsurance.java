/*
 * Shows a form for recording an insurance policy against one of the stored vehicles and saves it
 * through MotoCareHelper. onCreateView wires the views, fills the vehicle spinner (preselecting
 * the vehicle whose id came in the arguments) and writes today's date into the date field. The
 * chosen vehicle, the term in years and the date live in fields. The spinner listener, the plus
 * and minus buttons and the date picker callback update those fields. Once the cost passes
 * validation, saveInsurance reads them, inserts the row, logs an analytics event and pops the back
 * stack.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AddInsurance extends Fragment implements View.OnClickListener
{
    public Spinner motoSpinner;
    public TextView saveText,yearsText;
    public EditText dateEdit,costEdit;
    public ImageView minusImage,plusImage;
    public View rootView;
    public TextInputLayout costLayout;
    /**
     * Starts at 1, is mirrored in yearsText, and is passed as the policy term by saveInsurance.
     */
    public Integer years=1;
    public List<Moto> motos =new ArrayList<>();
    /**
     * Stays null until the spinner listener matches a vehicle by name; saveInsurance reads its id.
     */
    public Moto selectedMoto=null;
    public Calendar calendar;
    /**
     * Uses Calendar's zero-based month. These values seed each date picker and are overwritten by
     * dateSetListener, so the picker reopens at the last chosen date.
     */
    public int year, month, day;
    public MotoCareHelper motoRepository;
    public MainActivity activity;
    public FirebaseAnalytics analytics;

    public static AddInsurance create()
    {
        AddInsurance inst = new AddInsurance();
        return inst;
    }

    /**
     * Passes the vehicle id under "motoId" so populateMotoSpinner can preselect it; create()
     * passes no arguments, which leaves the spinner at its default position.
     */
    public static AddInsurance newInstance(Integer id)
    {
        AddInsurance inst = new AddInsurance();
        Bundle bundle = new Bundle();
        bundle.putInt("motoId", id);
        inst.setArguments(bundle);
        return inst;
    }

    /**
     * The order matters: the helper must exist before populateMotoSpinner queries vehicles, and
     * bindViews must run before the date field is written. The calendar fields are read first so
     * setDateText can show today's date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = (MainActivity) getActivity();
        rootView=inflater.inflate(R.layout.add_insurance_fragment, container, false);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), "Add Insurance Screen", null);

        motoRepository = new MotoCareHelper(activity);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        bindViews();

        populateMotoSpinner();

        setDateText(year,month,day);

        return rootView;
    }

    public void bindViews()
    {
        motoSpinner=(Spinner)rootView.findViewById(R.id.moto_spinner);

        saveText=(TextView)rootView.findViewById(R.id.save_txt);
        yearsText=(TextView)rootView.findViewById(R.id.insurance_years_txt);
        costLayout=(TextInputLayout)rootView.findViewById(R.id.insurance_cost_lay);
        dateEdit =(EditText)rootView.findViewById(R.id.insurance_date_ed_txt);
        costEdit =(EditText)rootView.findViewById(R.id.insurance_cost_ed_txt);

        minusImage=(ImageView)rootView.findViewById(R.id.minus_img);
        plusImage=(ImageView)rootView.findViewById(R.id.plus_img);

        dateEdit.setOnClickListener(this);
        costEdit.setOnClickListener(this);
        saveText.setOnClickListener(this);
        minusImage.setOnClickListener(this);
        plusImage.setOnClickListener(this);

        yearsText.setText(years+"");
    }

    public void populateMotoSpinner()
    {
        // Names and vehicles come from two separate queries and are handed to the adapter
        // together, so the spinner's display text and the motos list are expected to line up.
        String[] motoNames=motoRepository.getMotoNames();
        motos =motoRepository.getMotos();
        MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, motoNames, motos);
        motoSpinner.setAdapter(adapter);

        int motoId=-1;
        // Without arguments getArguments() returns null, so the call throws and is caught. motoId
        // then stays -1 and nothing is preselected.
        try
        {
            motoId=getArguments().getInt("motoId");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(motos.size()!=0 && motoId!=-1)
        {
            // Matching is by id and the first match wins. If no vehicle has the id, the spinner
            // keeps its default position.
            for(int i=0;i< motos.size();i++)
            {
                if(motos.get(i).getMotoId()==motoId)
                {
                    motoSpinner.setSelection(i);
                    break;
                }
            }
        }


        motoSpinner.setOnItemSelectedListener(new MotoSelectionListener());
    }

    /**
     * Finds the chosen vehicle by comparing the trimmed display text of the spinner item with each
     * vehicle's name, and the first equal name wins. It then puts that vehicle's cost unit,
     * rendered from HTML, into the cost hint.
     */
    public class MotoSelectionListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
        {
            for(int i=0;i< motos.size();i++)
            {
                if(arg0.getItemAtPosition(position).toString().trim().equals(motos.get(i).getMotoName()))
                {
                    selectedMoto=motos.get(i);
                    costLayout.setHint("Insurance Cost ("+ Html.fromHtml(selectedMoto.getCostUnit())+")*");
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.save_txt:
                saveInsurance();
                break;
            // Insurance term is kept between 1 and 10 years
            case R.id.minus_img:
                if(years >1)
                    years =years-1;
                yearsText.setText(years +"");
                break;
            case R.id.plus_img:
                if(years <10)
                    years =years+1;
                yearsText.setText(years +"");
                break;
            case R.id.insurance_date_ed_txt:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Only the cost is validated, and the date is stored as the yyyy-MM-dd text in the field. Any
     * exception during parsing or insertion, for example cost text "12,5", which Float.parseFloat
     * rejects, is printed. In that case the form stays open and no toast is shown.
     */
    public void saveInsurance()
    {
        if (!validateCost()) {
            return;
        }

        try
        {
            motoRepository.insertInsurance(selectedMoto.getMotoId(), years, dateEdit.getText().toString(), Float.parseFloat(costEdit.getText().toString().trim()));

            ((MainActivity) getActivity()).showToast("Insurance added successfully. We will remind you before expire.");
            Bundle params = new Bundle();
            params.putString("details", "Insurance Added");
            analytics.logEvent("Insurance_Added", params);
            getFragmentManager().popBackStack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empty or whitespace-only cost shows an error on the layout and moves focus to the field;
     * otherwise the layout's error state is turned off.
     */
    public final boolean validateCost()
    {
        if (costEdit.getText().toString().trim().isEmpty())
        {
            costLayout.setError("Please enter insurance cost");
            focusView(costEdit);
            return false;
        }
        else
        {
            costLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Hosts the date picker dialog. The start date arrives through arguments and the callback
     * through setDateSetListener, and both must be set before show().
     */
    public static class DatePickerFragment extends DialogFragment
    {
        public DatePickerDialog.OnDateSetListener dateSetListener;
        public int year, month, day;

        public void setDateSetListener(DatePickerDialog.OnDateSetListener listener)
        {
            this.dateSetListener=listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
            return datePickerDialog;
        }

        /**
         * Copies year, month and day out of the bundle as soon as arguments are set, so
         * onCreateDialog can hand them to DatePickerDialog. A missing key reads as 0.
         */
        @SuppressLint("NewApi")
        @Override
        public void setArguments(Bundle bundle)
        {
            super.setArguments(bundle);
            this.year = bundle.getInt("year");
            this.month = bundle.getInt("month");
            this.day = bundle.getInt("day");
        }
    }

    public void showDatePicker()
    {
        DatePickerFragment date=new DatePickerFragment();
        Bundle args=new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        date.setArguments(args);
        date.setDateSetListener(dateSetListener);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Writes the picked date back into the fragment's fields, so the next picker opens there, and
     * then refreshes the date field.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker datepicker, int selectedYear,  int selectedMonth, int selectedDay)
        {
            year=selectedYear;
            month=selectedMonth;
            day=selectedDay;

            setDateText(year, month, day);
        }
    };

    // Month is zero-based; the date is shown as yyyy-MM-dd
    public final void setDateText(int year, int month, int day)
    {
        SimpleDateFormat input =new SimpleDateFormat("M/d/yyyy");
        Date date=null;
        try
        {
            // month+1 is summed as an int before the string join. For example, month 0 and day 5
            // give "1/5/" followed by the year, which parses as January 5 and is written as
            // year-01-05.
            String dateTxt=month+1+"/"+day+"/"+year;
            date = input.parse(String.valueOf(dateTxt));
        }
        catch(ParseException ex)
        {
            ex.printStackTrace();
        }

        SimpleDateFormat output =new SimpleDateFormat("yyyy-MM-dd");
        dateEdit.setText(output.format(date));
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    public final void focusView(View view)
    {
        if (view.requestFocus())
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
