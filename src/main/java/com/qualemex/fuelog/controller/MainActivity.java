/*
 * Hosts the app's screens as fragments stacked in one container and switches them from a
 * navigation drawer and two toolbar actions; every switch that adds a fragment also counts toward
 * an interstitial ad. onCreate opens the database, sets up the toolbar and drawer (which builds
 * the ad and pushes the first Dashboard), schedules two repeating reminder broadcasts if they are
 * not already pending, and fetches remote config that sets ad pacing and can raise an update
 * prompt. A back-stack listener keeps the toolbar title, menu items and drawer-or-back-arrow icon
 * in step with the top fragment and tells that fragment to reload its data. adCounter, adShowing
 * and backPressedOnce are shared by the ad listener, the navigation handlers and back handling,
 * and the message receiver is registered only between onResume and onPause.
 */
package com.qualemex.fuelog.controller;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db.MotoCareHelper;
import app.model.AppConstants;
import app.model.AppPreferences;
import app.settings.notification.NotificationUtils;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.AddExpanse;
import com.qualemex.fuelog.controller.fragment.AddInsurance;
import com.qualemex.fuelog.controller.fragment.AddMoto;
import com.qualemex.fuelog.controller.fragment.AddService;
import com.qualemex.fuelog.controller.fragment.Dashboard;
import com.qualemex.fuelog.controller.fragment.MileageDetails;
import com.qualemex.fuelog.controller.fragment.MileageEntry;
import com.qualemex.fuelog.controller.fragment.MileageHistory;
import com.qualemex.fuelog.controller.fragment.RoadMap;
import com.qualemex.fuelog.controller.fragment.ViewExpanse;
import com.qualemex.fuelog.controller.fragment.ViewInsurance;
import com.qualemex.fuelog.controller.fragment.ViewMoto;
import com.qualemex.fuelog.controller.fragment.ViewServiceHistory;
import com.qualemex.fuelog.model.AlarmReceiver;
import com.qualemex.fuelog.model.AlarmReceiver2;

import java.io.IOException;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
{
    public static final String TAG = MainActivity.class.getSimpleName();
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public MotoCareHelper database;
    public AppPreferences appPreferences;
    public ProgressDialog progressDialog;
    public SharedPreferences preferences;
    public Menu optionsMenu;
    /**
     * Starts from whatever AppConstants.adCounterStart holds when the activity is created;
     * fetchRemoteConfig later resets it, onAdLoaded resets it again, and maybeShowAd starts a load
     * once it reaches 1.
     */
    public int adCounter = AppConstants.adCounterStart;
    /**
     * Set by a back press on the last back-stack entry and cleared 3 seconds later by a posted
     * Runnable; a second press inside that window exits.
     */
    public boolean backPressedOnce = false;
    /**
     * True from onAdLoaded until the ad closes or fails to load; while it is true onBackPressed
     * ignores every press.
     */
    public boolean adShowing = false;
    public FirebaseAnalytics analytics;

    public InterstitialAd interstitialAd;
    /**
     * Built in onCreate, registered for two actions in onResume and removed in onPause, so
     * messages are only handled while the activity is in the foreground.
     */
    public BroadcastReceiver registrationReceiver;
    /**
     * Assigned in onCreate before fetchRemoteConfig runs; showUpdateDialog also reads
     * update_message and is_major_update from it.
     */
    public FirebaseRemoteConfig remoteConfig;

    public static String getTag()
    {
        return TAG;
    }

    /**
     * Static accessor for the given activity's drawer, which is only set once setupDrawer has run.
     */
    public static DrawerLayout getDrawerLayout(MainActivity context)
    {
        return context.drawerLayout;
    }

    public static FirebaseRemoteConfig getRemoteConfig(MainActivity context)
    {
        return context.remoteConfig;
    }

    /**
     * Lets the anonymous ad listener close the spinner through the outer activity without touching
     * the field directly.
     */
    public static void dismissProgressFor(MainActivity context)
    {
        context.dismissProgress();
    }

    /**
     * Shows the blocking spinner before requesting; the listener set in setupDrawer dismisses it
     * on load, open, failure or close, and shows the ad the moment it loads, so the ad appears
     * over whatever screen was just opened.
     */
    public final void loadInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(AppConstants.hexKey).build();
        showProgress("Loading...");
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Offers the app's store page to any app that accepts plain text; the link is built from the
     * running package name, so it follows the installed package.
     */
    public void shareApp()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Fuel Tracker");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Hai,\n\n    Here is a simple utility to track vehicle data's like mileage, insurance and service.Have a look at it ! https://play.google.com/store/apps/details?id="
                        + getPackageName());
        sendIntent.setType("text/plain");
        // createChooser always shows the picker, even when the user has set a default app for
        // ACTION_SEND.
        startActivity(Intent.createChooser(sendIntent, "Send To"));
    }

    /**
     * Called after each fragment switch. The counter is pre-incremented, so starting at -2 the
     * calls give -1, 0, then 1, and the third call is the first to try. A load only starts with
     * network and showAds true; if those checks fail or the load fails, nothing resets the
     * counter, so each later switch tries again until onAdLoaded sets it back.
     */
    public void maybeShowAd()
    {
        ++adCounter;
        if ((adCounter >= 1) && AppConstants.isNetworkAvailable())
        {
            if (AppConstants.showAds)
            {
                loadInterstitialAd();
            }
        }
    }

    /**
     * Closes any visible spinner first, then reuses the single dialog instance; its style, message
     * and cancel settings are applied only when it is first built.
     */
    public final void showProgress(String message)
    {
        dismissProgress();
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            // With both outside taps and back disabled, the spinner stays up until dismissProgress
            // runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // Focus is read before dispatch, so the check only runs when an EditText already had focus
        // at the start of this touch, and something still has focus after it.
        View v = getCurrentFocus();
        // The touched view handles the event first and may move focus, so the check below sees
        // focus as it is after the touch.
        boolean dispatch = super.dispatchTouchEvent(ev);
        // Hide the keyboard when a touch ends outside the focused text field
        if (v instanceof EditText && getCurrentFocus() != null)
        {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns raw screen coordinates into the focused view's parent coordinates so they can
            // be compared with getLeft/getRight. Example: view at screen x 100 with left 20, touch
            // at raw x 90, gives x = 90 + 20 - 100 = 10, which is below 20, so the touch is
            // outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only the lift of the finger counts, so a press that starts outside but is still
            // moving does not hide the keyboard yet.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Keeps the handled flag from normal dispatch, so the keyboard check never changes whether
        // the touch was consumed.
        return dispatch;
    }

    public void showToast(String msg)
    {
        // Inflated afresh on each call with no parent, since the Toast takes the view as its own
        // content.
        View toastRoot = getLayoutInflater().inflate(R.layout.toast, null);
        ((TextView) toastRoot.findViewById(R.id.customToastText)).setText(msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Back handling goes in priority order: swallowed while an ad is showing, then closes an open
     * drawer, then pops one fragment, and only on the last entry asks for a second press to exit.
     */
    @Override
    public void onBackPressed()
    {
        if (adShowing)
        {
            return;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawers();
        } else
        {
            FragmentManager fm = getFragmentManager();
            // One entry is the floor because the Dashboard pushed at launch, or after the
            // dashboard drawer item clears the stack, stays as the bottom entry.
            if (fm.getBackStackEntryCount() > 1)
                fm.popBackStackImmediate();
            else
            {
                // A second press within the 3 second window ends the whole process at once.
                if (backPressedOnce)
                    System.exit(0);
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // The Handler is created on the main thread, so the reset runs there and never
                // races the flag write in onBackPressed.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        backPressedOnce = false;
                    }
                }, 3000L);

            }
        }
    }

    /**
     * Order matters: setupDrawer must run before the navigation listener and drawer toggle below,
     * because it assigns navigationView and drawerLayout; the Dashboard transaction it commits is
     * run later on the main thread, so by the time the back-stack listener uses drawerToggle it
     * already exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "Main Screen", null);

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
        {
            @Override
            public void onComplete(Task<InstanceIdResult> task)
            {
                if (!task.isSuccessful())
                {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                task.getResult().getToken();
            }
        });

        database = new MotoCareHelper(this);
        appPreferences = AppPreferences.getInstance(this);
        // A failure to prepare the database is only printed; startup continues and later reads
        // depend on whatever state it was left in.
        try
        {
            database.ensureDatabase();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        appPreferences.saveLastOpenDateTime();
        setupDrawer();

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is only
        // scheduled when none is pending, and relaunching the app does not stack duplicate alarms.
        Intent myIntent2 = new Intent(this, AlarmReceiver.class);
        boolean alarmUp2 = (PendingIntent.getBroadcast(this, 0, myIntent2, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp2)
        {
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, myIntent2, 0);
            AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar calendar2 = Calendar.getInstance();
            Calendar selectedDate2 = (Calendar) calendar2.clone();
            selectedDate2.set(Calendar.HOUR_OF_DAY, AppConstants.serviceAlarmHour);
            selectedDate2.set(Calendar.MINUTE, AppConstants.serviceAlarmMinute);
            selectedDate2.set(Calendar.SECOND, 0);
            selectedDate2.set(Calendar.MILLISECOND, 0);
            // compareTo of zero or less means the chosen time is now or past. Example: with a
            // 09:00 setting and the clock at 10:15, the first delivery moves to 09:00 tomorrow.
            if (selectedDate2.compareTo(calendar2) <= 0)
            {
                //Today Set time passed, count to tomorrow
                selectedDate2.add(Calendar.DATE, 1);
            }
            // The interval is getReminderIntervalDays() days in milliseconds. Example: 7 gives 7 ×
            // 86400000 = 604800000 ms. Inexact repeating lets the system shift the delivery time.
            alarmManager2.setInexactRepeating(AlarmManager.RTC_WAKEUP, selectedDate2.getTimeInMillis(), AppPreferences.getInstance(this).getReminderIntervalDays() * AlarmManager.INTERVAL_DAY,
                    pendingIntent2);
            Log.e("Fuelog", "Alarm Started!!!");
        }

        // Same pattern as above with request code 1 and a different receiver class, so this
        // PendingIntent never matches the first one and both alarms coexist.
        Intent myIntent = new Intent(this, AlarmReceiver2.class);
        boolean alarmUp = (PendingIntent.getBroadcast(this, 1, myIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            Calendar selectedDate = (Calendar) calendar.clone();
            selectedDate.set(Calendar.HOUR_OF_DAY, AppConstants.insuranceAlarmHour);
            selectedDate.set(Calendar.MINUTE, AppConstants.insuranceAlarmMinute);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
            if (selectedDate.compareTo(calendar) <= 0)
            {
                //Today Set time passed, count to tomorrow
                selectedDate.add(Calendar.DATE, 1);
            }
            // Uses the same interval as the first alarm, read from AppPreferences at scheduling
            // time; a later change to the interval does not reach an alarm that is already
            // pending.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, selectedDate.getTimeInMillis(), AppPreferences.getInstance(this).getReminderIntervalDays() * AlarmManager.INTERVAL_DAY,
                    pendingIntent);
            Log.e("Fuelog", "Alarm2 Started!!!");
        }

        // Each screen item adds a new fragment on top of the container and onto the back stack;
        // the back-stack listener then sets the title and reloads that fragment's data.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                // Checking the item keeps the drawer's highlight on the selected screen.
                item.setChecked(true);
                drawerLayout.closeDrawers();
                android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                switch (item.getItemId())
                {
                    case R.id.dashboard:
                        // Clears every back-stack entry before the new Dashboard is added; both
                        // operations are queued, the pop first, so the Dashboard ends up as the
                        // single entry and back from it goes straight to the exit prompt.
                        getFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        transaction.add(R.id.fragment_lay, new Dashboard());
                        transaction.addToBackStack("DashboardFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_log_entry:
                        transaction.add(R.id.fragment_lay, new MileageEntry());
                        transaction.addToBackStack("MileageEntryFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_view_log:
                        transaction.add(R.id.fragment_lay, MileageHistory.createInstance());
                        transaction.addToBackStack("MileageHistoryFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_road_map:
                        transaction.add(R.id.fragment_lay, RoadMap.createInstance());
                        transaction.addToBackStack("RoadMapFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_moto_list:
                        transaction.add(R.id.fragment_lay, ViewMoto.newInstance());
                        transaction.addToBackStack("mViewMotoFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_history:
                        transaction.add(R.id.fragment_lay, ViewServiceHistory.newInstance());
                        transaction.addToBackStack("mViewServiceFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_insurance:
                        transaction.add(R.id.fragment_lay, ViewInsurance.newInstance());
                        transaction.addToBackStack("mViewInsuranceFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    case R.id.menu_expanse:
                        transaction.add(R.id.fragment_lay, ViewExpanse.createInstance());
                        transaction.addToBackStack("mViewExpanseFrag");
                        transaction.commit();
                        maybeShowAd();
                        break;
                    // Rate, share and settings leave the fragment stack and the ad counter
                    // untouched.
                    case R.id.menu_rate:
                        appPreferences.openPlayStore(MainActivity.this);
                        break;
                    case R.id.menu_share:
                        shareApp();
                        break;
                    case R.id.menu_settings:
                        Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(settingsIntent);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();

                }
                // Returning true for every item, including the default case, tells the view to
                // show the item as selected.
                return true;

            }
        });

        // The toggle is only attached to the drawer by updateToolbarForFragment when a single
        // back-stack entry remains; otherwise the toolbar icon acts as back.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer,
                R.string.closeDrawer)
        {

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }

        };

        // Logs every extra of the launch intent by key, including those of a notification tap.
        if (getIntent().getExtras() != null)
        {
            for (String key : getIntent().getExtras().keySet())
            {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // One receiver serves both registered actions and branches on the action string.
        registrationReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals("registrationComplete"))
                {
                    // subscribe to the `global` topic
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification"))
                {
                    // new push notification is received
                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                    Log.e("Fcm Registeration:", message);


                }
            }

        };

        // Builds a dialog from notification extras; either extra may be missing and only the
        // present ones are used.
        if (getIntent().hasExtra("alrt_title") || getIntent().hasExtra("alrt_content"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (getIntent().hasExtra("alrt_title"))
            {
                builder.setTitle(getIntent().getStringExtra("alrt_title"));
            }
            if (getIntent().hasExtra("alrt_content"))
            {
                builder.setMessage(getIntent().getStringExtra("alrt_content"));
            }
            // With cancel disabled, only the OK button closes the dialog, and it does nothing
            // else.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            builder.create().show();
        }


        // Marks the Dashboard item checked to match the fragment setupDrawer pushed at launch.
        if (navigationView != null)
        {
            navigationView.getMenu().findItem(R.id.dashboard).setChecked(true);
            updateNavigationState();
        }
        // Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A 10 second minimum interval lets fetchAndActivate reach the server again after 10
        // seconds; within that window it uses cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource answer reads until a fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();
        // The launching intent may announce an available update
        if (getIntent().hasExtra("update_available") && getIntent().hasExtra("version"))
        {
            String latestVersion = getIntent().getStringExtra("version");
            showUpdateDialog(latestVersion);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (id == R.id.action_road_map)
        {
            transaction.add(R.id.fragment_lay, RoadMap.createInstance());
            transaction.addToBackStack("RoadMapFrag");
            transaction.commit();
            maybeShowAd();
            return true;
        }
        if (id == R.id.action_add_log)
        {
            transaction.add(R.id.fragment_lay, new MileageEntry());
            transaction.addToBackStack("MileageEntryFrag");
            transaction.commit();
            maybeShowAd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(registrationReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (navigationView != null)
        {
            updateNavigationState();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(registrationReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.cancelAllNotifications(getApplicationContext());
    }

    /**
     * The listener is bound to this activity, so the client library drops it once the activity
     * stops. It runs whether or not the fetch succeeded, reading the last activated values or the
     * defaults.
     */
    public final void fetchRemoteConfig()
    {
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>()
        {
            @Override
            public void onComplete(Task<Boolean> task)
            {
                // The remote values are negated so that adCounter counts up toward 1. Example:
                // interstitial_next = 5 gives adCounterAfterAd = -5, which means six more
                // navigations after an ad opens.
                AppConstants.adCounterStart = -1 * ((int) getRemoteConfig(MainActivity.this).getLong("interstitial_init"));
                AppConstants.adCounterAfterAd = -1 * ((int) getRemoteConfig(MainActivity.this).getLong("interstitial_next"));
                AppConstants.showAds = getRemoteConfig(MainActivity.this).getBoolean("show_ads");
                // Only stored here; nothing in this class reads listEntriesPerAd.
                AppConstants.listEntriesPerAd = (int) getRemoteConfig(MainActivity.this).getLong("list_ads");

                // Restarts the count from the new start value, discarding navigations counted
                // before the fetch finished.
                adCounter = AppConstants.adCounterStart;

                String latestVersion = getRemoteConfig(MainActivity.this).getString("latest_version");
                // Removes quote characters so a value such as "2.1" parses as numbers in
                // compareVersions.
                latestVersion = latestVersion.replace("\"", "");
                showUpdateDialog(latestVersion);
            }
        });
    }

    /**
     * Does nothing when no dialog has been built yet or it is already hidden, so the ad callbacks
     * may call it in any order.
     */
    public final void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public void updateNavigationState()
    {

    }

    /**
     * Looks up the drawer views, prepares the interstitial ad and its listener, installs the
     * back-stack listener and pushes the first Dashboard, in that order so the listener is in
     * place when the launch transaction runs.
     */
    @SuppressLint("ResourceType")
    public void setupDrawer()
    {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() { //AdMob
            @Override
            public void onInitializationComplete(InitializationStatus status) { }
        });

        // One ad object serves the whole activity; each loadInterstitialAd call reloads it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                dismissProgressFor(MainActivity.this);
                interstitialAd.show();
                adShowing = true;
                adCounter = AppConstants.adCounterAfterAd;
            }

            @Override
            public void onAdOpened()
            {
                dismissProgressFor(MainActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                dismissProgressFor(MainActivity.this);
                adShowing = false;

            }

            @Override
            public void onAdClosed()
            {
                dismissProgressFor(MainActivity.this);
                adShowing = false;
            }
        });
        updateNavigationState();
        // Runs after every push or pop and reacts to the fragment now on top of the container,
        // since findFragmentById returns the most recently added one there.
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener()
                {
                    @Override
                    public void onBackStackChanged()
                    {
                        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_lay);
                        if (fragment != null)
                        {
                            Log.e("fragment==>", fragment.getClass().getSimpleName());
                            String fragmentName = fragment.getClass().getSimpleName();
                            // Menu and drawer state are updated for every fragment, even those
                            // without a matching branch below.
                            updateToolbarForFragment(fragmentName);
                            // Fragments are matched by simple class name; each branch sets the
                            // title and, for list screens, reloads data that an entry screen above
                            // may have changed.
                            if (fragmentName.equals(Dashboard.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
                                Dashboard fragment1 = (Dashboard) fragment;
                                fragment1.updateReminders();
                                fragment1.updateChart();
                            } else if (fragmentName.equals(MileageEntry.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_log_entry));
                                ((MileageEntry) fragment).populateMotoSpinner();
                            } else if (fragmentName.equals(MileageHistory.class.getSimpleName()))
                            {
                                ((MileageHistory) fragment).loadLogEntries();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_view_log));
                            } else if (fragmentName.equals(RoadMap.class.getSimpleName()))
                            {
                                ((RoadMap) fragment).loadMapEntries();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_summary));
                            } else if (fragmentName.equals(MileageDetails.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.title_mileage_details_screen));
                            } else if (fragmentName.equals(ViewMoto.class.getSimpleName()))
                            {
                                ((ViewMoto) fragment).loadMotos();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_my_vehicles));
                            } else if (fragmentName.equals(AddMoto.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.title_add_moto));
                            } else if (fragmentName.equals(ViewServiceHistory.class.getSimpleName()))
                            {
                                ((ViewServiceHistory) fragment).refreshService();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_service));
                            } else if (fragmentName.equals(AddService.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.title_add_service));
                            } else if (fragmentName.equals(ViewInsurance.class.getSimpleName()))
                            {
                                ((ViewInsurance) fragment).refreshInsurance();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_insurance));
                            } else if (fragmentName.equals(AddInsurance.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle(getResources().getString(R.string.title_add_insurance));
                            } else if (fragmentName.equals(ViewExpanse.class.getSimpleName()))
                            {
                                ((ViewExpanse) fragment).loadExpenses();
                                getSupportActionBar().setTitle(getResources().getString(R.string.menu_str_expanse));
                            } else if (fragmentName.equals(AddExpanse.class.getSimpleName()))
                            {
                                getSupportActionBar().setTitle("Expense Details");
                            }
                        }
                    }
                });

        //Add Dashboard Fragment on launch
        Fragment dFrag = new Dashboard();
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_lay, dFrag);
        transaction.addToBackStack("DashboardFrag");
        transaction.commit();
    }

    /**
     * Compares dot-separated versions part by part as integers and returns -1, 0 or 1. Example:
     * "1.2.10" against "1.10" matches on 1, then 2 is less than 10, so -1. When all shared parts
     * match, the longer string wins, so "1.2" against "1.2.0" gives -1. A part that is not a
     * number throws NumberFormatException.
     */
    public int compareVersions(String current, String latest)
    {
        int result = 0;
        String[] currentSplit = current.split("\\.");
        String[] latestSplit = latest.split("\\.");
        int minParts = Math.min(currentSplit.length, latestSplit.length);
        for (int i = 0; i < minParts; i++)
        {
            int currentValue = Integer.valueOf(currentSplit[i]);
            int latestValue = Integer.valueOf(latestSplit[i]);
            if (currentValue < latestValue)
            {
                result = -1;
                break;
            } else if (currentValue > latestValue)
            {
                result = 1;
                break;
            }
        }
        if (result == 0 && currentSplit.length != latestSplit.length)
        {
            result = currentSplit.length > latestSplit.length ? 1 : -1;
        }
        return result;
    }

    /**
     * Prompts only when the installed version is lower than latestVersion. Any exception, such as
     * a null or non-numeric version, is swallowed and no dialog appears.
     */
    public void showUpdateDialog(String latestVersion)
    {
        try
        {
            String currentVersion = appPreferences.getAppVersionName();
            int response = compareVersions(currentVersion, latestVersion);

            if (response == -1)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update available");
                builder.setCancelable(false);
                String updateMsg = remoteConfig.getString("update_message");
                // Turns literal backslash-n sequences from the config text into real line breaks.
                updateMsg = updateMsg.replace("\\n", "\n");
                builder.setMessage("What's new!!!\n" + updateMsg + "\n\nDo you want to update?");
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try
                        {
                            // The market scheme opens the store app; when no app handles it, the
                            // web store page opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
                // For a major update there is no Cancel button and the dialog cannot be cancelled,
                // so Update is the only button.
                if (!remoteConfig.getBoolean("is_major_update"))
                {
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });
                }
                builder.show();
            }
        } catch (Exception ignored)
        {

        }
    }

    /**
     * Menu visibility: Dashboard shows both actions, RoadMap hides both, and any other screen
     * shows only the road map action. Menu changes are skipped until onCreateOptionsMenu has
     * stored the menu, but the drawer icon is still updated.
     */
    public void updateToolbarForFragment(String fragmentName)
    {
        if (optionsMenu != null)
        {
            MenuItem menuItem = optionsMenu.findItem(R.id.action_road_map);
            MenuItem menuItem2 = optionsMenu.findItem(R.id.action_add_log);
            if (fragmentName.equals(Dashboard.class.getSimpleName()))
            {
                menuItem.setVisible(true);
                menuItem2.setVisible(true);
            } else if (fragmentName.equals(RoadMap.class.getSimpleName()))
            {
                menuItem.setVisible(false);
                menuItem2.setVisible(false);
            } else
            {
                menuItem.setVisible(true);
                menuItem2.setVisible(false);
            }
        }
        // Above the root entry the toggle is detached and its icon becomes a back arrow that calls
        // onBackPressed, popping one fragment.
        if (getFragmentManager().getBackStackEntryCount() > 1)
        {
            drawerLayout.setDrawerListener(null);
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        } else
        {
            // Back at the root the toggle is reattached and syncState redraws the drawer icon to
            // match whether the drawer is open.
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener((View.OnClickListener) null);
        }
    }
}
