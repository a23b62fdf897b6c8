/*
 * Publishes the running Application in a static field when the process starts.
 */
package com.valrera.android.sdk;

import android.app.Application;

public class ValreRaApplication extends Application {
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }
}
