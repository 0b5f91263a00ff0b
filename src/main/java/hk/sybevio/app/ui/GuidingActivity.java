/*
 * Splash screen that decides whether the app can start from a locally stored JSON data file or
 * must first download a new one. onCreate records whether that file already exists, seeds database
 * rows from it, then checks connectivity. When online, it asks the server for version information,
 * may offer an app update, and stores the ad flag and announcement code in shared preferences. It
 * then either opens MainActivity straight away or downloads the full data file first. Each network
 * request's Subscription is kept in a list so onDestroy can cancel it. isJSONExist steers every
 * failure branch: with a stored file the app moves on to MainActivity, and without one an error
 * dialog appears whose button closes the screen.
 */
package hk.sybevio.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hk.sybevio.app.R;
import hk.sybevio.app.data.MyString;
import hk.sybevio.app.model.ApiVersion;
import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.table.MyPoke;
import hk.sybevio.app.util.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuidingActivity extends Activity {
    /**
     * These four keys are read from resources through the application context while the activity
     * is being constructed, so ApplicationLoader.applicationContext must already be set when this
     * activity is created.
     */
    private final String API_FILE_NAME = ApplicationLoader.applicationContext.getString(R.string.pokemon_json);
    private final String SHARED_PREF_NAME = ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName);
    private final String ANNOUNCE_CODE = ApplicationLoader.applicationContext.getString(R.string.announcement_code);
    private final String API_VERSION = ApplicationLoader.applicationContext.getString(R.string.txt_apiVersion);

    /**
     * Refers to this activity. The dialogs use it as their window context, and showAlertDialog
     * casts it back to Activity to check isFinishing.
     */
    private Context mCtx = this;
    /**
     * Each activity instance loads these typefaces from assets once. The Chinese and Japanese
     * fields load the same asset file, so they look identical.
     */
    private final Typeface englishFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus8-Regular.ttf");
    private final Typeface englishBoldFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus8-Bold.ttf");
    private final Typeface chineseFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus-Regular.ttf");
    private final Typeface japaneseFace = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), "arcade_font/8bitOperatorPlus-Regular.ttf");
    /**
     * Created in onCreate. It holds every RxJava subscription started here so onDestroy can cancel
     * any response still pending.
     */
    private List<Subscription> subscriptions;
    /**
     * Set once in onCreate and never updated after a download succeeds, so every callback picks
     * its fallback based on whether the file existed at launch.
     */
    private boolean isJSONExist;
    /**
     * Counts repeated download attempts in GetAllPoke. Both version-check branches reset it to
     * zero before starting a fresh download.
     */
    private int retryCounter;
    /**
     * Only the dialog most recently built by showAlertDialog is kept, so dismissAlertDialog can
     * close only that one.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops late network callbacks from calling startActivity or showing
        // dialogs on an activity that is being destroyed.
        if (subscriptions != null) for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        GifImageView loadingGif = (GifImageView) findViewById(R.id.splash_img);
        // The view's drawable is cast to GifDrawable. recycle frees the GIF's frame memory, and
        // clearing the view drops its reference to the recycled drawable.
        GifDrawable drawable = (GifDrawable) loadingGif.getDrawable();
        if (drawable != null) {
            drawable.recycle();
            loadingGif.setImageDrawable(null);
        }
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window it belongs to.
        dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash);
        subscriptions = new ArrayList<>();
        // This must run before initDB and checkNetwork, because both branch on the flag.
        isJSONExist = MyUtils.checkJSONExist(API_FILE_NAME);
        TextView loading = (TextView) findViewById(R.id.loading);
        loading.setTypeface(getTypeface(0, false));
        // The boolean result is ignored. If Play services are missing and the problem can be
        // resolved, an error dialog is shown, and startup continues either way.
        isGooglePlayServicesAvailable(this);
        initDB();
        checkNetwork();
    }


    /**
     * Inserts one row per entry in the stored JSON list, numbering pid from 1 and clearing
     * favorite. For example, a list of 3 entries yields rows with pid 1, 2 and 3. Nothing is
     * written when the file is absent or the list is empty.
     */
    private void initDB() {
        if (isJSONExist) {
            List<Pokemon> pokemons = MyUtils.getPokemonList(API_FILE_NAME);
            int pokeSize = pokemons.size();
            if (pokeSize > 0) {
                // All inserts share one transaction so they commit together. endTransaction runs
                // in finally, so if a save throws before setTransactionSuccessful, the batch is
                // rolled back.
                ActiveAndroid.beginTransaction();
                try {
                    for (int i = 0; i < pokeSize; i++) {
                        MyPoke poke = new MyPoke();
                        poke.pid = i + 1;
                        poke.favorite = false;
                        poke.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }
    }

    /**
     * Entry point of the startup decision. Online leads to the version request. Offline either
     * continues with the stored file or shows a dialog whose button finishes the activity.
     */
    public void checkNetwork() {
        if (isOnline()) {
            GetApiVersion();
        } else {
            if (!isJSONExist)
                showAlertDialog("Please Check your Network Connection or Try this Later.");
            else
                ReadFromCache();
        }
    }

    public void GetApiVersion() {
        // The request runs on a new thread and its callbacks are delivered on the main thread, so
        // the callbacks below can show dialogs and call startActivity directly.
        Subscription subscription = ApplicationLoader.apiService.getApiVersion()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiVersion>() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed version request is not retried. With a stored file the app
                        // simply continues to MainActivity.
                        if (!isJSONExist)
                            showAlertDialog("Server maintenance. Please try this later.");
                        else
                            ReadFromCache();
                    }

                    @Override
                    public final void onNext(final ApiVersion response) {
                        // Compares the installed versionCode with the server's appVersion. When
                        // the install is older, the preference updates and data check run only
                        // after the user cancels the update dialog; otherwise they run at once in
                        // the else branch.
                        SharedPreferences settings = getPreferences(ApplicationLoader.applicationContext);
                        SharedPreferences.Editor PE = settings.edit();
                        int storedAppVersion = getAppVersion(ApplicationLoader.applicationContext);
                        Log.e("AA", "stored app version " + storedAppVersion);
                        Log.e("AA", "server app version " + response.appVersion);
                        // For example, an installed version 12 against a server version 13 shows
                        // the update dialog, while 13 against 13 goes straight to the else branch.
                        if (storedAppVersion < response.appVersion) {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.NORMAL_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText(getString(R.string.app_name))
                                    .setContentText(getString(R.string.new_app_version))
                                    .setConfirmText(getString(R.string.got_it))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Confirming opens the store link with a view intent
                                            // and finishes this activity, so on that path no
                                            // preferences are written and no download starts.
                                            sDialog.dismissWithAnimation();
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(MyString.play_store));
                                            startActivity(i);
                                            finish();
                                        }
                                    })
                                    .showCancelButton(true)
                                    .setCancelText(getString(R.string.cancel))
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Cancelling repeats the steps of the else branch
                                            // below, using a fresh preferences handle inside the
                                            // listener.
                                            SharedPreferences settings = getPreferences(ApplicationLoader.applicationContext);
                                            SharedPreferences.Editor PE = settings.edit();
                                            sDialog.cancel();
                                            //store promo
                                            Boolean showAd = response.showAd;

                                            // If the response has no showAd value, the ad flag is
                                            // stored as true.
                                            if (showAd == null)
                                                showAd = true;

                                            PE.putBoolean(getString(R.string.txt_showAd), showAd);
                                            PE.apply();
                                            //version checking
                                            int apiVersion = settings.getInt(API_VERSION, 0);
                                            // The stored announcement code defaults to 1 when
                                            // absent. A server announcement of 1 never triggers
                                            // the update. For example, stored 3 and server 4
                                            // resets isAnnouncementUpdated to false and stores 4.
                                            int announcementCode = settings.getInt(ANNOUNCE_CODE, 1);
                                            if (response.announcement > announcementCode && response.announcement != 1) {
                                                //update shared pref
                                                //not opened yet
                                                PE = settings.edit();
                                                PE.putBoolean("isAnnouncementUpdated", false);
                                                PE.putInt(ANNOUNCE_CODE, response.announcement);
                                                PE.commit();
                                            }

                                            // The stored API version defaults to 0. The download
                                            // is skipped only when that version matches the
                                            // server's and the file existed at launch; any other
                                            // case fetches the full data.
                                            if (apiVersion == response.version && isJSONExist) {
                                                Log.e("AA", "online: pass version check: read from cache");
                                                ReadFromCache();
                                            } else {
                                                retryCounter = 0;
                                                GetAllPoke(response.version);
                                            }

                                        }
                                    });
                            // Because of observeOn, onNext already runs on the main thread, so
                            // runOnUiThread shows the dialog immediately rather than queuing it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.show();
                                }
                            });
                        } else {
                            // Same steps as the cancel listener, taken when the installed app is
                            // at least as new as the server's appVersion.
                            Boolean showAd = response.showAd;

                            if (showAd == null)
                                showAd = true;

                            PE.putBoolean(getString(R.string.txt_showAd), showAd);
                            PE.apply();

                            int apiVersion = settings.getInt(API_VERSION, 0);

                            int announcementCode = settings.getInt(ANNOUNCE_CODE, 1);
                            // Uses the same rule as the cancel path: only a server announcement
                            // code greater than the stored one, and not equal to 1, marks the
                            // announcement as unread.
                            if (response.announcement > announcementCode && response.announcement != 1) {
                                //update shared pref
                                //not opened yet
                                PE = settings.edit();
                                PE.putBoolean("isAnnouncementUpdated", false);
                                PE.putInt(ANNOUNCE_CODE, response.announcement);
                                PE.commit();
                            }

                            // When the versions match and a file exists, the app goes straight to
                            // MainActivity without downloading.
                            if (apiVersion == response.version && isJSONExist) {
                                Log.e("AA", "online: pass version check: read from cache");
                                ReadFromCache();
                            } else {
                                retryCounter = 0;
                                GetAllPoke(response.version);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Downloads the full data file for the given server version, stores it on disk, records the
     * version, rebuilds the database rows when the entry count changed, and then continues to
     * MainActivity.
     */
    public void GetAllPoke(final int version) {
        Subscription subscription = ApplicationLoader.apiService.getAllPoke()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        e.printStackTrace();
                        // With a stored file, any error falls back to it. Without one, the
                        // download is retried immediately, with no delay, up to 6 more times. The
                        // seventh failure, seen with retryCounter at 6, shows the dialog.
                        if (isJSONExist)
                            ReadFromCache();
                        else {
                            if (retryCounter < 6) {
                                retryCounter++;
                                GetAllPoke(version);
                            } else
                                showAlertDialog("Server maintenance. Please try this later.");
                        }

                    }

                    @Override
                    public final void onNext(Response<ResponseBody> response) {
                        try {
                            SharedPreferences settings = getPreferences(ApplicationLoader.applicationContext);
                            int apiVersion = settings.getInt(API_VERSION, 0);
                            if (response.isSuccess()) {
                                Log.e("AA", "response.isSuccess");
                                // position holds the old file's entry count only when a file
                                // exists and its stored version equals the one being downloaded.
                                // Otherwise it stays 0.
                                int position = 0;
                                if (isJSONExist) {
                                    Log.e("AA", "isJSONExist");
                                    //version checking
                                    if (apiVersion == version) {
                                        List<Pokemon> pokemons = MyUtils.getPokemonList(API_FILE_NAME);
                                        position = pokemons.size();
                                    }
                                } else
                                    Log.e("AA", "isJSON NOT Exist");

                                // The new file overwrites the old one before it is parsed. If
                                // writing fails partway, the old file stays as it was for the
                                // fallback below.
                                boolean isDiskSuccess = writeResponseBodyToDisk(response.body());
                                if (isDiskSuccess) {
                                    //init sharedpref
                                    SharedPreferences.Editor PE = settings.edit();
                                    //store server version
                                    PE.putInt(API_VERSION, version);
                                    PE.apply();

                                    List<Pokemon> pokemons = MyUtils.getPokemonList(API_FILE_NAME);
                                    Log.e("AA", "pokemons size " + pokemons.size());
                                    // Rows are reinserted only when the entry count differs from
                                    // position. For example, position 0 and a new list of 10
                                    // entries inserts pid 1 to 10. A new list of 0 entries with
                                    // position 0 inserts nothing.
                                    if (position != pokemons.size()) {
                                        ActiveAndroid.beginTransaction();
                                        try {
                                            for (int i = 0; i < pokemons.size(); i++) {
                                                MyPoke poke = new MyPoke();
                                                poke.pid = i + 1;
                                                poke.favorite = false;
                                                poke.save();
                                            }
                                            ActiveAndroid.setTransactionSuccessful();
                                        } finally {
                                            ActiveAndroid.endTransaction();
                                        }
                                        // commit writes the pending version synchronously, in
                                        // addition to the apply call above on the same editor.
                                        PE.commit();
                                    }

                                    // The app continues to MainActivity whether or not rows were
                                    // reinserted.
                                    ReadFromCache();
                                } else {
                                    if (isJSONExist)
                                        ReadFromCache();
                                    else
                                        showAlertDialog("File cannot be stored in your mobile phone. Please check your phone capacity.");
                                }
                            } else {
                                if (isJSONExist)
                                    ReadFromCache();
                                else
                                    showAlertDialog("File not found or corrupted. Please contact our support.");
                            }
                        } catch (Exception e) {
                            // Any exception here, including a failure to parse the new file, uses
                            // the same fallback as an unsuccessful response.
                            e.printStackTrace();

                            if (isJSONExist)
                                ReadFromCache();
                            else
                                showAlertDialog("File not found or corrupted. Please contact our support.");
                        } finally {
                            // unsuccessful responses carry no body
                            if (response.body() != null) {
                                response.body().close();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Despite its name, this method does not read the file itself. It starts MainActivity and
     * finishes the splash screen. When applicationContext is null, it hands off to
     * GeneralFragment.doRestart instead.
     */
    public void ReadFromCache() {
        if (ApplicationLoader.applicationContext != null) {
            Intent intent = new Intent(ApplicationLoader.applicationContext, MainActivity.class);
            startActivity(intent);
            finish();
            // Called right after startActivity and finish so the slide-in and slide-out animations
            // apply to this transition.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else
            GeneralFragment.doRestart(ApplicationLoader.applicationContext);
    }


    /**
     * Returns false for any status other than SUCCESS. The platform's error dialog is shown only
     * when Play services reports the error as user-resolvable.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads this package's own versionCode. If the package lookup fails, the checked exception is
     * rethrown as a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The context argument is ignored. The preferences always come from this activity's
     * getSharedPreferences, using the name from resources in private mode.
     */
    private SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(
                SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    private void sendRegistrationIdToBackend() {
        final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String m_versionCode = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            m_versionCode = String.valueOf(pInfo.versionCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps lang 0, 1 and 2 to the English, Chinese and Japanese faces, and any other value to the
     * regular English face. bold changes only lang 0. For example, getTypeface(0, true) returns
     * the bold face, while getTypeface(5, true) returns the regular English face.
     */
    public Typeface getTypeface(int lang, boolean bold) {
        Typeface typeface;
        if (bold) {
            switch (lang) {
                case 0:
                    typeface = englishBoldFace;
                    break;
                case 1:
                    typeface = chineseFace;
                    break;
                case 2:
                    typeface = japaneseFace;
                    break;
                default:
                    typeface = englishFace;
                    break;
            }
        } else {
            switch (lang) {
                case 0:
                    typeface = englishFace;
                    break;
                case 1:
                    typeface = chineseFace;
                    break;
                case 2:
                    typeface = japaneseFace;
                    break;
                default:
                    typeface = englishFace;
                    break;
            }
        }
        return typeface;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online, and no active network counts
        // as offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns true only when every byte has been copied into the part file and the rename onto the
     * data file succeeds. An IOException from copying or closing returns false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File dataFile = new File(getFilesDir(), API_FILE_NAME);
            // The body is written to a part file first, which replaces the data file only once
            // it is complete.
            File partFile = new File(getFilesDir(), API_FILE_NAME + ".part");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in chunks of up to 4096 bytes until read returns -1 at the
                // end of the stream.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                // Passing false truncates any part file left by an earlier failed attempt instead
                // of appending to it.
                outputStream = new FileOutputStream(partFile, false);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                // The stream is closed before the rename so all bytes are on disk first. Closing
                // it again in finally has no further effect.
                outputStream.close();

                // The boolean from renameTo becomes the result, so a failed rename is treated like
                // a failed write and the existing data file is kept.
                return partFile.renameTo(dataFile);
            } catch (IOException e) {
                // A copy failure returns false after the finally block closes the streams. The
                // data file is not touched in this case.
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches an IOException thrown while closing the streams in the inner finally block.
            return false;
        }
    }

    private boolean writeImagesToDisk(ResponseBody body, String filename) {
        try {
            File imageFile = new File(getFilesDir(), filename);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(imageFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }


    private void dismissAlertDialog() {
        // Guarded so it is safe to call when no dialog was ever created or when it is already
        // closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    public void showAlertDialog(String msg) {
        try {
            // No dialog is built once the activity is finishing. Any exception from building or
            // showing the dialog is only printed.
            if (mCtx != null && !((Activity) mCtx).isFinishing()) {
                alertDialog = new AlertDialog.Builder(mCtx)
                        .setTitle("Oops!")
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The only button closes the splash screen, because every caller
                                // reaches this point with no data file to continue with.
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
