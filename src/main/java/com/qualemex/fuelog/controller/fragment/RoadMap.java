/*
 * Lists the road map logs of a chosen vehicle in a RecyclerView, with native ads mixed into the
 * rows. onCreateView binds the views and fills the spinner. A selection sets selectedMoto and
 * calls loadMapEntries, which reads the logs, builds a new adapter, and then requests ads or
 * reinserts the held ones. The ad callbacks reach fragment state through the static helpers
 * getNativeAds, getAdLoader and refreshAds, which read mNativeAds and mAdLoader and call
 * insertNativeAds on the given instance. onResume reloads the list whenever a vehicle is chosen.
 */
package com.qualemex.fuelog.controller.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.MotoSpinnerAdapter;
import app.adapter.RoadMapAdapter;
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
public class RoadMap extends Fragment implements View.OnClickListener{

    /**
     * Null until the spinner listener matches a name; loadMapEntries skips work while it is null,
     * and getCostUnit dereferences it.
     */
    public Moto selectedMoto=null;
    public List<Moto> motos=new ArrayList<>();
    /**
     * Holds database logs and, after insertion, UnifiedNativeAd objects in the same list.
     */
    public List<Object> mapEntries=new ArrayList<>();
    /**
     * Only ever added to here, so after the first successful batch every reload reuses these ads
     * instead of loading new ones.
     */
    public List<UnifiedNativeAd> mNativeAds= new ArrayList<>();

    public MotoCareHelper database;
    public RoadMapAdapter roadMapAdapter;
    public View rootView;
    public Spinner motoSpinner;
    public MainActivity activity;
    public RecyclerView recyclerView;

    public AdLoader mAdLoader;
    public FirebaseAnalytics mFirebaseAnalytics;

    public static RoadMap createInstance(){
        return new RoadMap();
    }

    /**
     * Returns the live list, not a copy, so the load callback's add lands in mNativeAds.
     */
    public static List getNativeAds(RoadMap roadMap) {
        return roadMap.mNativeAds;
    }
    public static AdLoader getAdLoader(RoadMap roadMap){ return roadMap.mAdLoader;
    }
    public static void refreshAds(RoadMap roadMap){ roadMap.insertNativeAds();
    }

    /**
     * Inserts native ads into the items List.
     */
    public final void insertNativeAds() {
        // An empty list gets no ads: index 1 does not exist in it.
        if ((mNativeAds.size() <= 0) || mapEntries.isEmpty()) {
            return;
        }
        // Spacing between ads: 7 entries and 2 ads give 7/2+1 = 4, placing ads at indices 1 and 5
        // of the growing list.
        int offset=(mapEntries.size()/mNativeAds.size())+1;
        int index = 1;
        for (UnifiedNativeAd ad: mNativeAds) {
            mapEntries.add(index,ad);
            index+=offset;
        }
        updateRoadMapAdapter();
    }
    /**
     * Gives the adapter the list with the ads in it and redraws every row.
     */
    public void updateRoadMapAdapter(){
        roadMapAdapter.setItems(mapEntries);
        roadMapAdapter.notifyDataSetChanged();
    }
    public final void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),getActivity().getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Insertion is deferred until the loader has finished, so each batch is spread
                // through the list once.
                getNativeAds(RoadMap.this).add(nativeAd);
                if (!getAdLoader(RoadMap.this).isLoading()) {
                    refreshAds(RoadMap.this);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(MainActivity.class.getSimpleName(),"The previous native ad failed to load. Attempting to load another.");
                // A failure also ends in insertion when loading stops, so ads that did arrive are
                // still shown.
                if (!getAdLoader(RoadMap.this).isLoading()) {
                    refreshAds(RoadMap.this);
                }
            }
        });
        // Assigned before the request because both callbacks query it through getAdLoader.
        mAdLoader=builder.build();
        // One ad per full group of listEntriesPerAd entries, plus one when more than one entry
        // remains. With a divisor of 4 and 10 entries that is 2 + 1 = 3 ads; with 9 entries it is
        // 2 ads. A count of 0 sends no request.
        int mAdCount = (mapEntries.size() / AppConstants.listEntriesPerAd)+(mapEntries.size()%AppConstants.listEntriesPerAd>1?1:0);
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
        // The spinner shows these names, and the listener matches a chosen name back to an entry
        // in motos.
        String[] names=database.getMotoNames();
        motos=database.getMotos();

        MotoSpinnerAdapter motoSpinnerAdapter = new MotoSpinnerAdapter(activity, R.layout.moto_spinner_row,names, motos);
        motoSpinner.setAdapter(motoSpinnerAdapter);
        // Stays -1 when there are no arguments: getArguments() is null, and the exception is
        // caught and printed.
        int id=-1;
        try {
            id = getArguments().getInt("motoId");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Preselects the vehicle whose id equals motoId; if none matches, the default position
        // stays.
        if(motos.size()!=0&&id!=-1){
            for(int i = 0; i< motos.size(); i++){
                if(motos.get(i).getMotoId()==id){
                    motoSpinner.setSelection(i);
                    break;}}
        }

        // Attached after the preselection; a selection it reports triggers the first
        // loadMapEntries.
        motoSpinner.setOnItemSelectedListener(new RoadMapMotoListener());
    }

    /**
     * Spinner event listener which loads the road map list of selected Moto
     */
    public class RoadMapMotoListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Compares the trimmed item text with each name; the first match wins, and with no
            // match nothing reloads.
            for(int i = 0; i< motos.size(); i++){
                String selected=parent.getItemAtPosition(pos).toString().trim();
                Moto moto=motos.get(i);
                if (selected.equals(moto.getMotoName())) {
                    selectedMoto=motos.get(i);
                    loadMapEntries();
                    break;
                }
            }

        }

        public void onNothingSelected(AdapterView<?> arg0) {}
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Inflate the layout for this fragment and binds resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Assumes MainActivity hosts this fragment.
        activity=(MainActivity)getActivity();
        rootView = inflater.inflate(R.layout.view_road_map_fragment,container, false);

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "View RoadMap Screen", null /* class override */);

        // Created before bindViews and setupSpinner, since the spinner is filled from it.
        database= new MotoCareHelper(activity);
        bindViews();
        setupSpinner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until a vehicle is selected, then rebuilds the list and its ads on every
        // resume.
        loadMapEntries();
    }

    /**
     * Load the Road map list of selected Motos to Recycler view
     */
    public void loadMapEntries(){
        if (selectedMoto!=null){
            mapEntries=new ArrayList<>();
            // Replaces the list with the database result and builds a new adapter; ads held from
            // an earlier load are inserted again below.
            mapEntries=database.getRoadMapLogs(selectedMoto.getMotoId());
            // A fresh adapter is built on every load; this fragment is passed to it.
            roadMapAdapter = new RoadMapAdapter(activity, mapEntries,this);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            // Every animate method returns false and the hooks are empty, so list changes show
            // without animation.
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
            // The adapter must be attached before insertNativeAds refreshes it.
            recyclerView.setAdapter(roadMapAdapter);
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
     * Get cost unit of Selected Moto
     */
    public String getCostUnit(){
        // Requires a selected vehicle; selectedMoto is null before the first spinner match.
        return selectedMoto.getCostUnit();}

    /**
     * Binds View, Finds all views by their ids in inflated layout
     */
    public final void bindViews() {
        recyclerView=(RecyclerView) rootView.findViewById(R.id.log_recycler_view);
        motoSpinner=(Spinner) rootView.findViewById(R.id.moto_spinner);
    }

}
