/*
 * Runs the splash screen against the test server under various version and data answers, and
 * checks where start-up goes (home, a failure dialog, the update prompt or the store) and what it
 * stores. The inherited requests counter counts every server request, so its totals tell whether a
 * launch only asked for the version or also downloaded the data. The data file, preferences and
 * favourites carry over between launches inside one test, so a test sets up a first run and then
 * checks later ones. Further tests cover the announcement page, ads, the Play services dialog and
 * the crash screen.
 */
package hk.sybevio.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.ads.AdRequest;

import hk.sybevio.app.AppTestBase;
import hk.sybevio.app.R;
import hk.sybevio.app.plugin.MyWebView;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.util.MyUtils;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void opens(android.app.Activity from, Class<?> to) {
        // getNextStartedActivity takes the intent off the queue, so each call checks a different
        // started screen.
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    GuidingActivity goesHome() throws Exception {
        GuidingActivity splash = launch().get();
        opens(splash, MainActivity.class);
        return splash;
    }

    /** launch() may miss a dialog that shows while the splash is being set up. */
    GuidingActivity toDialog() throws Exception {
        // Shown dialogs pile up across launches in one test, so the target is the count so far
        // plus two.
        int shown = ShadowDialog.getShownDialogs().size() + 2; // Play services' and the app's
        GuidingActivity splash = Robolectric.buildActivity(GuidingActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == shown);
        return splash;
    }

    static void oops(GuidingActivity splash, String msg) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert's message must start with msg, and the splash may finish only once OK
        // is clicked and the posted work has run.
        assertTrue(shadowOf(d).getMessage().toString().startsWith(msg));
        assertFalse(splash.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    static void offline() {
        // A null active network is how the app sees no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity")).setActiveNetworkInfo(null);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void firstRunDownloadsDataStoresVersionAndFavouriteRowsThenOpensHome() throws Exception {
        // A fresh run makes two requests, for the version and the data, stores data version 1,
        // saves twelve entries and creates favourite rows up to number 12 only.
        GuidingActivity splash = launch().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(12, MyUtils.getPokemonList(s(R.string.pokemon_json)).size());
        assertEquals(1, prefs().getInt(s(R.string.txt_apiVersion), 0));
        assertFalse(GeneralFragment.getPoke(12).favorite);
        assertEquals(null, GeneralFragment.getPoke(13));
        assertEquals(2, requests);
    }

    @Test
    public void laterRunsWithTheDataFileGoHomeWithoutDownloading() throws Exception {
        // With the data file present each launch asks only for the version: two launches make 3
        // requests, a failing version check still goes home (4), a newer version whose download
        // breaks goes home after one attempt (6), and offline makes none.
        goesHome();
        goesHome(); // same version
        assertEquals(3, requests);
        serve("/api/version", new MockResponse().setResponseCode(500));
        goesHome();
        assertEquals(4, requests);
        serve("/api/version", "{\"version\": 2}");
        serve("/api/all.poke.v2", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY).setBody("[1, 2, 3, 4]"));
        goesHome(); // no retries with a file
        assertEquals(6, requests);
        offline();
        goesHome();
        assertEquals(6, requests);
    }

    @Test
    public void newerDataVersionDownloadsAgainAndKeepsFavourites() throws Exception {
        // Version 2 downloads again: 2 first-run requests plus version and data give 4; the stored
        // version becomes 2, entry 3's favourite stays and entry 4 stays off.
        goesHome();
        GeneralFragment.setPokeFavorite(3, true);
        serve("/api/version", "{\"version\": 2, \"appVersion\": 1, \"announcement\": 1}");
        goesHome();
        assertEquals(4, requests);
        assertEquals(2, prefs().getInt(s(R.string.txt_apiVersion), 0));
        assertTrue(GeneralFragment.getPoke(3).favorite);
        assertFalse(GeneralFragment.getPoke(4).favorite);
    }

    @Test
    public void withoutTheDataFileEachFailureShowsItsDialogAndOkClosesTheSplash() throws Exception {
        // Without a data file: a version error shows the maintenance dialog; a download that keeps
        // breaking ends in the same dialog; a truncated body shows the corrupt-file message;
        // offline with no file shows the network message.
        serve("/api/version", new MockResponse().setResponseCode(500));
        oops(toDialog(), "Server maintenance");
        requests = 0;
        serve("/api/version", "{\"version\": 1}");
        serve("/api/all.poke.v2", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY).setBody("[1, 2, 3, 4]"));
        oops(toDialog(), "Server maintenance");
        assertEquals(8, requests); // 1 + 7 downloads
        serve("/api/all.poke.v2", "[{\"id\": ");
        oops(toDialog(), "File not found or corrupted");
        offline();
        // The data file is deleted so the next launch again has none.
        new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), s(R.string.pokemon_json)).delete();
        oops(toDialog(), "Please Check your Network Connection");
    }

    @Test
    public void newerAppVersionPromptsUpdateConfirmOpensStoreCancelGoesOn() throws Exception {
        // App version 2 brings the update prompt before any download: confirm opens the store page
        // and finishes after 1 request, while cancel goes home, the two cancelled launches adding
        // 2 and 1 requests for 4 in all.
        serve("/api/version", "{\"version\": 1, \"appVersion\": 2, \"showAd\": true, \"announcement\": 3}");
        GuidingActivity splash = toDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SweetAlertDialog && d.isShowing());
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=hk.sybevio.app", store.getDataString());
        assertTrue(splash.isFinishing());
        assertEquals(1, requests);
        for (int run = 0; run < 2; run++) { // first run downloads, the next reads the file
            final GuidingActivity next = toDialog();
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
            waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
            opens(next, MainActivity.class);
        }
        assertEquals(4, requests);
        assertEquals(12, MyUtils.getPokemonList(s(R.string.pokemon_json)).size());
        assertTrue(prefs().getBoolean(s(R.string.txt_showAd), false));
        assertEquals(3, prefs().getInt(s(R.string.announcement_code), 0));
    }

    @Test
    public void newerAnnouncementCodeAndShowAdAreStoredOnlyWhenAbove() throws Exception {
        // Announcement 2 is stored with isAnnouncementUpdated cleared; the same code again leaves
        // the flag set by hand, while showAd follows each answer.
        serve("/api/version", "{\"version\": 1, \"appVersion\": 1, \"showAd\": true, \"announcement\": 2}");
        goesHome();
        assertEquals(2, prefs().getInt(s(R.string.announcement_code), 0));
        assertFalse(prefs().getBoolean("isAnnouncementUpdated", true));
        assertTrue(prefs().getBoolean(s(R.string.txt_showAd), false));
        prefs().edit().putBoolean("isAnnouncementUpdated", true).commit();
        serve("/api/version", "{\"version\": 1, \"appVersion\": 1, \"showAd\": false, \"announcement\": 2}");
        goesHome();
        assertEquals(2, prefs().getInt(s(R.string.announcement_code), 0));
        assertTrue(prefs().getBoolean("isAnnouncementUpdated", false));
        assertFalse(prefs().getBoolean(s(R.string.txt_showAd), true));
    }

    @Test
    public void homeOpensANewAnnouncementOnce() throws Exception {
        serve("/api/version", "{\"version\": 1, \"appVersion\": 1, \"announcement\": 2}");
        // Announcement 2 opens the web page with its address in the url extra; setting up that
        // page sets the flag, and the next home screen opens nothing.
        Intent page = shadowOf(quiet()).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://announcement.example/", page.getStringExtra("url"));
        Robolectric.buildActivity(MyWebView.class, page).setup();
        assertTrue(prefs().getBoolean("isAnnouncementUpdated", false));
        assertNull(shadowOf(home()).getNextStartedActivity());
    }

    @Test
    public void showAdTurnsTheBannerAndInterstitialOnAndOff() throws Exception {
        ApplicationLoader.debug = false;
        // showAd true shows the banner and creates the interstitial, which stays not loaded after
        // loadAd; showAd false hides the banner and leaves the field null.
        serve("/api/version", "{\"version\": 1, \"appVersion\": 1, \"showAd\": true, \"announcement\": 1}");
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view).getVisibility());
        Object ad = field(homeFragment(main), "mInterstitialAd");
        assertFalse((Boolean) field(ad, "loaded")); // loaded, then shown
        ad.getClass().getMethod("loadAd", AdRequest.class).invoke(ad, new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) field(ad, "loaded"));
        serve("/api/version", "{\"version\": 1, \"appVersion\": 1, \"showAd\": false, \"announcement\": 1}");
        main = home();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertNull(field(homeFragment(main), "mInterstitialAd"));
    }

    @Test
    public void playServicesDialogShowsAndStartUpGoesOn() throws Exception {
        GuidingActivity splash = launch().get();
        // The first dialog shown is the Play services alert, and start-up still goes home.
        AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).getMessage().toString().contains("Google Play services"));
        opens(splash, MainActivity.class);
    }

    static void noExit(Runnable r) {
        // System.exit becomes a SecurityException, swallowed below, and every other check passes;
        // the default is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
            @Override public void checkPermission(java.security.Permission p) { }
        });
        try { r.run(); } catch (SecurityException e) { } finally { System.setSecurityManager(null); }
    }

    @Test
    public void uncaughtCrashOpensTheErrorScreenWithSorryImageAndRestart() throws Exception {
        // Robolectric creates manifest providers on first use, not at start: use CaocInitProvider.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Acquiring the provider client makes Robolectric create the crash library's init
        // provider, which installs the default handler read next.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("hk.sybevio.app.customactivityoncrashinitprovider");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null); // it would end the JVM in later tests
        assertTrue(handler.getClass().getName().startsWith("cat.ereza"));
        noExit(() -> handler.uncaughtException(new Thread(), new RuntimeException("crash")));
        // The handler kills the process, as ShadowProcess records, and starts the error screen.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultErrorActivity.class.getName(), error.getComponent().getClassName());
        noExit(() -> handler.uncaughtException(new Thread(), new RuntimeException("again"))); // < 3 s
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The error screen shows the app's sorry image, hides more info and shows restart, which
        // reopens the splash.
        DefaultErrorActivity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
        ImageView image = screen.findViewById(cat.ereza.customactivityoncrash.R.id.customactivityoncrash_error_activity_image);
        assertEquals(R.drawable.sorry, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, screen.findViewById(cat.ereza.customactivityoncrash.R.id.customactivityoncrash_error_activity_more_info_button).getVisibility());
        View restart = screen.findViewById(cat.ereza.customactivityoncrash.R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals(View.VISIBLE, restart.getVisibility());
        noExit(restart::performClick);
        opens(screen, GuidingActivity.class);
    }
}
