/*
 * Lists all stored vehicles and lets the user add one, or delete one together with its records.
 * onCreateView creates the database helper and binds the list and the add button. loadMotos then
 * reads the vehicles and sets a fresh adapter, which is handed this fragment. confirmDelete takes
 * a vehicle id, asks for confirmation, deletes that vehicle's data and reloads the list.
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
import android.widget.ListView;

import app.adapter.MotoAdapter;
import app.db.MotoCareHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

public class ViewMoto extends Fragment implements View.OnClickListener {
    public MainActivity activity;
    public View rootView;
    public ListView listView;
    public FloatingActionButton addMotoFab;
    public MotoCareHelper dbHelper;
    public MotoAdapter motoAdapter;
    public List<Moto> motos = new ArrayList<>();

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Lets the anonymous dialog listener reach this fragment's analytics instance through
     * ViewMoto.this.
     */
    public static FirebaseAnalytics getAnalytics(ViewMoto fragment) {
        return fragment.mFirebaseAnalytics;
    }

    public static ViewMoto newInstance() {
        ViewMoto viewMoto = new ViewMoto();
        return viewMoto;
    }

    /**
     * Does nothing before onCreateView has created dbHelper; otherwise it replaces motos and the
     * adapter, so a reload after a delete shows the current table.
     */
    public void loadMotos() {
        if(dbHelper != null)
        {
            motos =  dbHelper.getMotos();
            motoAdapter = new MotoAdapter(activity, motos, this);
            listView.setAdapter(motoAdapter);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Adds the AddMoto fragment over this list and records it on the back stack, so Back
            // returns here.
            case R.id.add_moto_fab:
                FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                Fragment mAddMotoFrag = AddMoto.create();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                mFragmentTransaction.add(R.id.fragment_lay, mAddMotoFrag);
                mFragmentTransaction.addToBackStack("mAddMotoFrag");
                mFragmentTransaction.commit();
                ((MainActivity) getActivity()).maybeShowAd();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and the root view are stored before bindViews and loadMotos, which both use
        // them.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.view_moto_fragment, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "View Vehicle Screen", null);

        dbHelper = new MotoCareHelper(activity);
        bindViews();
        loadMotos();
        return rootView;
    }

    public final void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.view_moto_listview);
        addMotoFab = (FloatingActionButton) rootView.findViewById(R.id.add_moto_fab);
        addMotoFab.setOnClickListener(this);
    }

    /**
     * motoId is final so the dialog's listener can capture it; nothing is deleted unless the user
     * picks Delete.
     */
    public void confirmDelete(final int motoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Unable to revert the vehicle data's(Fuel logs, services, insurance and other expenses.\n\nDo you want to delete all the data's?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A single helper call removes the vehicle and its related records; the list is
                // reloaded after the event is logged so the deleted row disappears.
                dbHelper.deleteMotoData(motoId);
                ((MainActivity) getActivity()).showToast("Vehicle and the related records removed successfully");

                //log analytics event
                Bundle bundle = new Bundle();
                bundle.putString("details", "Vehicle Delete");
                getAnalytics(ViewMoto.this).logEvent("Vehicle_Delete", bundle);
                loadMotos();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
