package hk.sybevio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import hk.sybevio.app.ui.GuidingActivity;
import hk.sybevio.app.ui.HomeCoverFragment;
import hk.sybevio.app.ui.HomeFragment;
import hk.sybevio.app.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, against this test's own server on the loopback address. The
 * app's fixed API address reaches it through the JVM's proxy setting. By default the server
 * answers from the data files of the data server replacement in stubs/data; a test replaces an
 * answer with {@link #serve}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MockWebServer server;
    protected final Map<String, MockResponse> answers = new HashMap<>();
    protected int requests;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Counts every request, including those answered with 404 or a broken body, so
                // tests can check how many calls one start made.
                requests++;
                String path = request.getPath().replaceFirst("^http://[^/]*", "");
                // An answer given with serve() wins over the data file for that path for the rest
                // of the test.
                if (answers.containsKey(path)) return answers.get(path);
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(new File("stubs/data" + path).toPath()), "UTF-8"));
                } catch (Exception e) {
                    // A missing or unreadable data file becomes a 404 rather than an exception on
                    // the server's thread.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        // Set only after start(), because host and port are known only then; the JVM's default
        // proxy selector then sends the app's plain-http calls here.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void serve(String path, MockResponse response) {
        answers.put(path, response);
    }

    protected void serve(String path, String body) {
        serve(path, new MockResponse().setBody(body));
    }

    protected static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper, with the app's background threads, until the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds of 10 ms looper time and 5 ms real sleep, so background threads get
        // wall time too: about 5 s real and 10 s looper time before giving up.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // One more check after the loop, so a condition met in the last round still passes and a
        // timeout fails the test.
        assertTrue("timed out", done.call());
    }

    /**
     * The splash screen from the launcher, run until it starts another screen, finishes or shows
     * a dialog of its own.
     */
    protected ActivityController<GuidingActivity> launch() throws Exception {
        final ActivityController<GuidingActivity> splash = Robolectric.buildActivity(GuidingActivity.class).setup();
        // A dialog already shown during setup does not end the wait; only a newer one counts as
        // the splash's own.
        final Dialog playServices = ShadowDialog.getLatestDialog();
        waitUntil(() -> splash.get().isFinishing() || shadowOf(splash.get()).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != playServices);
        return splash;
    }

    /**
     * The home screen that the splash opens, as in {@link #launch}.
     */
    protected MainActivity home() throws Exception {
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // 500 ms of looper time so the home screen's fragments and first loads settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /**
     * The home screen as in {@link #home}, with the first-run hints turned off.
     */
    protected MainActivity quiet() throws Exception {
        // commit() rather than apply(), so the flag is written before the home screen reads it.
        prefs().edit().putBoolean("showHints", false).commit();
        return home();
    }

    protected static HomeFragment homeFragment(Activity main) {
        return (HomeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("home");
    }

    protected static HomeCoverFragment cover(Activity main) {
        // Runs pending fragment transactions, otherwise the child cover fragment may not be
        // attached yet.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeCoverFragment) homeFragment(main).getChildFragmentManager().findFragmentById(R.id.frame_container);
    }
}
