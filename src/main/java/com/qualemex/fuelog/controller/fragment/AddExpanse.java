/*
 * Builds the add and edit form in onCreateView. It reads the arguments, binds the views and fills
 * the vehicle and type spinners. In edit mode it also loads the stored expense to preset type,
 * cost, description and date. Selections reach selectedMoto and selectedType through spinner
 * listeners, and the date arrives through dateSetListener from the shared date picker. saveExpanse
 * checks type and then cost, inserts or updates through MotoCareHelper, logs an analytics event
 * and pops the back stack.
 */
package com.qualemex.fuelog.controller.fragment;

import android.app.DatePickerDialog;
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
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ExpanseSpinnerAdapter;
import app.adapter.MotoSpinnerAdapter;
import app.db.MotoCareHelper;
import app.model.AppConstants;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Expanse;
import com.qualemex.fuelog.model.entity.ExpanseType;
import com.qualemex.fuelog.model.entity.Moto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form for adding an other expense to one vehicle or, when created with an expense id, editing
 * that expense. It collects the vehicle, a general expense type, a cost, a date and a description,
 * and stores them through MotoCareHelper.
 */
public class AddExpanse extends Fragment implements View.OnClickListener
{
    public Spinner motoSpinner, typeSpinner;
    public TextView saveText, typeErrorText;
    public EditText costEdit, dateEdit, desEdit;
    public TextInputLayout costLayout;
    public View rootView;
    /**
     * Filled by populateMotoSpinner from the same helper that supplies the names shown.
     */
    public List<Moto> motos = new ArrayList<>();
    /**
     * Set only by MotoSelectionListener, so it stays null until the spinner reports a selection.
     */
    public Moto selectedMoto = null;
    /**
     * General expense types; slot 0 is null and stands for no choice.
     */
    public List<ExpanseType> types = AppConstants.getGeneralExpenseTypes();
    /**
     * Set by the type spinner's listener, or directly in edit mode; a null value blocks saving
     * through validateType.
     */
    public ExpanseType selectedType = null;
    /**
     * -1 means add mode. Any other value is the id of the expense being edited, whose type before
     * the change is kept in oldType.
     */
    public int expanseId = -1;
    /**
     * Passed to updateExpanse next to the newly chosen type.
     */
    public int oldType = -1;
    public Calendar calendar;
    /**
     * Currently chosen date with a zero-based month, as Calendar and DatePickerDialog use it.
     */
    public int year, month, day;
    /**
     * Created in onCreateView with the activity as context.
     */
    public MotoCareHelper motoRepository;
    public MainActivity activity;
    public FirebaseAnalytics analytics;

    /**
     * No arguments are set, so both argument lookups throw and are caught. The form opens in add
     * mode, and no vehicle row is preselected.
     */
    public static AddExpanse createInstance()
    {
        AddExpanse inst = new AddExpanse();
        return inst;
    }

    /**
     * Preselects the vehicle motoId; an expenseId other than -1 opens that expense for editing.
     */
    public static AddExpanse newInstance(int motoId, int expanseId)
    {
        AddExpanse inst = new AddExpanse();
        Bundle bundle = new Bundle();
        bundle.putInt("motoId", motoId);
        bundle.putInt("expanseId", expanseId);
        inst.setArguments(bundle);
        return inst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.add_expanse_fragment, container, false);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Reports this form to analytics as the current screen each time the view is created.
        analytics.setCurrentScreen(getActivity(), "Add Expense Screen", null);

        motoRepository = new MotoCareHelper(activity);

        // Starts on today, which add mode keeps until the user picks another date.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Without arguments, as from createInstance(), the lookup throws and -1 remains.
        try
        {
            // When arguments exist without this key, the default -1 keeps add mode.
            expanseId = getArguments().getInt("expanseId", -1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Views must be bound before the spinners are filled and the edit-mode values are written
        // into them.
        bindViews();

        // Filled before the edit-mode block, since setSelection on the type spinner needs its
        // adapter.
        populateMotoSpinner();
        populateTypeSpinner();

        if (expanseId != -1)
        {
            Expanse expanse = motoRepository.getExpanse(expanseId);
            oldType = expanse.getExpanseType();

            // Starts at 1 because slot 0 is null. If no type matches oldType, selectedType stays
            // null and saving asks for a type.
            for (int i = 1; i < types.size(); i++)
            {
                if (types.get(i).getExpanseId() == oldType)
                {
                    typeSpinner.setSelection(i);
                    // Set here as well, because the spinner reports the new selection later and a
                    // save before that would otherwise fail validateType.
                    selectedType = types.get(i);
                    break;
                }
            }

            costEdit.setText(String.valueOf(expanse.getExpanseCost()));
            desEdit.setText(expanse.getExpanseDes());

            // The stored date is yyyy-MM-dd; the picker then opens on it.
            try
            {
                // If parsing fails, year, month and day keep today's values from above.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(expanse.getExpanseDate()));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Runs in both modes and fills the date field from year, month and day.
        setDateText(year, month, day);

        return rootView;
    }

    public void bindViews()
    {
        motoSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
        typeSpinner = (Spinner) rootView.findViewById(R.id.expanse_type_spinner);

        saveText = (TextView) rootView.findViewById(R.id.save_txt);
        typeErrorText = (TextView) rootView.findViewById(R.id.expanse_type_error_txt);
        costLayout = (TextInputLayout) rootView.findViewById(R.id.expanse_cost_lay);
        costEdit = (EditText) rootView.findViewById(R.id.expanse_cost_ed_txt);
        dateEdit = (EditText) rootView.findViewById(R.id.expanse_date_ed_txt);
        desEdit = (EditText) rootView.findViewById(R.id.expanse_des_ed_txt);

        // Only the date field and the save text get this click listener.
        dateEdit.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    public void populateMotoSpinner()
    {
        String[] motoNames = motoRepository.getMotoNames();
        // Names and Moto objects come from two separate calls, and the adapter is given both.
        motos = motoRepository.getMotos();
        MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, motoNames, motos);
        motoSpinner.setAdapter(adapter);

        int motoId = -1;
        try
        {
            // Without arguments this throws and motoId stays -1, so no row is preselected.
            motoId = getArguments().getInt("motoId");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // When no vehicle has a matching id, the spinner stays on its first row.
        if (motos.size() != 0 && motoId != -1)
        {
            for (int i = 0; i < motos.size(); i++)
            {
                if (motos.get(i).getMotoId() == motoId)
                {
                    motoSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Attached after setSelection. The spinner reports its row later, and that sets
        // selectedMoto and the cost hint.
        motoSpinner.setOnItemSelectedListener(new MotoSelectionListener());
    }

    /**
     * The adapter reads the types by the same position as the names, so both lists have the same
     * length; the null slot shows the "select" row.
     */
    public void populateTypeSpinner()
    {
        String[] typeNames = new String[types.size()];
        for (int i = 0; i < types.size(); i++)
        {
            // The null slot becomes the Select row, so the names line up with types by index.
            typeNames[i] = types.get(i) == null ? "Select" : types.get(i).getExpanseName();
        }
        ExpanseSpinnerAdapter adapter = new ExpanseSpinnerAdapter(activity, R.layout.expanse_spinner_row, typeNames, types);
        typeSpinner.setAdapter(adapter);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position indexes types directly because the adapter was built from the same
                // list. Row 0 gives null, which leaves any type error showing.
                selectedType = types.get(position);
                if (selectedType != null)
                {
                    typeErrorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * Maps the chosen row back to a Moto by its name, as the other forms do.
     */
    public class MotoSelectionListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
        {
            for (int i = 0; i < motos.size(); i++)
            {
                // Compares the row's trimmed text with each motoName; when names repeat, the first
                // vehicle with that name is chosen.
                if (arg0.getItemAtPosition(position).toString().trim().equals(motos.get(i).getMotoName()))
                {
                    selectedMoto = motos.get(i);
                    // Html.fromHtml renders the stored cost unit, so an HTML-coded symbol shows as
                    // its character in the hint.
                    costLayout.setHint("Expense Cost (" + Html.fromHtml(selectedMoto.getCostUnit()) + ")*");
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
        switch (v.getId())
        {
            case R.id.save_txt:
                saveExpanse();
                break;
            case R.id.expanse_date_ed_txt:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the record and closes the screen. If no vehicle is selected or the cost is not a
     * valid float, the exception is caught, nothing is reported and the screen stays open.
     */
    public void saveExpanse()
    {
        // Type is checked before cost, so only the first problem is shown per tap.
        if (!validateType()) {
            return;
        }
        if (!validateCost()) {
            return;
        }

        try
        {
            // The date is the yyyy-MM-dd text written by setDateText, and the description may be
            // empty.
            float cost = Float.parseFloat(costEdit.getText().toString().trim());
            String date = dateEdit.getText().toString().trim();
            String des = desEdit.getText().toString().trim();

            Bundle params = new Bundle();
            if (expanseId == -1)
            {
                motoRepository.insertExpanse(selectedMoto.getMotoId(), selectedType.getExpanseId(), cost, date, des);

                ((MainActivity) getActivity()).showToast("Expense added successfully");
                params.putString("details", "Expense Added");
                analytics.logEvent("Expense_Added", params);
            }
            else
            {
                // Passes both the new type id and oldType, along with expanseId as the record to
                // change.
                motoRepository.updateExpanse(selectedMoto.getMotoId(), selectedType.getExpanseId(), cost, date, des, expanseId, oldType);

                ((MainActivity) getActivity()).showToast("Expense updated successfully");
                params.putString("details", "Expense Updated");
                analytics.logEvent("Expense_Updated", params);
            }
            // Returns to the previous screen only after the write; any exception above skips this
            // line.
            getFragmentManager().popBackStack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final boolean validateType()
    {
        // A null type comes from row 0 or from no selection yet.
        if (selectedType == null)
        {
            typeErrorText.setText("Please select expense type");
            typeErrorText.setVisibility(View.VISIBLE);
            return false;
        }
        typeErrorText.setVisibility(View.GONE);
        return true;
    }

    public final boolean validateCost()
    {
        // Only emptiness is checked here; whether the text is a number shows up at parseFloat in
        // saveExpanse.
        if (costEdit.getText().toString().trim().isEmpty())
        {
            costLayout.setError("Please enter expense cost");
            focusView(costEdit);
            return false;
        }
        else
        {
            // Clears an error left from an earlier attempt.
            costLayout.setErrorEnabled(false);
        }
        return true;
    }

    public void showDatePicker()
    {
        // Reuses the picker from AddInsurance, opened on the current year, month and day, and
        // reports back through dateSetListener.
        AddInsurance.DatePickerFragment date = new AddInsurance.DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        date.setArguments(args);
        date.setDateSetListener(dateSetListener);
        date.show(getFragmentManager(), "Date Picker");
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay)
        {
            // Kept in the fields so the next picker opens on this choice and setDateText shows it.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            setDateText(year, month, day);
        }
    };

    // Month is zero-based; the date is shown and stored as yyyy-MM-dd
    public final void setDateText(int year, int month, int day)
    {
        SimpleDateFormat input = new SimpleDateFormat("M/d/yyyy");
        Date date = null;
        try
        {
            // For example, month 0 is written as 1, so the zero-based month becomes the calendar
            // month before parsing.
            date = input.parse((month + 1) + "/" + day + "/" + year);
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }

        // Uses the same pattern that edit mode parses, so a stored date reads back into the
        // picker.
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
        dateEdit.setText(output.format(date));
    }

    public final void focusView(View view)
    {
        // requestFocus returns true only when the view took focus, and only then is the soft
        // keyboard set to show.
        if (view.requestFocus())
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
