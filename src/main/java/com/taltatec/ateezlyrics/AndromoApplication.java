/*
 * Stores itself in a static field when created; getInstance returns null until onCreate has run.
 */
package com.taltatec.ateezlyrics;

import android.app.Application;

/**
 * The application; gives code without a context of its own (FileAssetProvider's messages) the
 * application instance.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, once per process.
        instance = this;
    }
}
