// A replacement for ActiveAndroid's Application base class, written from the app's callers.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Application base class that opens the model database when the application is created.
 * Each new Application (for example one per Robolectric test) opens it afresh.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
