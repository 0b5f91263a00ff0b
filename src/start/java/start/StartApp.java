/*
 * start walks the app's chain of screens: each intent builds an activity, the loop waits until
 * that activity moves on, and show reports it before the next intent is taken. show prints extra
 * details when the screen has moving_button, then hands the window and each newly shown dialog to
 * save. collect gathers a dialog's text depth-first, and save renders a view into a numbered PNG.
 * The shot counter and the printed set last across screens, so file numbers keep rising and each
 * dialog is reported once.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import apiserver.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do: the data server replacement from stubs/ on a local port, the
 * JVM's proxy setting pointing the app's fixed API address at it, then the manifest's launcher
 * activity under Robolectric. It follows each activity that the app starts, prints what each screen
 * shows and saves it as a PNG under target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int shot = 0;
    private final Set<Dialog> printed = new HashSet<>();

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address.
        HttpServer server = DataServer.start(new File("stubs/data"), 0);
        // These JVM proxy properties route the app's plain HTTP requests through the local server
        // without changing the app's API address.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The chain ends when a screen starts no further activity; an intent without a
            // component also ends it, after it is printed.
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // This dialog is remembered so the wait can tell a newly shown dialog from an
                // older one.
                Dialog before = ShadowDialog.getLatestDialog();
                // Wait for the screen's network work: it starts another screen, finishes or shows
                // a dialog; a screen that does none of these is shown after a few seconds.
                for (int i = 0; i < 60; i++) {
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent != null || activity.isFinishing() || ShadowDialog.getLatestDialog() != before) break;
                    // Each pass advances the main looper by 50 ms and sleeps 20 ms of real time so
                    // background threads can deliver results; 60 passes give about 3 s of looper
                    // time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(activity);
                // An implicit intent, such as a view action on a link, names no activity class to
                // build, so it is only printed.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  opens " + intent.getAction() + " " + intent.getData());
                    intent = null;
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private void show(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        // Ids are looked up by name at run time, so this class needs no compile-time R class;
        // getIdentifier gives 0 for an unknown name.
        int button = activity.getResources().getIdentifier("moving_button", "id", activity.getPackageName());
        TextView buttonView = (TextView) root.findViewById(button);
        if (buttonView != null) {
            System.out.println("  button: " + buttonView.getText());
            int grid = activity.getResources().getIdentifier("recycler_view", "id", activity.getPackageName());
            System.out.println("  grid cells: " + ((android.support.v7.widget.RecyclerView) root.findViewById(grid)).getAdapter().getItemCount());
            int name = activity.getResources().getIdentifier("name", "id", activity.getPackageName());
            System.out.println("  cover: " + ((TextView) root.findViewById(name)).getText());
        }
        save(root, activity.getClass().getSimpleName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // printed.add is false for a dialog already reported on an earlier screen.
            if (dialog.isShowing() && printed.add(dialog)) {
                View view = dialog.getWindow().getDecorView();
                List<String> texts = new ArrayList<>();
                collect(view, texts);
                System.out.println("  dialog: " + texts);
                save(view, activity.getClass().getSimpleName() + "-dialog");
            }
        }
    }

    private void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void save(View view, String name) throws Exception {
        // A view with no size cannot be rendered, so it produces no file.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Cross-fades start at their first draw: draw once, let them run, then draw the picture.
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(new Canvas(bitmap));
        // shot is incremented first, so numbering starts at 01; the third picture of MainActivity
        // would be 03-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
