/*
 * Shows the fuel log entries of one vehicle in a RecyclerView, with a spinner to pick the vehicle
 * and a clear button that deletes that vehicle's entries after a confirmation dialog. onCreateView
 * binds the views and fills the spinner from the database. A spinner selection sets selectedMoto
 * and calls loadLogEntries, which reads the rows, builds a new adapter, and then either requests
 * native ads or inserts the ones already held. Ads arrive asynchronously, and once the loader
 * stops loading, insertNativeAds spreads them through logEntries and refreshes the adapter.
 * onResume reloads too, so the list is rebuilt whenever the fragment resumes with a vehicle
 * chosen.
 */
package com.qualemex.fuelog.controller.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.MileageAdapter;
import app.adapter.MotoSpinnerAdapter;
import app.db.MotoCareHelper;
import app.model.AppConstants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Moto;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MileageHistory extends Fragment implements View.OnClickListener{

    /**
     * Stays null until the spinner listener matches a vehicle name. loadLogEntries does nothing
     * while it is null, and the clear dialog's positive button reads its id.
     */
    public Moto selectedMoto=null;
    public List<Moto> motos=new ArrayList<>();
    /**
     * Typed as Object because it mixes database rows with UnifiedNativeAd items once
     * insertNativeAds has run.
     */
    public List<Object> logEntries=new ArrayList<>();
    /**
     * Ads collect here across reloads and are only ever added to in this class, so once any are
     * held, loadLogEntries reinserts them instead of requesting more.
     */
    public List<UnifiedNativeAd> mNativeAds= new ArrayList<>();
    public MotoCareHelper database;
    public MileageAdapter logAdapter;
    public View rootView;
    public Spinner motoSpinner;
    public TextView clearButton;
    public MainActivity activity;
    public RecyclerView recyclerView;

    public AdLoader mAdLoader;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sets no arguments, so in setupSpinner getArguments() is null and the preselection step falls
     * back to -1.
     */
    public static MileageHistory createInstance(){
        return new MileageHistory();
    }

    /**
     * Hands the current logEntries, which may by now include ads, to the adapter and redraws every
     * row.
     */
    public void updateLogAdapter(){
        logAdapter.setItems(logEntries);
        logAdapter.notifyDataSetChanged();
    }

    /**
     * Loads up to the total number of ads allowed on this page.
     */
    public final void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getActivity().getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Each loaded ad is stored, but insertion waits until the loader reports it has
                // finished, so the whole batch is spread through the list in one pass.
                mNativeAds.add(nativeAd);
                if (!mAdLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed ad also triggers insertion once loading ends, so the ads that did load
                // are still shown.
                Log.e(MainActivity.class.getSimpleName(),"The previous native ad failed to load. Attempting to load another.");
                if (!mAdLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        });
        // Must be assigned before loadAds, because both callbacks read mAdLoader.isLoading().
        mAdLoader=builder.build();
        // One ad per full group of listEntriesPerAd entries, plus one more when the remainder is
        // above 1. With a divisor of 5 and 12 entries: 12/5 = 2, remainder 2 adds 1, so 3 ads.
        // With 11 entries the remainder 1 adds nothing, so 2 ads.
        int mAdCount = (logEntries.size() / AppConstants.listEntriesPerAd)
                +(logEntries.size()%AppConstants.listEntriesPerAd>1?1:0);
        // A list too short to earn an ad sends no request, so no callback fires and nothing is
        // inserted.
        if(mAdCount>0)
        mAdLoader.loadAds(new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(AppConstants.hexKey)
                        .build(),
                mAdCount);
    }

    /**
     * Sets up custom spinner adapter with the list of vehicles.
     */
    public void setupSpinner(){
        // Names and vehicles come from two separate reads. The spinner shows the names, and the
        // listener maps a chosen name back to an entry in motos.
        String[] names=database.getMotoNames();
        motos=database.getMotos();

        MotoSpinnerAdapter motoSpinnerAdapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row,names, motos);
        motoSpinner.setAdapter(motoSpinnerAdapter);
        // -1 means no preselection. With no arguments, getArguments() returns null, the resulting
        // exception is caught and printed, and id stays -1.
        int id=-1;
        try {
            id = getArguments().getInt("motoId");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Selects the spinner position of the vehicle whose id equals motoId. If no vehicle
        // matches, the spinner keeps its default position.
        if(motos.size()!=0&&id!=-1){
            for(int i = 0; i< motos.size(); i++){
                if(motos.get(i).getMotoId()==id){
                    motoSpinner.setSelection(i);
                    break;}}
        }

        // The listener is attached after the preselection, and a selection it reports is what sets
        // selectedMoto and triggers the first load.
        motoSpinner.setOnItemSelectedListener(new MileageHistoryMotoListener());
    }

    /**
     * Spinner event listener which loads the fuel log list of selected Moto
     */
    public class MileageHistoryMotoListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // The first vehicle whose name equals the trimmed item text wins, so with duplicate
            // names the earliest one is chosen. With no match, selectedMoto and the list stay
            // unchanged.
            for(int i = 0; i< motos.size(); i++){
                String selected=parent.getItemAtPosition(pos).toString().trim();
                Moto moto=motos.get(i);
                if (selected.equals(moto.getMotoName())) {
                    selectedMoto=motos.get(i);
                    loadLogEntries();
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {}
    }

    /**
     * On Click of Clear button, the selected vehicle's fuel log entries are cleared.
     * @param v is a clearButton.
     */
    @Override
    public void onClick(View v) {
        // Only the clear button reacts, and only when there is at least one vehicle.
        int id=v.getId();
        if(id==R.id.clear_kms_log&& motos.size()!=0){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage("Unable to revert back those data, if you clear it.\nDo you want to clear all entries?");
            alertDialog.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    // Deletes every mileage row for the selected vehicle, then shows a toast and
                    // logs an analytics event.
                    database.resetMileage(selectedMoto.getMotoId());
                    ((MainActivity)getActivity()).showToast("All fuel log records removed successfully");
                    Bundle bundle = new Bundle();
                    bundle.putString("details", "Clear all Fuel log");
                    mFirebaseAnalytics.logEvent("Clear_All_Fuel_Log",bundle);
                    // Reloads the list, which is now empty; held ads stay in mNativeAds, but
                    // insertNativeAds returns early for an empty list.
                    loadLogEntries();
                }
            });
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Cancel only closes the dialog; nothing is deleted.
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }


    /**
     * Inflate the layout for this fragment and binds resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host activity is MainActivity, as the cast and later showToast call require.
        activity=(MainActivity)getActivity();
        rootView = inflater.inflate(R.layout.view_log_fragment,container, false);

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Log History Screen", null /* class override */);

        // The database must exist before setupSpinner, which reads vehicle names from it.
        database= new MotoCareHelper(activity);
        // bindViews has to run first, because setupSpinner uses motoSpinner, which bindViews
        // assigns.
        bindViews();
        setupSpinner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any selection, selectedMoto is null and this does nothing; afterwards it rebuilds
        // the list and its ads.
        loadLogEntries();

    }

    /**
     * To create new instance of Mileage History fragment
     * @return MileageHistory
     */
    public static MileageHistory newInstanceForMoto(Integer motoId){
        // The motoId stored in the arguments is read back by setupSpinner to preselect that
        // vehicle.
        MileageHistory mH=new MileageHistory();
        Bundle args = new Bundle();
        args.putInt("motoId", motoId);
        mH.setArguments(args);
        return mH;
    }

    /**
     * Load the fuel log list of selected Motos to Recycler view
     */
    public void loadLogEntries(){
        if (selectedMoto!=null){
            // The list is replaced by the database result and a new adapter is built on every
            // reload; ads held from an earlier load are inserted again below.
            logEntries=new ArrayList<>();
            logEntries=database.getMileageList(selectedMoto.getMotoId());
            logAdapter = new MileageAdapter(activity, logEntries,this);
            // The item animator below returns false from every animate method and leaves its run
            // and end hooks empty, so adds, removes, moves and changes appear without animation.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new SimpleItemAnimator(){
                @Override
                public boolean animateMove(RecyclerView.ViewHolder viewHolder, int i, int i1, int i2, int i3) {
                    return false;
                }

                @Override
                public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1, int i, int i1, int i2, int i3) {
                    return false;
                }

                @Override
                public void endAnimation(RecyclerView.ViewHolder viewHolder) {

                }

                @Override
                public void endAnimations() {

                }

                @Override
                public void runPendingAnimations() {

                }

                @Override
                public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
                    return false;
                }

                @Override
                public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
                    return false;
                }

                @Override
                public boolean isRunning() {
                    return false;
                }
            });
            // The adapter is attached before ads are handled, so updateLogAdapter always has an
            // adapter to refresh.
            recyclerView.setAdapter(logAdapter);
            // Ads are requested only when AppConstants.showAds is set and none are held yet;
            // ads already held are inserted into the rebuilt list.
            if(AppConstants.showAds)
                if (mNativeAds.size()<=0)
                loadNativeAds();
                else
                    insertNativeAds();
        }
    }

    /**
     * Inserts native ads into the items List.
     */
    public final void insertNativeAds() {

        // An empty list gets no ads: index 1 does not exist in it.
        if ((mNativeAds.size() <= 0) || logEntries.isEmpty()) {
            return;
        }

        // Spacing between ads: 10 entries and 3 ads give 10/3+1 = 4, so ads land at indices 1, 5
        // and 9. The spacing keeps every index within the list as it grows.
        int offset=(logEntries.size()/mNativeAds.size())+1;
        int index = 1;

        // Each insert shifts later rows, and index counts positions in the grown list.
        for (UnifiedNativeAd ad: mNativeAds) {
            logEntries.add(index,ad);
            index+=offset;
        }
        updateLogAdapter();
    }



    /**
     * Binds View, Finds all views by their ids in inflated layout
     */
    public final void bindViews() {
        // Finds each view in the inflated layout; the clear button's clicks go to onClick in this
        // fragment.
        recyclerView=(RecyclerView) rootView.findViewById(R.id.log_recycler_view);
        clearButton=(TextView) rootView.findViewById(R.id.clear_kms_log);
        motoSpinner=(Spinner) rootView.findViewById(R.id.moto_spinner);
        clearButton.setOnClickListener(this);
    }

}
