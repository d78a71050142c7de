/*
 * Shows a dashboard screen with four parts: a pie chart and a list of expense totals for a period
 * picked from a spinner, a card of service and insurance reminders, shortcut buttons that stack
 * entry and history screens on top, and, when ads are enabled, a native ad. onCreateView prepares
 * the database and then calls initViews to wire every view. The spinner listener turns the chosen
 * period into the shared startDate and endDate strings and then calls updateChart, which reads
 * them. getMonthBefore and getDaysInMonth supply the month boundaries. loadNativeAd fetches an ad
 * asynchronously and hands it to populateNativeAdView.
 */
package com.qualemex.fuelog.controller.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.db.MotoCareHelper;
import app.model.AppConstants;
import app.model.AppPreferences;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.ExpanseType;
import com.qualemex.fuelog.model.entity.LogPipChart;
import com.qualemex.fuelog.model.entity.Notify;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the pie chart's selection listener, so it must implement both callbacks,
 * even though they do nothing.
 */
public class Dashboard extends Fragment implements OnChartValueSelectedListener {
    /**
     * Holds the inflated dashboard layout; every findViewById in this class goes through it, so it
     * must be set before initViews or updateChart run.
     */
    public View rootView;
    public MainActivity activity;
    /**
     * Set in onCreateView before initViews, because updateReminders and updateChart both query it.
     */
    public MotoCareHelper database;
    public FirebaseAnalytics analytics;
    public SharedPreferences prefs;
    /**
     * Keeps the ad currently on screen so it can be destroyed when a newer ad replaces it.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Needs rootView and database to be set already, as onCreateView arranges. The four view
     * lookups come first because the listeners and updateReminders below use those fields.
     */
    public void initViews() {
        filterSpinner = (Spinner) rootView.findViewById(R.id.date_filter_spinner);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.dashboard_details_lay);
        reminderLayout = (LinearLayout) rootView.findViewById(R.id.dashboard_reminder_lay);
        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);

        // With percent values on, each slice's value is shown as its share of the total cost, not
        // the raw amount.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);  // Hide the entry labels on the pie slices

        pieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterText("Expense");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        // Taps on slices reach onValueSelected, which is empty, so a tap only highlights the
        // slice.
        pieChart.setOnChartValueSelectedListener(this);

        // Animates the chart's first draw over 1400 milliseconds.
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        // The spinner items come from a string array resource; their order must match positions 0
        // to 6 in the listener below, since the dates are chosen by position alone.
        String[] summaryDaysList = getResources().getStringArray(R.array.summary_days_spinner_array);
        ArrayAdapter<String> adaptar = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, summaryDaysList);
        filterSpinner.setAdapter(adaptar);
        // Android's Spinner reports its initial selection to this listener after layout, and that
        // is how the chart first gets data; there is no other call to updateChart in this class.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Build the date range for the selected period; null means no limit
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // MONTH is zero-based, hence the +1 below. The "00" pattern pads to two digits, so
                // March becomes "03", which gives the "yyyy-MM-dd" shape the date strings use.
                DecimalFormat decimalFormat = new DecimalFormat("00");
                month = month + 1;

                // From the first of the current month up to today, for example "2027-03-01" to
                // "2027-03-15" on 15 March 2027.
                if (position == 0) {
                    startDate = year + "-" + decimalFormat.format(month) +"-01";
                    endDate = year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day);
                } else if (position == 1) {
                    // The whole previous month. In January 2027 this gives "2026-12-01" to
                    // "2026-12-31", since getDaysInMonth(1) is December's length.
                    startDate = getMonthBefore(1) +"-01";
                    endDate = getMonthBefore(1) + "-" + decimalFormat.format(getDaysInMonth(1));
                } else if (position == 2) {
                    // The three months before the current one. In March 2027 this gives
                    // "2026-12-01" to "2027-02-28".
                    startDate = getMonthBefore(3) +"-01";
                    endDate = getMonthBefore(1) + "-" + decimalFormat.format(getDaysInMonth(1));
                } else if (position == 3) {
                    // The six months before the current one. In March 2027 this gives
                    // "2026-09-01" to "2027-02-28".
                    startDate = getMonthBefore(6) +"-01";
                    endDate = getMonthBefore(1) + "-" + decimalFormat.format(getDaysInMonth(1));
                } else if (position == 4) {
                    // Year to date, for example "2027-01-01" to "2027-03-15" on 15 March 2027.
                    startDate = year + "-01-01";
                    endDate = year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day);
                } else if (position == 5) {
                    // The whole previous calendar year, for example "2026-01-01" to "2026-12-31"
                    // during 2027.
                    startDate = (year-1) + "-01-01";
                    endDate = (year-1) + "-12-31";
                }  else if (position == 6) {
                    // Null bounds are passed straight to getPipChartData, which handles the
                    // unbounded case.
                    startDate = null;
                    endDate = null;
                }
                // The chart and details list are rebuilt on every selection, including a
                // reselection of the same period.
                updateChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

         ((LinearLayout)rootView.findViewById(R.id.dashboard_add_fuelog)).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The steps are the same in every shortcut: the screen is added on top of the
                 // dashboard in fragment_lay rather than replacing it, and it is put on the back
                 // stack so Back pops it and shows the dashboard again. The activity then decides
                 // whether to show an ad.
                 Fragment frag = new MileageEntry();
                 FragmentManager fragmentManager = getFragmentManager();
                 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                 fragmentTransaction.add(R.id.fragment_lay, frag);
                 fragmentTransaction.addToBackStack("MileageEntryFrag");
                 fragmentTransaction.commit();
                 ((MainActivity)getActivity()).maybeShowAd();
             }
         });

        ((LinearLayout)rootView.findViewById(R.id.dashboard_add_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = AddService.createInstance();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("mAddServiceFrag");
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).maybeShowAd();
            }
        });

        ((LinearLayout)rootView.findViewById(R.id.dashboard_add_insurance)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = AddInsurance.create();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("mAddInsuranceFrag");
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).maybeShowAd();
            }
        });

        ((LinearLayout)rootView.findViewById(R.id.dashboard_add_expanse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = AddExpanse.createInstance();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("mAddExpanseFrag");
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).maybeShowAd();
            }
        });

        rootView.findViewById(R.id.add_moto_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = AddMoto.create();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("mAddMotoFrag");
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).maybeShowAd();
            }
        });

        rootView.findViewById(R.id.dashboard_view_roadmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = RoadMap.createInstance();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("RoadMapFrag");
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).maybeShowAd();

            }
        });

        rootView.findViewById(R.id.dashboard_view_fuel_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag = MileageHistory.createInstance();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_lay, frag);
                fragmentTransaction.addToBackStack("MileageHistoryFrag");
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).maybeShowAd();
            }
        });

        // Reminders are filled only once here, not on each spinner change.
        updateReminders();

        // The ad is requested only when the global flag is on; otherwise the placeholder stays
        // empty.
        if (AppConstants.showAds)
            loadNativeAd();
    }

    /**
     * The load is asynchronous: this method only builds and starts the request, and the listener
     * below does the work later, when an ad arrives.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiednativeAd) {
                try {
                    // The earlier ad is released before its reference is overwritten, so only one
                    // loaded ad is held at a time.
                    if (nativeAd != null)
                        nativeAd.destroy(); // destroy the old ads

                    nativeAd = unifiednativeAd; //assign the new ad to reference
                    FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);

                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater()
                            .inflate(R.layout.ad_unified_small, null);
                    // The view is filled before it replaces the placeholder's contents, so if
                    // populating throws, the catch leaves the previous ad on screen.
                    populateNativeAdView(unifiednativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                }
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }
        });
        AdLoader nativeAdLoader = builder.build();

        nativeAdLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(AppConstants.hexKey).build());
    }

    public PieChart pieChart;
    public LinearLayout detailsLayout, reminderLayout;
    public Spinner filterSpinner;
    public String startDate, endDate;
    /**
     * Reads the startDate and endDate fields set by the spinner listener. The details list is
     * cleared first, so repeated calls never stack old rows.
     */
    public void updateChart() {
        List<LogPipChart> pieData = database.getPipChartData(startDate, endDate);
        detailsLayout.removeAllViews();
        // With no expense data, the chart and its title are hidden. The add-vehicle prompt appears
        // only when no vehicle exists yet, so a period with no expenses just shows empty space.
        if (pieData.size() == 0) {
            pieChart.setVisibility(View.GONE);
            rootView.findViewById(R.id.dasbaord_expanse_title_lay).setVisibility(View.GONE);
            if (database.getMotos().size() == 0) {
                rootView.findViewById(R.id.add_moto_lay).setVisibility(View.VISIBLE);
            }else {
                rootView.findViewById(R.id.add_moto_lay).setVisibility(View.GONE);
            }
            return;
        }
        // The add-vehicle prompt is hidden whenever there is data, so it never shows beside the
        // chart.
        rootView.findViewById(R.id.add_moto_lay).setVisibility(View.GONE);
        pieChart.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dasbaord_expanse_title_lay).setVisibility(View.VISIBLE);

        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        ArrayList<Integer> matColors = new ArrayList<Integer>();
        // yVals1 and matColors are filled at the same index, so slice i is drawn with the tint
        // color of its own log type.
        for (int i=0; i<pieData.size(); i++) {
            // Each row's log type selects its expense type, which supplies the label, icon and
            // color. The same lookup feeds the details row below, so the chart legend and the list
            // always use the same names.
            yVals1.add(new PieEntry((pieData.get(i).getCost()), AppConstants.getExpenseTypes().get(pieData.get(i).getLogType()).getExpanseName(),
                    getResources().getDrawable(AppConstants.getExpenseTypes().get(pieData.get(i).getLogType()).getExpanseResource())));
            matColors.add(Color.parseColor(AppConstants.getExpenseTypes().get(pieData.get(i).getLogType()).getTintColor()));

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dashboard_details_row, null, false);
            ((TextView)view.findViewById(R.id.dashboard_details_title)).setText(AppConstants.getExpenseTypes().get(pieData.get(i).getLogType()).getExpanseName());
            ((TextView)view.findViewById(R.id.dashboard_details_price)).setText(pieData.get(i).getCost()+"");
            detailsLayout.addView(view);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, null);
        // Icons are attached to each entry, but this turns off their drawing, so the icon offset
        // below has no visible effect while it stays false.
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);

        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);
        dataSet.setColors(matColors);

        PieData data = new PieData(dataSet);
        // PercentFormatter matches the setUsePercentValues setting in initViews, so slices read as
        // percentages.
        data.setValueFormatter(new PercentFormatter(pieChart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public void updateReminders() {
        // Service reminders come first in the list and insurance reminders follow, so they show in
        // that order.
        List<Notify> notifications = database.getServiceNotifications();
        // The list returned by getServiceNotifications must be mutable, because insurance
        // reminders are appended to it.
        notifications.addAll(database.getInsuranceNotifications());
        // The whole card is hidden when there are no reminders at all, rather than showing an
        // empty card.
        if (notifications.size() == 0) {
            ((CardView)rootView.findViewById(R.id.dashboard_reminder_card)).setVisibility(View.GONE);
        }else {
            ((CardView)rootView.findViewById(R.id.dashboard_reminder_card)).setVisibility(View.VISIBLE);
        }
        // Old rows are removed before new ones are added, so calling this method again does not
        // duplicate reminders.
        reminderLayout.removeAllViews();
        for (int i=0; i<notifications.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dashboard_notify_row, null, false);
            ((TextView)view.findViewById(R.id.notify_title)).setText(notifications.get(i).getTitle());
            ((TextView)view.findViewById(R.id.notify_desc)).setText(notifications.get(i).getContent());
            reminderLayout.addView(view);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so this class and its callbacks can reach MainActivity without casting again.
        activity = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);

        database = new MotoCareHelper(activity);
        // Called only for its effect; the returned instance is not kept.
        AppPreferences.getInstance(activity);

        // Logs this fragment as the current screen in analytics.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), "Dashboard Screen", null);

        // The database is made ready before initViews queries it. On IOException the trace is
        // printed and setup carries on, so later queries run on whatever state the database is in.
        try {
            database.ensureDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit();

        // Runs last, once rootView, database and prefs are all set.
        initViews();

        return rootView;
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    // Number of days in the month that lies i months before the current one
    public int getDaysInMonth(int i) {
       Calendar cal = Calendar.getInstance();
            // Calendar.add keeps the day within the target month, so on 31 March going back one
            // month lands on the last day of February instead of spilling into March, and the
            // length returned is February's.
            cal.add(Calendar.MONTH, -i);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Year and month, as "yyyy-MM", of the month that lies i months before the current one
    public String getMonthBefore(int i) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -i);
        // The year is read from the shifted calendar, so in January 2027 getMonthBefore(1) gives
        // "2026-12"; the +1 turns the zero-based MONTH into a calendar month.
        return cal.get(Calendar.YEAR) + "-" + new DecimalFormat("00").format(cal.get(Calendar.MONTH) + 1);
    }

    /**
     * Every asset view is registered with the ad view before any content is set, and setNativeAd
     * is called last, once all assets are filled in.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space, so the layout does not shift when this asset is
            // missing.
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
            // Unlike the other assets, a missing icon uses GONE, which gives its space back to the
            // rest of the layout.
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

        // Links the filled view to the ad object, after which the ad view handles impressions and
        // clicks for it.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Callbacks are attached only when the ad carries video; the onVideoEnd override just
        // calls the base behavior.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

}
