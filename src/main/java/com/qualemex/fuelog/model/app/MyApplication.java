package com.qualemex.fuelog.model.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import c.a.a.c.b_2;
import c.a.a.e.l;

import f.a.a.a.c_2;
import f.a.a.a.i;

public class MyApplication extends Application {

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }


    public static MyApplication instance;



    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();


        l.d_2 coreBuilder = new l.d_2();
        coreBuilder.a(false);
        l configSettings = coreBuilder.a();

        c.a.a.a_2.a_3 kitBuilder = new c.a.a.a_2.a_3();
        kitBuilder.a(configSettings);

        c_2.a(this, new i[]{
                kitBuilder.a(),
                new b_2()
        });


        // Assigned last in onCreate, so getInstance stays null while the setup above runs.
        instance = this;

    }
}
