/*
 * Shows the insurance records of one vehicle picked from a spinner, with a renewal reminder, and
 * lets the user add a record or clear all of them. onCreateView creates the database helper, binds
 * the views and fills the spinner from the stored vehicles. It then calls refreshInsurance, which
 * draws nothing while selectedMoto is still null. The inner spinner listener sets selectedMoto by
 * matching names and redraws the list. The add button pushes an AddInsurance fragment for that
 * vehicle onto the back stack, and the clear link deletes only after the user confirms, then
 * redraws.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InsuranceAdapter;
import app.adapter.MotoSpinnerAdapter;
import app.db.MotoCareHelper;
import app.model.AppPreferences;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

public class ViewInsurance extends Fragment implements View.OnClickListener {
    public MainActivity activity;

    public View rootView;

    public RecyclerView recyclerView;

    /**
     * Vehicle whose records are shown; it is set only by the spinner listener, and
     * refreshInsurance does nothing while it is null.
     */
    public Moto selectedMoto = null;

    public TextView clearLogView;

    public TextView nextDateView;

    public Spinner motoSpinner;

    /**
     * Vehicles behind the spinner; setupSpinner replaces this list with the database list, and the
     * add and clear actions do nothing while it is empty.
     */
    public List<Moto> motos = new ArrayList<>();

    public MotoCareHelper dbHelper;

    public InsuranceAdapter insuranceAdapter;

    public FloatingActionButton addInsuranceFab;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static accessor the dialog's anonymous listener uses, through ViewInsurance.this, to reach
     * this fragment's analytics instance.
     */
    public static FirebaseAnalytics getAnalytics(ViewInsurance fragment) {
        return fragment.mFirebaseAnalytics;
    }

    public static ViewInsurance newInstance() {
        ViewInsurance fragment = new ViewInsurance();

        return fragment;
    }

    /**
     * rootView must be inflated first; this fragment becomes the click listener for both the add
     * button and the clear link, and onClick tells them apart by view id.
     */
    public void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.insurance_recycler_view);
        clearLogView = (TextView) rootView.findViewById(R.id.clear_insurance_log);
        nextDateView = (TextView) rootView.findViewById(R.id.next_insurance_date);
        motoSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
        addInsuranceFab = (FloatingActionButton) rootView.findViewById(R.id.add_insurance_fab);
        addInsuranceFab.setOnClickListener(this);
        clearLogView.setOnClickListener(this);
    }

    /**
     * Rebuilds the reminder and the list for selectedMoto from the database on each call, creating
     * a new adapter and layout manager instead of updating the old ones; it runs on creation,
     * after a matching spinner selection and after clearing.
     */
    public void refreshInsurance() {
        if(selectedMoto!=null) {

            String renewalMsg = dbHelper.getInsuranceRenewalMessage(selectedMoto.getMotoId());
            // An empty message from the helper means there is nothing to remind, so the reminder
            // layout is hidden; any other text makes it visible.
            if(renewalMsg.equals(""))
            {
                rootView.findViewById(R.id.insurance_reminder_lay).setVisibility(View.GONE);
            }
            else
                rootView.findViewById(R.id.insurance_reminder_lay).setVisibility(View.VISIBLE);

            nextDateView.setText(renewalMsg);

            new ArrayList<>();
            List<Object> objects = dbHelper.getInsurances(selectedMoto.getMotoId());

            // The adapter gets this fragment as well as the rows; because a new adapter is set on
            // each refresh, deleted rows vanish without notifying the previous adapter.
            insuranceAdapter = new InsuranceAdapter(activity, objects, this);
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(insuranceAdapter);
        }
    }

    /**
     * The adapter receives both the name array and the vehicle list; the listener later maps a
     * selection back to a vehicle by its name, not by its position.
     */
    public void setupSpinner() {
        String[] from = dbHelper.getMotoNames();
        motos = dbHelper.getMotos();
        MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, from, motos);
        motoSpinner.setAdapter(adapter);
        motoSpinner.setOnItemSelectedListener(new InsuranceSpinnerListener());
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_insurance_fab:
                // Only when vehicles exist: the new fragment gets the selected vehicle's id and is
                // added over this one, and the back stack entry lets Back return here.
                if (motos.size() != 0) {
                    FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment mAddInsuranceFrag = AddInsurance.newInstance(selectedMoto.getMotoId());
                    // The four animations are enter and exit for this transaction, then pop enter
                    // and pop exit, which play when Back removes the added fragment.
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    mFragmentTransaction.add(R.id.fragment_lay, mAddInsuranceFrag);
                    mFragmentTransaction.addToBackStack("mAddInsuranceFrag");
                    mFragmentTransaction.commit();
                    ((MainActivity) getActivity()).maybeShowAd();
                }
                break;
            case R.id.clear_insurance_log:
                // Nothing is deleted until the user picks Clear; Cancel only dismisses the dialog.
                if (motos.size() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Unable to revert back those data, if you clear it.\nDo you want to clear all insurance details?");
                    builder.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes every insurance record of the selected vehicle and logs the
                            // event, then refreshes so the empty list and the reminder state are
                            // shown.
                            dbHelper.deleteInsurances(selectedMoto.getMotoId());
                            ((MainActivity) getActivity()).showToast("All insurance records removed successfully");

                            //log analytics event
                            Bundle bundle = new Bundle();
                            bundle.putString("details", "Clear All Insurance History");
                            getAnalytics(ViewInsurance.this).logEvent("Clear_All_Insurance_History", bundle);
                            refreshInsurance();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and the inflated root are stored first because bindViews, setupSpinner and
        // refreshInsurance all read them.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.insurance_fragment, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "View insurance Screen", null);
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        dbHelper = new MotoCareHelper(activity);
        // A placeholder vehicle goes into motos here; setupSpinner, two calls later, replaces the
        // list with the vehicles from the database.
        Moto dummyMoto = new Moto();
        motos.add(dummyMoto);
        bindViews();
        setupSpinner();
        refreshInsurance();
        return rootView;
    }

    /**
     * Maps the chosen item to a vehicle by comparing its trimmed text with each vehicle name. The
     * first equal name wins, so with two vehicles named alike the earlier one is picked; with no
     * match, selectedMoto and the view stay unchanged.
     */
    public class InsuranceSpinnerListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            for (int i = 0; i < motos.size(); i++) {
                if (parent.getItemAtPosition(pos).toString().trim().equals(motos.get(i).getMotoName())) {
                    selectedMoto = motos.get(i);
                    refreshInsurance();
                    break;
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Reads the cost unit from selectedMoto, so it may only be called after a vehicle has been
     * selected.
     */
    public String getCostUnit() {
        return selectedMoto.getCostUnit();
    }
}
