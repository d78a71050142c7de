/*
 * Shows the other expenses of a chosen vehicle in a RecyclerView, with a floating button that
 * opens AddExpanse for that vehicle. onCreateView binds the views and fills the spinner from the
 * database. A spinner selection sets selectedMoto and calls loadExpenses, which reads the expenses
 * and attaches a new adapter. Unlike the log screens, no ads are mixed into this list and no
 * vehicle is preselected from arguments.
 */
package com.qualemex.fuelog.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.adapter.ExpanseAdapter;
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

@SuppressWarnings("deprecation")
public class ViewExpanse extends Fragment implements View.OnClickListener{

    /**
     * Null until the spinner listener matches a name; getSelectedMotoId, getCostUnit and the add
     * button all read it.
     */
    public Moto selectedMoto=null;
    public List<Moto> motos=new ArrayList<>();
    public ExpanseAdapter expenseAdapter;
    public MotoCareHelper database;
    public View rootView;
    public Spinner motoSpinner;
    public MainActivity activity;
    public RecyclerView recyclerView;
    public FloatingActionButton addButton;

    public FirebaseAnalytics mFirebaseAnalytics;

    public ViewExpanse(){}

    /**
     * To create new instance of ViewExpanse
     * @return ViewExpanse
     */
    public static ViewExpanse createInstance(){
        return new ViewExpanse();
    }

    /**
     * Get Selected Moto Id
     */
    public int getSelectedMotoId(){ return selectedMoto.getMotoId();}

    /**
     * Get Cost unit of Selected Moto
     */
    public String getCostUnit(){return selectedMoto.getCostUnit(); }

    /**
     * Finds all views by their ids in inflated layout
     */
    public void bindViews(){
        // Finds each view in the inflated layout; the add button's clicks go to onClick in this
        // fragment.
        recyclerView=(RecyclerView) rootView.findViewById(R.id.expanse_recycler_view);
        motoSpinner=(Spinner) rootView.findViewById(R.id.moto_spinner);
        addButton=(FloatingActionButton) rootView.findViewById(R.id.add_expanse_fab);
        addButton.setOnClickListener(this);
    }

    /**
     * Load the vehicle expense list of selected Motos to Recycler view
     */
    public void loadExpenses(){
        // Builds a new adapter on each call, with this fragment passed in and the default item
        // animator.
        if (selectedMoto!=null){
            List<Object> expense;
            expense=new ArrayList<>();
            expense=database.getOtherExpanses(selectedMoto.getMotoId());

            expenseAdapter = new ExpanseAdapter(activity,expense, this);
            recyclerView.setHasFixedSize(true);
            // The layout manager is given the application context rather than the activity.
            LinearLayoutManager layoutManager=new LinearLayoutManager(activity.getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(expenseAdapter);
        }
    }

    /**
     * Sets up custom spinner adapter with the list of vehicles.
     */
    public void setupSpinner(){
        String[] names=database.getMotoNames();
        motos=database.getMotos();

        MotoSpinnerAdapter motoSpinnerAdapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row,names, motos);
        motoSpinner.setAdapter(motoSpinnerAdapter);
        // Unlike the log screens, no motoId argument is read, so the spinner starts at its default
        // position.
        motoSpinner.setOnItemSelectedListener(new ViewExpanseMotoListener());
    }

    /**
     * Spinner event listener which loads the vehicle expense list of selected Moto
     */
    public class ViewExpanseMotoListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Picks the first vehicle whose name equals the trimmed item text; with no match,
            // nothing loads.
            for(int i = 0; i< motos.size(); i++){
                String selected=parent.getItemAtPosition(pos).toString().trim();
                Moto moto=motos.get(i);
                if (selected.equals(moto.getMotoName())) {
                    selectedMoto=motos.get(i);
                    loadExpenses();
                    break;
                }
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    }

    /**
     * On Click of Add button, the AddExpanse fragment is opened for the selected vehicle.
     * @param v is the add button.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.add_expanse_fab) {
            // Requires at least one vehicle. The new AddExpanse fragment gets the selected id and
            // -1, is added over fragment_lay with slide animations, and goes on the back stack so
            // Back returns here. Afterwards the activity's maybeShowAd runs.
            if (motos.size() != 0) {
                FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                Fragment mAddExpanseFrag = AddExpanse.newInstance(selectedMoto.getMotoId(), -1);
                ft3.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                ft3.add(R.id.fragment_lay, mAddExpanseFrag);
                ft3.addToBackStack("mAddExpanseFrag");
                ft3.commit();
                ((MainActivity) getActivity()).maybeShowAd();
            }
        }
    }

    /**
     * Inflate the layout for this fragment and binds resources, loads vehicle expenses list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity= (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.expanse_fragment,container, false);

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "View Expense Screen", null /* class override */);


        AppPreferences.getInstance(activity);

        database= new MotoCareHelper(activity);
        // motos gets one Moto from the default constructor, but setupSpinner reassigns motos from
        // the database right after.
        motos.add(new Moto());

        bindViews();
        setupSpinner();
        // selectedMoto is still null at this point, so this call loads nothing; the list appears
        // once the spinner reports a selection.
        loadExpenses();

        return rootView;
    }

}
