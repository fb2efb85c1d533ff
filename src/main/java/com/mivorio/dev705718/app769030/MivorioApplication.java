package com.mivorio.dev705718.app769030;

import android.app.Application;

/**
 * The app's Application. getInstance() hands it to code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
