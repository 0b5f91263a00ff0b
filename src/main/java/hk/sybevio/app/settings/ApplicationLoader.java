/*
 * Sets up process-wide state when the app starts: it configures the crash screen, saves the
 * application context in a static field and builds the Retrofit API client that other classes read
 * statically. attachBaseContext runs before onCreate, so MultiDex is installed first.
 * GlideRequestOption and GeneralFragment read applicationContext in their static initializers, so
 * those classes must not load before onCreate has set it.
 */
package hk.sybevio.app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.multidex.MultiDex;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.activeandroid.app.Application;

import hk.sybevio.app.R;
import hk.sybevio.app.service.MyAPI;
import hk.sybevio.app.service.ServiceFactory;

public class ApplicationLoader extends Application {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext = null;
    /**
     * Built once when the class loads and again in onCreate, so the instance other code sees after
     * startup is the second one.
     */
    public static MyAPI apiService = ServiceFactory.createRetrofitService(MyAPI.class,"http://pokedex-api.example/");
    public static boolean startup = true;

    /**
     * Read only inside onCreate, so changing it later does not change the crash screen's details
     * or activity tracking.
     */
    public static boolean debug = false;
    @Override
    public void onCreate() {
        super.onCreate();

        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
                .showErrorDetails(debug)
                .showRestartButton(true)
                .trackActivities(debug)
                .minTimeBetweenCrashesMs(3000)
                .errorDrawable(R.drawable.sorry)
                .errorActivity(DefaultErrorActivity.class)
                .eventListener(null)
                .apply();

        applicationContext = getApplicationContext();
        apiService = ServiceFactory.createRetrofitService(MyAPI.class,"http://pokedex-api.example/");

    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }
}
