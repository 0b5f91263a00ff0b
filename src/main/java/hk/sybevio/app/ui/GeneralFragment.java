/*
 * Base fragment with shared helpers: slide animations, font choice by language index, locale
 * switching, hiding the keyboard, alpha dimming, reading and updating MyPoke rows, and restarting
 * the app. The four typefaces load from assets in static initializers through
 * ApplicationLoader.applicationContext, so this class must not load before
 * ApplicationLoader.onCreate. The static helpers need no fragment instance.
 */
package hk.sybevio.app.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import hk.sybevio.app.R;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.table.MyPoke;

import java.util.Locale;

public class GeneralFragment extends Fragment {

    public GeneralFragment() {
        // Required empty public constructor
    }

    final static Typeface englishFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus8-Regular.ttf");
    final static Typeface englishBoldFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus8-Bold.ttf");
    /**
     * chineseFace and japaneseFace come from the same asset file, but each is loaded as its own
     * Typeface.
     */
    final static Typeface chineseFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus-Regular.ttf");
    final static Typeface japaneseFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus-Regular.ttf");

    @Override
    public void onResume() {
        super.onResume();
    }

    public void update(){}

    /**
     * Shows the view while it slides, then sets it to GONE at the end, so it slides out and stops
     * taking layout space; setFillAfter(false) drops the end transform.
     */
    public void SlideUP(final View view, Context context){
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.sup);
        anim.setFillAfter(false);
        view.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Leaves the view VISIBLE after the slide, so the view stays on screen.
     */
    public void SlideDown(final View view, Context context){
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.sdown);
        anim.setFillAfter(false);
        view.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(anim);
    }


    public void MyToggle(){
        // getClass gives the runtime subclass, so a subclass passes its own simple name, not
        // "GeneralFragment".
        String className = this.getClass().getSimpleName();
        MyToggle(className);
    }

    public void MyToggle(String className){
        getActivity();
    }

    /**
     * Sets "zh" as the JVM default locale and on the application resources; only resources looked
     * up afterwards use it.
     */
    public void MyLocale(){
        Locale myLocale = new Locale("zh");
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        ApplicationLoader.applicationContext.getResources().updateConfiguration(config, null);
    }

    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // ctx must be an Activity, or this cast throws ClassCastException.
        View v = ((Activity) ctx).getCurrentFocus();
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        if (v == null) {
            return;
        }

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void updateAlpha(View v){
        // Dims the view to half opacity; recoverAlpha sets it back to fully opaque.
        v.setAlpha(0.5f);
    }
    public void recoverAlpha(View v){
        v.setAlpha(1.0f);
    }

    /**
     * Index 0 is English, 1 Chinese, 2 Japanese, and any other value gets English regular. isBold
     * only changes index 0: getTypeface(0, true) gives englishBoldFace, while getTypeface(1, true)
     * gives the same chineseFace as when not bold.
     */
    public static Typeface getTypeface(int lang, boolean isBold){
        Typeface fullScreenTypeFace;
        if (isBold){
            switch (lang){
                case 0:
                    fullScreenTypeFace = englishBoldFace;
                    break;
                case 1:
                    fullScreenTypeFace = chineseFace;
                    break;
                case 2:
                    fullScreenTypeFace = japaneseFace;
                    break;
                default:
                    fullScreenTypeFace = englishFace;
                    break;
            }
        }else{
            switch (lang){
                case 0:
                    fullScreenTypeFace = englishFace;
                    break;
                case 1:
                    fullScreenTypeFace = chineseFace;
                    break;
                case 2:
                    fullScreenTypeFace = japaneseFace;
                    break;
                default:
                    fullScreenTypeFace = englishFace;
                    break;
            }
        }

        return fullScreenTypeFace;
    }

    public static MyPoke getPoke(int pid){
        // The argument is used as the ActiveAndroid row id, not the pid column.
        return MyPoke.load(MyPoke.class,pid);
    }

    public static void setPokeFavorite(int pid, boolean favorite){
        // Expects a row with this id to exist, since favorite is written to it straight away.
        MyPoke updatePoke = MyPoke.load(MyPoke.class,pid);
        updatePoke.favorite = favorite;
        updatePoke.save();
    }

    /**
     * Starts the launch activity again through an alarm 100 ms later, then ends the process, so a
     * fresh process opens it. With a null context, PackageManager or launch intent, or on an
     * exception, it only logs and the process keeps running.
     */
    public static void doRestart(Context c) {
        try {
            if (c != null) {
                PackageManager pm = c.getPackageManager();
                if (pm != null) {
                    Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());

                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request
                        // code and intent, so a repeated restart makes a new one.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        // Exiting before the 100 ms alarm fires means the launch starts in a new
                        // process.
                        System.exit(0);
                    } else {
                        Log.e("AA", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Log.e("AA", "Was not able to restart application, PM null");
                }
            } else {
                Log.e("AA", "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e("AA", "Was not able to restart application");
        }
    }
}
