/*
 * Enables MultiDex, starts crash and analytics reporting through Fabric, and exposes the running
 * instance statically.
 */
package com.qualemex.fuelog.model.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Returns null until onCreate has run, because instance is assigned only there, after Fabric
     * starts.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }


    public static MyApplication instance;



    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex must be installed here, before any code from secondary dex files is loaded.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();


        // disabled(false) leaves crash reporting switched on.
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build(), new Answers());


        instance = this;

    }
}
