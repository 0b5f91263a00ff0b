/*
 * Drives the home screen that the splash opens, with hand-built touch events and clicks, and
 * checks the grid, the cover above it, the moving button, the side menu, the settings and matchups
 * panels, the first-run hints, the icon tooltips and the tilt-driven parallax. Most tests start
 * from quiet(), so no hint overlay covers the views. The helpers look views up again on each call,
 * because choosing another entry replaces the cover fragment. Preferences and GeneralFragment's
 * favourites outlive a rebuilt home screen within one test, which the restart checks rely on.
 */
package hk.sybevio.app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import hk.sybevio.app.AppTestBase;
import hk.sybevio.app.R;
import hk.sybevio.app.plugin.MyWebView;
import hk.sybevio.app.plugin.ResideMenu;
import hk.sybevio.app.util.MyUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A taller screen, so that the whole cover (down to the weakness icons) is laid out.
@Config(qualifiers = "h800dp")
public class HomeTest extends AppTestBase {

    // Own data: water+dragon, water, an unknown first type, heights for the image clamp, a noFinal
    // step, a name in no name file.
    private static final String OWN = "[{'num':'001','name':'bulbasaur','type':['Water','Dragon'],'height':'14.2 m',"
            + "'weaknesses':['Ice'],'next':[{'num':'002','name':'ivysaur','noFinal':true}]},"
            + "{'num':'002','name':'ivysaur','type':['Water'],'height':'40 m','weaknesses':['Grass']},"
            + "{'num':'000','name':'missingno','type':['Bird','Normal'],'height':'0.71 m','weaknesses':['Rock']}]";

    /**
     * Advances the main looper's clock by the given time and runs the tasks and animation frames
     * due within it.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * The event goes straight to the view, so the view's own touch and intercept handling decides
     * the outcome; down is the gesture's start time, at this event's time, with no meta keys.
     */
    private static void touch(View v, long down, long at, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** Down, up in place (a tap), or down, moves and up dx / dy away within 30 ms (a fling). */
    private static void gesture(View v, float x, float y, float dx, float dy) {
        // Every event of one gesture shares this down time, which is how a view groups them.
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        // With both offsets zero no move is sent and the up lands on the down point, which views
        // treat as a tap.
        if (dx != 0 || dy != 0) {
            // Two moves, half way and then the full distance, 10 ms apart: for dx of -300 the
            // finger is 150 px left after 10 ms and 300 px left after 20 ms.
            touch(v, t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
            touch(v, t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        touch(v, t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy);
        // A second of looper time lets fling animations and any cover change finish before the
        // caller asserts.
        idle(1000);
    }

    /**
     * Swipes through the view's centre; a negative dx moves the finger left.
     */
    private static void swipe(View v, float dx) { gesture(v, v.getWidth() / 2f, v.getHeight() / 2f, dx, 0); }

    private static RecyclerView grid(MainActivity main) { return (RecyclerView) main.findViewById(R.id.recycler_view); }

    /**
     * findViewByPosition returns null for a position that is not laid out.
     */
    private static View cell(MainActivity main, int pos) { return grid(main).getLayoutManager().findViewByPosition(pos); }

    private static void tapCell(MainActivity main, int pos) {
        // The cell's left and top are relative to the grid, so its centre in those numbers is the
        // point the grid itself receives.
        View c = cell(main, pos);
        gesture(grid(main), c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0, 0);
    }

    /**
     * cover() idles the main looper first and then reads whichever cover fragment the frame holds,
     * so this sees the cover of the entry chosen last.
     */
    private static View on(MainActivity main, int id) { return cover(main).getView().findViewById(id); }

    /**
     * The last popup window stays recorded after it is dismissed, so callers check isShowing
     * rather than null.
     */
    private static PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

    /**
     * The tooltip background is a GradientDrawable filled with one colour, read as the default of
     * its colour state list.
     */
    private static int tipColour(PopupWindow p) { return ((GradientDrawable) p.getContentView().getBackground()).getColor().getDefaultColor(); }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    private static String name(MainActivity main) { return text(on(main, R.id.name)); }

    private static TextView button(MainActivity main) { return (TextView) main.findViewById(R.id.moving_button); }

    private static ViewGroup evolutions(MainActivity main) { return (ViewGroup) on(main, R.id.evolution_layout); }

    /**
     * Reads the poke_sequence text of each evolution child in order; children without that view
     * add nothing, so the list can be shorter than the child count.
     */
    private static List<String> labels(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < evolutions(main).getChildCount(); i++) {
            View t = evolutions(main).getChildAt(i).findViewById(R.id.poke_sequence);
            if (t != null) out.add(text(t));
        }
        return out;
    }

    /**
     * Drawables loaded from one resource share a ConstantState, so identical states mean the view
     * shows that resource.
     */
    private static boolean shows(View v, int drawable) {
        return ((ImageView) v).getDrawable().getConstantState() == RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState();
    }

    /** Centre colour of the scene that Glide put into the cover's poke_bg (native graphics), and of a drawable. */
    private static String bg(MainActivity main) throws Exception {
        ImageView bg = (ImageView) on(main, R.id.poke_bg);
        // Glide fills poke_bg off the main thread, so the helper waits until a drawable is there.
        waitUntil(() -> bg.getDrawable() != null);
        // During a cross-fade the view holds a TransitionDrawable whose second layer is the new
        // image.
        Drawable d = bg.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) bg.getDrawable()).getDrawable(1) : bg.getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The colour comes back as hex, so a failed comparison prints two readable values.
        return Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    private static String hex(int drawable) {
        // Decodes the resource itself and reads its pixel at (48, 48), the value the cover's
        // centre pixel must equal.
        return Integer.toHexString(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(48, 48));
    }

    private static void assertBackground(MainActivity main, int drawable) throws Exception { assertEquals(hex(drawable), bg(main)); }

    private static ResideMenu menu(MainActivity main) {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The side menu is the content frame's last child, so it is read from the end.
        return (ResideMenu) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Drags the moving button from a point 30 px inside it; negative dy goes up, and zero makes
     * the gesture a tap.
     */
    private static void dragButton(MainActivity main, float dy) { gesture(button(main), 30, 30, 0, dy); }

    private static void tapButton(MainActivity main) { dragButton(main, 0); }

    private static void menuItem(MainActivity main, String text) {
        // With the grid down a tap on the button opens the side menu, whose item is then found by
        // its text.
        tapButton(main);
        find(menu(main), text).performClick();
        idle(1000);
    }

    private static void shown(MainActivity main, int id, boolean shown) {
        // These views switch between VISIBLE and GONE, so INVISIBLE fails either way.
        assertEquals(shown ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
    }

    private static String no(MainActivity main) { return text(button(main)); }

    private static boolean marked(MainActivity main, int pos) {
        return cell(main, pos).findViewById(R.id.favorite).getVisibility() == View.VISIBLE;
    }

    /**
     * findViewsWithText matches text that contains the given string, ignoring case; the first
     * match is returned, or null when there is none.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Default data holds twelve entries, where repeated numbers such as 006 and 479 are separate
     * entries sharing one number; each number is coloured by its entry's first type, no cell
     * starts marked, and the fast-scroll bubble shows the number.
     */
    @Test
    public void gridShowsEveryEntryInFiveColumnsWithNumberInFirstTypeColour() throws Exception {
        MainActivity main = quiet();
        RecyclerView grid = grid(main);
        String[] nums = "001 002 003 004 005 006 006 025 026 171 479 479".split(" ");
        String[] types = "Grass Grass Grass Fire Fire Fire Fire Electric Electric Water Electric Electric".split(" ");
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(12, grid.getAdapter().getItemCount());
        FastScrollRecyclerView.SectionedAdapter bubble = (FastScrollRecyclerView.SectionedAdapter) grid.getAdapter();
        for (int i = 0; i < 12; i++) {
            TextView no = (TextView) cell(main, i).findViewById(R.id.pokeNo);
            assertEquals(nums[i], text(no));
            assertEquals(MyUtils.getPokeColor(types[i]), no.getCurrentTextColor());
            assertFalse(marked(main, i));
            assertEquals(nums[i], bubble.getSectionName(i));
        }
        // Cell 4 on cell 0's row and cell 5 back at cell 0's left edge prove five columns.
        assertEquals(cell(main, 0).getTop(), cell(main, 4).getTop());
        assertEquals(cell(main, 0).getLeft(), cell(main, 5).getLeft());
    }

    @Test
    public void coverShowsNameTypesBodyWeaknessesEvolutionsAndNumber() throws Exception {
        // The first entry's cover: two type chips coloured by type and a third info child without
        // a type view, height and weight text, the holder icons, two evolution labels, and the
        // number on the button in the first type's colour.
        MainActivity main = quiet();
        assertEquals("Bulbasaur", name(main));
        ViewGroup info = (ViewGroup) on(main, R.id.info_layout);
        for (int i = 0; i < 2; i++) {
            View type = info.getChildAt(i).findViewById(R.id.type);
            assertEquals(i == 0 ? "Grass" : "Poison", text(type));
            assertEquals(MyUtils.getPokeColor(text(type)), ((ColorDrawable) type.getBackground()).getColor());
        }
        assertEquals(null, info.getChildAt(2).findViewById(R.id.type));
        assertEquals("0.71 m", text(on(main, R.id.height)));
        assertEquals("6.9 kg", text(on(main, R.id.weight)));
        ViewGroup holder = (ViewGroup) on(main, R.id.holder);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) tags.add(holder.getChildAt(i).getTag());
        // Each holder icon carries its type name as its tag, so the tag list gives the icons and
        // their order.
        assertEquals(Arrays.asList("Fire", "Ice", "Flying", "Psychic"), tags);
        assertEquals(Arrays.asList("Next", "Final"), labels(main));
        assertEquals("001", no(main));
        assertEquals(MyUtils.getPokeColor("Grass"), button(main).getCurrentTextColor());
    }

    /**
     * Native graphics lets bg() read real pixels; each tap replaces the cover, and the checks read
     * the scene and labels that the default data gives positions 3, 4, 5, 6, 9 and 10.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverBackgroundAndEvolutionLabelsFollowTheStubLines() throws Exception {
        MainActivity main = quiet();
        assertBackground(main, R.drawable.mori);
        tapCell(main, 3);
        assertBackground(main, R.drawable.fire);
        tapCell(main, 4);
        assertEquals(Arrays.asList("Starter", "Final", "Mega"), labels(main));
        tapCell(main, 5);
        assertBackground(main, R.drawable.firefly);
        assertEquals(Arrays.asList("Starter", "Prev", "Mega"), labels(main));
        tapCell(main, 6);
        assertEquals(Arrays.asList("Prev", "Prev", "Prev"), labels(main));
        tapCell(main, 9);
        assertBackground(main, R.drawable.sea);
        tapCell(main, 10);
        assertEquals(Arrays.asList("Change"), labels(main));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverRulesOnOwnDataForBackgroundImageHeightAndNoFinal() throws Exception {
        // serve swaps the answer for the full data path; the single quotes of OWN become double
        // quotes to form valid JSON.
        serve("/api/all.poke.v2", OWN.replace('\'', '"'));
        MainActivity main = quiet();
        // Worked cases: the first entry (Water, Dragon, 14.2 m) gets sea, an image 357 px tall and
        // only "Next" because its next step is noFinal; the second (Water, 40 m) gets umi and 550
        // px; the third, with an unknown first type and 0.71 m, gets normal and 250 px.
        assertBackground(main, R.drawable.sea);
        assertEquals(357, on(main, R.id.imv).getLayoutParams().height);
        assertEquals(Arrays.asList("Next"), labels(main));
        tapCell(main, 1);
        assertBackground(main, R.drawable.umi);
        assertEquals(550, on(main, R.id.imv).getLayoutParams().height);
        tapCell(main, 2);
        assertBackground(main, R.drawable.normal);
        assertEquals(250, on(main, R.id.imv).getLayoutParams().height);
    }

    /**
     * Position 8 shows number 026; a left swipe on the grid moves to the next entry (171) and a
     * right swipe on the cover back; the first evolution step jumps to 025. A right swipe on the
     * first entry and a left swipe on the last (479) change nothing, and after the grid is dragged
     * up a tapped cell brings the upper layout back with its own entry.
     */
    @Test
    public void tapSwipeAndEvolutionChooseTheEntryAndStopAtBothEnds() throws Exception {
        MainActivity main = quiet();
        tapCell(main, 8);
        assertEquals("Raichu", name(main));
        assertEquals("026", no(main));
        swipe(grid(main), -300);
        assertEquals("Lanturn", name(main));
        assertEquals("171", no(main));
        swipe(on(main, R.id.parallax), 300);
        assertEquals("Raichu", name(main));
        evolutions(main).getChildAt(0).performClick();
        // performClick bypasses the gesture helper and its idle, so the looper is run here.
        idle(500);
        assertEquals("Pikachu", name(main));
        assertEquals("025", no(main));
        tapCell(main, 0);
        swipe(on(main, R.id.parallax), 300);
        assertEquals("Bulbasaur", name(main));
        tapCell(main, 11);
        swipe(grid(main), -300);
        assertEquals("Wash Rotom", name(main));
        assertEquals("479", no(main));
        dragButton(main, -200);
        shown(main, R.id.upper_layout, false);
        tapCell(main, 2);
        shown(main, R.id.upper_layout, true);
        assertEquals("Venusaur", name(main));
    }

    /**
     * Position 5 has number 006, so clicks on its name area toggle entry 6's favourite in
     * GeneralFragment, swap the ball between pokeball and grey_pokeball, and mark or unmark cell 5
     * alone.
     */
    @Test
    public void tappingNameTogglesFavouriteIconAndCellMarkerAndSurvivesRestart() throws Exception {
        MainActivity main = quiet();
        tapCell(main, 5);
        View nameArea = on(main, R.id.name_layout);
        View ball = on(main, R.id.favorite);
        nameArea.performClick();
        idle(500);
        assertTrue(GeneralFragment.getPoke(6).favorite);
        assertTrue(shows(ball, R.drawable.pokeball));
        assertTrue(marked(main, 5));
        assertFalse(marked(main, 0));
        nameArea.performClick();
        idle(500);
        assertFalse(GeneralFragment.getPoke(6).favorite);
        assertTrue(shows(ball, R.drawable.grey_pokeball));
        assertFalse(marked(main, 5));
        // A third click turns it on again before the home screen is rebuilt.
        nameArea.performClick();

        // home() runs the splash again and builds a new home screen, whose grid and cover must
        // still show the favourite.
        main = home();
        assertTrue(GeneralFragment.getPoke(6).favorite);
        assertTrue(marked(main, 5));
        tapCell(main, 5);
        assertTrue(shows(on(main, R.id.favorite), R.drawable.pokeball));
    }

    /**
     * With the grid down a tap opens the side menu and a click on the menu closes it; once a 200
     * px drag up hides the upper layout, a tap shows it again instead of opening the menu, as does
     * a 200 px drag down.
     */
    @Test
    public void movingButtonDragsGridUpAndDownAndClickOpensMenuOrBringsGridDown() throws Exception {
        MainActivity main = quiet();
        tapButton(main);
        assertTrue(menu(main).isOpened());
        menu(main).performClick();
        assertFalse(menu(main).isOpened());
        dragButton(main, -200);
        shown(main, R.id.upper_layout, false);
        tapButton(main);
        shown(main, R.id.upper_layout, true);
        assertFalse(menu(main).isOpened());
        dragButton(main, -200);
        shown(main, R.id.upper_layout, false);
        dragButton(main, 200);
        shown(main, R.id.upper_layout, true);
    }

    @Test
    public void sideMenuOpensSettingsAndMatchupsAndGoesBack() throws Exception {
        // From position 8, Settings shows the language panel, hides the bottom layout and blanks
        // the button; Matchups hides both panels; Back restores 026 and the home layout.
        MainActivity main = quiet();
        tapCell(main, 8);
        menuItem(main, "Settings");
        shown(main, R.id.language_layout, true);
        shown(main, R.id.bottom_layout, false);
        assertEquals("", no(main));
        menuItem(main, "Matchups");
        shown(main, R.id.language_layout, false);
        shown(main, R.id.bottom_layout, false);
        menuItem(main, "Back");
        assertEquals("026", no(main));
        shown(main, R.id.upper_layout, true);
        shown(main, R.id.bottom_layout, true);
        shown(main, R.id.language_layout, false);
    }

    @Test
    public void languageIsStoredMarkedAndNamesTheCoverWithEnglishFallback() throws Exception {
        // Each language label stores its code under "language", shows only its own mark, renames
        // the cover and sets the typeface by the index in fonts: 2 for ja, 1 for the three Chinese
        // codes, 0 for en.
        serve("/api/all.poke.v2", OWN.replace('\'', '"'));
        MainActivity main = quiet();
        menuItem(main, "Settings");
        int[] labels = {R.id.ja_label, R.id.hk_label, R.id.tw_label, R.id.cn_label, R.id.english_label};
        int[] marks = {R.id.select_ja, R.id.select_hk, R.id.select_tw, R.id.select_cn, R.id.select_en};
        String[] codes = {"ja", "hk", "tw", "cn", "en"};
        String[] names = {"フシギダネ", "奇異種子", "妙蛙種子", "妙蛙种子", "Bulbasaur"};
        int[] fonts = {2, 1, 1, 1, 0};
        for (int i = 0; i < 5; i++) {
            main.findViewById(labels[i]).performClick();
            assertEquals(codes[i], prefs().getString("language", null));
            for (int j = 0; j < 5; j++) shown(main, marks[j], i == j);
            assertEquals(names[i], name(main));
            assertSame(GeneralFragment.getTypeface(fonts[i], false), ((TextView) on(main, R.id.name)).getTypeface());
        }
        menuItem(main, "Back");
        tapCell(main, 2);
        menuItem(main, "Settings");
        // The entry at position 2 has a name in no name file, so the four other languages fall
        // back to its English name and font 0.
        for (int i = 0; i < 4; i++) {
            main.findViewById(labels[i]).performClick();
            assertEquals("Missingno", name(main));
            assertSame(GeneralFragment.getTypeface(0, false), ((TextView) on(main, R.id.name)).getTypeface());
        }
    }

    private static void closeHint(MainActivity main, String title) {
        // While a hint is up the decor view has a second child, the overlay, which must hold the
        // title; a second of idling comes before its click and half a second after.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertEquals(2, decor.getChildCount());
        View overlay = decor.getChildAt(1);
        assertNotNull(find(overlay, title));
        idle(1000);
        overlay.performClick();
        idle(500);
    }

    private static void hintChain(MainActivity main, int answer) {
        // The three hints come in this fixed order, then the overlay is gone and the
        // don't-show-again dialog is answered with the given button.
        closeHint(main, "Favourite your Pokemon");
        closeHint(main, "Weaknesses of Pokemon");
        closeHint(main, "Fast Scroller");
        assertEquals(1, ((ViewGroup) main.getWindow().getDecorView()).getChildCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "Don't show me tips next time"));
        dialog.getButton(answer).performClick();
        idle(500);
    }

    @Test
    public void firstRunHintsChainToDontShowAgainWhereNoKeepsAndYesStopsThem() throws Exception {
        // A negative answer keeps showHints, so the next start runs the chain again; a positive
        // one clears it, the next started screen is the web page, and a later start shows no
        // overlay.
        serve("/api/version", "{'version':1,'appVersion':1,'showAd':false,'announcement':2}".replace('\'', '"'));
        MainActivity main = home();
        hintChain(main, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("showHints", true));

        main = home();
        hintChain(main, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("showHints", true));
        assertEquals(MyWebView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = home();
        idle(1000);
        assertEquals(1, ((ViewGroup) main.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void touchingWeaknessIconShowsItsTypeUntilMovedOffOrLifted() throws Exception {
        MainActivity main = quiet();
        ViewGroup holder = (ViewGroup) on(main, R.id.holder);
        View fire = holder.getChildAt(0), ice = holder.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Events go to holder in its own coordinates, 5 px inside an icon: a press shows that
        // icon's type in its colour, a move onto the next icon replaces the tooltip, 2 px from the
        // right edge hides it, moving back shows a new one, and lifting hides it.
        touch(holder, t, t, MotionEvent.ACTION_DOWN, fire.getLeft() + 5, fire.getTop() + 5);
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        assertEquals("Fire", text(first.getContentView()));
        assertEquals(MyUtils.getPokeColor("Fire"), tipColour(first));
        touch(holder, t, t + 10, MotionEvent.ACTION_MOVE, ice.getLeft() + 5, ice.getTop() + 5);
        PopupWindow second = popup();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Ice", text(second.getContentView()));
        assertEquals(MyUtils.getPokeColor("Ice"), tipColour(second));
        touch(holder, t, t + 20, MotionEvent.ACTION_MOVE, holder.getWidth() - 2, ice.getTop() + 5);
        assertFalse(second.isShowing());
        touch(holder, t, t + 30, MotionEvent.ACTION_MOVE, ice.getLeft() + 5, ice.getTop() + 5);
        PopupWindow third = popup();
        assertTrue(third.isShowing());
        touch(holder, t, t + 40, MotionEvent.ACTION_UP, ice.getLeft() + 5, ice.getTop() + 5);
        assertFalse(third.isShowing());
    }

    @Test
    public void parallaxListensWhileCoverIsResumedAndTiltMovesTheLayers() throws Exception {
        // Hints are turned off by hand because this test builds the home screen itself to keep its
        // controller for the lifecycle steps.
        prefs().edit().putBoolean("showHints", false).commit();
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor"));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the home screen starts, so the cover has a sensor to
        // register with.
        sensors.addSensor(accelerometer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launch().get()).getNextStartedActivity()).setup();
        idle(500);
        assertEquals(1, sensors.getListeners().size());
        assertTrue(sensors.getListeners().get(0) instanceof SensorTranslationUpdater);
        ViewGroup parallax = (ViewGroup) on(controller.get(), R.id.parallax);
        // A level reading, then one tilted along x; afterwards the front layer has moved exactly
        // twice as far as the back one, and not zero.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 0f, 9.3f}).build());
        float back = parallax.getChildAt(0).getTranslationX(), front = parallax.getChildAt(1).getTranslationX();
        assertNotEquals(0f, back, 0.01f);
        assertEquals(2 * back, front, 0.01f);
        // Pausing must unregister the listener, resuming register it again, and destroying leave
        // none.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
