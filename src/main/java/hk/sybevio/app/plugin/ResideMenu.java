package hk.sybevio.app.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.sybevio.app.util.MyUtils;

/**
 * Side menu shown over the activity's content: a dimmed backdrop with a panel of text items at the
 * left or right edge. It is attached to the activity's content view the first time it opens.
 * Clicking an item closes the menu and runs the item's action; clicking the backdrop closes it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private static final int PANEL_WIDTH_DP = 240;
    private static final long ANIMATION_MS = 200;

    private final Activity activity;
    private final LinearLayout panel;
    private boolean opened = false;

    public ResideMenu(Activity activity) {
        super(activity);
        this.activity = activity;

        setBackgroundColor(Color.argb(140, 0, 0, 0));
        // Starts hidden and unattached; openMenu attaches it and shows it.
        setVisibility(View.GONE);
        // Clickable, so touches on the backdrop do not reach the content below, and a click there
        // closes the menu.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setBackgroundColor(Color.argb(235, 33, 33, 33));
        // Clicks between the items land on the panel and do not close the menu.
        panel.setClickable(true);
        // The panel width is fixed at 240 dp (480 px at density 2). openMenu shifts the panel by
        // this same width, so it starts just off-screen.
        addView(panel, new LayoutParams(MyUtils.dpToPx(activity, PANEL_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /**
     * Adds an item at the end of the menu; a click on it closes the menu and then calls the
     * listener with the item's view.
     */
    public TextView addMenuItem(String title, final OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(title);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = MyUtils.dpToPx(activity, 16);
        item.setPadding(padding * 2, padding, padding, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive while the menu is fading out.
                if (!opened) {
                    return;
                }
                closeMenu();
                // Runs after closeMenu, so the listener already sees isOpened() as false.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        panel.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Shows the menu with its panel at the left (DIRECTION_LEFT) or right (DIRECTION_RIGHT) edge.
     */
    public void openMenu(int direction) {
        attachToActivity();
        boolean right = direction == DIRECTION_RIGHT;
        // These are the FrameLayout params set in the constructor. Gravity is reset on every open,
        // so the side can change from one open to the next.
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        params.gravity = right ? Gravity.END : Gravity.START;
        panel.setLayoutParams(params);

        opened = true;
        // Puts the menu above any views added to the content after it was attached.
        bringToFront();
        // Cancelling a running fade-out also drops its end action, which would otherwise hide the
        // menu just opened.
        animate().cancel();
        panel.animate().cancel();
        setVisibility(View.VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(ANIMATION_MS).start();
        float offset = MyUtils.dpToPx(activity, PANEL_WIDTH_DP);
        // The panel slides in from its own width off-screen: it starts at +width on the right edge
        // and -width on the left.
        panel.setTranslationX(right ? offset : -offset);
        panel.animate().translationX(0f).setDuration(ANIMATION_MS).start();
    }

    /**
     * Hides the menu; it leaves the layout once its fade-out ends.
     */
    public void closeMenu() {
        // A second close does nothing. The cleared flag also makes item clicks during the fade-out
        // do nothing.
        if (!opened) {
            return;
        }
        opened = false;
        animate().cancel();
        panel.animate().cancel();
        // The panel's slide is undone at once; only the backdrop and the panel together fade out.
        panel.setTranslationX(0f);
        animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The view stays VISIBLE and clickable during the fade. A backdrop click in that
                // time finds opened false and does nothing.
                setVisibility(View.GONE);
            }
        }).start();
    }

    public boolean isOpened() {
        return opened;
    }

    private void attachToActivity() {
        // Attached once; later opens reuse the same view in the content.
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
