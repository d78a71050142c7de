/*
 * Shows the service history of one vehicle picked from a spinner, with a due-service reminder, and
 * lets the user add a service or clear all services of that vehicle. onCreateView creates the
 * database helper, binds the views, fills the spinner and calls refreshService, which draws
 * nothing while selectedMoto is null. The inner spinner listener sets selectedMoto by matching
 * names and redraws the list. The add button pushes an AddService fragment onto the back stack,
 * and the clear link deletes only after confirmation, then redraws.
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

import app.adapter.MotoSpinnerAdapter;
import app.adapter.ServiceHistoryAdapter;
import app.db.MotoCareHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

public class ViewServiceHistory extends Fragment implements View.OnClickListener {
    public MainActivity activity;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * nextKmsView shows the due-service message read from the database, and clearLogView is the
     * link that opens the clear dialog.
     */
    public TextView clearLogView, nextKmsView;
    public Spinner motoSpinner;
    /**
     * Set only by the spinner listener; refreshService, the add action and the clear action all
     * read its id.
     */
    public Moto selectedMoto = null;
    /**
     * Filled by setupSpinner from the database; the add and clear actions do nothing while it is
     * empty.
     */
    public List<Moto> motos = new ArrayList<>();
    public MotoCareHelper dbHelper;
    public ServiceHistoryAdapter serviceAdapter;
    public FloatingActionButton addServiceFab;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static accessor the dialog's anonymous listener uses, through ViewServiceHistory.this, to
     * reach the analytics instance.
     */
    public static FirebaseAnalytics getAnalytics(ViewServiceHistory fragment) {
        return fragment.mFirebaseAnalytics;
    }

    public static ViewServiceHistory newInstance() {
        ViewServiceHistory fragment = new ViewServiceHistory();

        return fragment;
    }

    /**
     * rootView must be inflated first; both the add button and the clear link report to this
     * fragment's onClick, which tells them apart by view id.
     */
    public final void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.service_recycler_view);
        clearLogView = (TextView) rootView.findViewById(R.id.clear_service_log);
        nextKmsView = (TextView) rootView.findViewById(R.id.next_service_kms);
        motoSpinner = (Spinner) rootView.findViewById(R.id.moto_spinner);
        addServiceFab = (FloatingActionButton) rootView.findViewById(R.id.add_service_fab);
        addServiceFab.setOnClickListener(this);
        clearLogView.setOnClickListener(this);
    }

    /**
     * Rebuilds the reminder and the list for selectedMoto from the database on each call; it runs
     * on creation, after a matching spinner selection and after clearing.
     */
    public void refreshService() {
        if (selectedMoto != null) {
            String serviceDueMsg = dbHelper.getServiceDueMessage( selectedMoto.getMotoId());
            // An empty message means no service is due, so the reminder layout is hidden; any
            // other text makes it visible.
            if (serviceDueMsg.equals(""))
                rootView.findViewById(R.id.service_reminder_lay).setVisibility(View.GONE);
            else rootView.findViewById(R.id.service_reminder_lay).setVisibility(View.VISIBLE);

            nextKmsView.setText(serviceDueMsg);
            new ArrayList<>();
            List<Object> objects =  dbHelper.getServices(selectedMoto.getMotoId());
            // The adapter gets this fragment as well as the rows; a new adapter on each refresh
            // means cleared rows vanish without notifying the previous one.
            serviceAdapter = new ServiceHistoryAdapter(activity, objects, this);
            recyclerView.setHasFixedSize(true);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(serviceAdapter);
        }
    }

    /**
     * Names and vehicles go to the adapter together; the listener maps a selection back to a
     * vehicle by its name.
     */
    public void setupSpinner() {
        String[] from = dbHelper.getMotoNames();
        motos = dbHelper.getMotos();

        MotoSpinnerAdapter adapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row, from, motos);
        motoSpinner.setAdapter(adapter);
        motoSpinner.setOnItemSelectedListener(new ServiceSpinnerSelectionListener());
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_service_fab:
                // Only when vehicles exist: the new fragment gets the selected vehicle's id and is
                // added over this one, and the back stack entry lets Back return here.
                if (motos.size() != 0) {
                    FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment mAddServiceFrag = AddService.newInstance(selectedMoto.getMotoId());
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                    mFragmentTransaction.add(R.id.fragment_lay, mAddServiceFrag);
                    mFragmentTransaction.addToBackStack("mAddServiceFrag");
                    mFragmentTransaction.commit();
                    ((MainActivity) getActivity()).maybeShowAd();
                }
                break;
            case R.id.clear_service_log:
                // Nothing is deleted until the user picks Clear; Cancel only dismisses the dialog.
                if(motos.size()!=0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Unable to revert back those data, if you clear it.\nDo you want to clear all services?");
                    builder.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes every service of the selected vehicle and logs the event,
                            // then refreshes so the empty list and the reminder state are shown.
                            dbHelper.deleteServicesForMoto(selectedMoto.getMotoId());
                            ((MainActivity) getActivity()).showToast("All service records removed successfully");

                            //log analytics event
                            Bundle bundle = new Bundle();
                            bundle.putString("details", "Clear All Service History");
                            getAnalytics(ViewServiceHistory.this).logEvent("Clear_All_Service_History", bundle);
                            refreshService();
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
        // The activity and the root view are stored before bindViews, setupSpinner and
        // refreshService, which all read them.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.service_list_fragment, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "View Service History Screen", null);
        dbHelper = new MotoCareHelper(activity);
        bindViews();
        setupSpinner();
        refreshService();

        return rootView;
    }

    /**
     * Compares the chosen item's trimmed text with each vehicle name; the first equal name becomes
     * selectedMoto and triggers a refresh, and with no match nothing changes.
     */
    public class ServiceSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            for (int i = 0; i < motos.size(); i++) {
                if (parent.getItemAtPosition(pos).toString().trim().equals(motos.get(i).getMotoName())) {
                    selectedMoto = motos.get(i);
                    refreshService();
                    break;
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
