/*
 * Runs the home screen: a cover pane shows one entry from the list that MyUtils loads from the
 * JSON file, a five-column grid of every entry sits below it, and a draggable MovingButton slides
 * the grid up over the cover or back down. The field index is the shared cursor. Grid taps,
 * horizontal swipes on the grid and callbacks from the child HomeCoverFragment all change it and
 * then call getPokemonByIndex, which replaces the child fragment and relabels the button through
 * setPokeNo. The flags GRID_IN_CENTER, IN_SETTINGS and IN_MATCHUPS gate the animations, so the
 * grid slides only while neither the settings nor the matchups layout is open. onCreateView also
 * sets up ads from a stored preference, marks the stored language and starts a chain of first-run
 * hints.
 */
package hk.sybevio.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealRectangularShapeAnimator;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.thefinestartist.movingbutton.MovingButton;
import com.thefinestartist.movingbutton.enums.ButtonPosition;

import hk.sybevio.app.R;
import hk.sybevio.app.adapter.HomeAdapter;
import hk.sybevio.app.adapter.listener.RecyclerTouchListener;
import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.plugin.MyWebView;
import hk.sybevio.app.plugin.OnSwipeTouchListener;
import hk.sybevio.app.plugin.ResideMenu;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.util.MyUtils;

import java.util.List;

/**
 * Acts as the PokedexListener of its child cover fragment, which reads the list and reports
 * swipes, jumps and favourite changes back through the overrides at the end.
 */
public class HomeFragment extends GeneralFragment implements HomeCoverFragment.PokedexListener {

    /**
     * Steps of the hint chain that setHints switches on; the chain runs favourite, then weakness,
     * then fast scrollbar, and the value -1 ends it.
     */
    private final int TYPE_FAVOURITE = 0, TYPE_WEAKNESS = 1, TYPE_FAST_SCROLLBAR = 2;
    /**
     * GRID_COLUMN is the span count passed to the grid's GridLayoutManager.
     */
    private final int DEFAULT_CENTER_DIVIDER = 5, GRID_COLUMN = 5;
    /**
     * POKEGET_MARGIN_BOTTOM is in dp and is subtracted in getBottomYDelta.
     */
    private final int POKEGET_HEIGHT = 60, POKEGET_MARGIN_BOTTOM = 30;
    /**
     * Action codes for getPokemonByIndex. They choose whether the cover replacement has no
     * animation, slides in from the right (next entry) or slides in from the left (previous
     * entry).
     */
    private final int DEFAULT_ACTION = 0, SWIPE_RIGHT = 1, SWIPE_LEFT = 2;
    /**
     * Resolved when the fragment object is built, so ApplicationLoader.applicationContext must
     * already be set before the constructor runs.
     */
    private final String API_FILE_NAME = ApplicationLoader.applicationContext.getString(R.string.pokemon_json);
    private View rootView;
    private LinearLayout upperLayout;
    private RelativeLayout bottomLayout, controls_movingbtn_layout, languageLayout;
    private FastScrollRecyclerView recyclerView;
    /**
     * Public so that notifyFavChanged and outside callers can refresh single grid cells.
     */
    public HomeAdapter adapter;
    /**
     * GRID_IN_CENTER is true while the grid rests in the lower half under the cover and false
     * after swipeGridToTop. movingBtnLocked limits a drag to one slide.
     */
    private boolean GRID_IN_CENTER = true, IN_SETTINGS = false, IN_MATCHUPS = false, movingBtnLocked = false;
    /**
     * Grid positions and the cover index both address this list directly, so position n in the
     * grid is entry n here.
     */
    public List<Pokemon> pokemons;
    /**
     * Shared by two debounces: grid taps use a 100 ms window and hint closing uses a 1000 ms
     * window, so each one also resets the other's clock.
     */
    private long mLastClickTime = 0;
    public MovingButton movingBtn;
    private ResideMenu resideMenu;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Position of the entry shown in the cover; it stays within the list bounds because every
     * writer checks it first.
     */
    private int index;
    /**
     * Number text of the shown entry, kept so resetLayout can put it back on the button after
     * settings or matchups blanked it.
     */
    private String currentNo = "";
    /**
     * Exactly one selector is visible at a time, marking the language stored under the "language"
     * preference.
     */
    private ImageView enSelector, jaSelector, hkSelector, twSelector, cnSelector;
    private TextView enLabel, jaLabel, hkLabel, twLabel, cnLabel;

    public HomeFragment() {
    }

    /**
     * Builds the view and resets the per-view state. The order matters: the list is loaded and the
     * button is looked up before getPokemonByIndex at the end, because setPokeNo reads the list
     * and writes to the button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded first because getPokemonByIndex, the adapter and setPokeNo all index into this
        // list further down.
        pokemons = MyUtils.getPokemonList(API_FILE_NAME);
        // The flags and the cursor are reset each time the view is built, so a recreated view
        // starts with index 0 and the grid centred.
        GRID_IN_CENTER = true;
        IN_SETTINGS = false;
        IN_MATCHUPS = false;
        index = 0;

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
        // Ads stay off unless this preference was stored as true.
        boolean showAd = settings.getBoolean(getString(R.string.txt_showAd), false);

        // Ads load only when the preference is on and the build is not debug. In the other branch
        // the banner is hidden and mInterstitialAd stays unset, which is why
        // requestNewInterstitial is called only inside this branch.
        if (showAd && !ApplicationLoader.debug) {
            mAdView.setVisibility(View.VISIBLE);
            MobileAds.initialize(ApplicationLoader.applicationContext, "ca-app-pub-0000000000000000~0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(ApplicationLoader.applicationContext);
            mInterstitialAd.setAdUnitId(getString(R.string.presite_ad_unit_id));
            // The interstitial is shown as soon as it finishes loading, so the load started by
            // requestNewInterstitial below leads straight to display.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }

                @Override
                public void onAdClosed() {

                }
            });
            requestNewInterstitial();
        } else {
            mAdView.setVisibility(View.GONE);
        }

        upperLayout = (LinearLayout) rootView.findViewById(R.id.upper_layout);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
        languageLayout = (RelativeLayout) rootView.findViewById(R.id.language_layout);
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recycler_view);
        movingBtn = (MovingButton) rootView.findViewById(R.id.moving_button);
        controls_movingbtn_layout = (RelativeLayout) rootView.findViewById(R.id.controls_movingbtn_layout);

        TextView langLabel = (TextView) rootView.findViewById(R.id.lang_label);
        enLabel = (TextView) rootView.findViewById(R.id.english_label);
        jaLabel = (TextView) rootView.findViewById(R.id.ja_label);
        hkLabel = (TextView) rootView.findViewById(R.id.hk_label);
        twLabel = (TextView) rootView.findViewById(R.id.tw_label);
        cnLabel = (TextView) rootView.findViewById(R.id.cn_label);

        enSelector = (ImageView) rootView.findViewById(R.id.select_en);
        jaSelector = (ImageView) rootView.findViewById(R.id.select_ja);
        hkSelector = (ImageView) rootView.findViewById(R.id.select_hk);
        twSelector = (ImageView) rootView.findViewById(R.id.select_tw);
        cnSelector = (ImageView) rootView.findViewById(R.id.select_cn);

        enSelector.setVisibility(View.GONE);
        jaSelector.setVisibility(View.GONE);
        hkSelector.setVisibility(View.GONE);
        twSelector.setVisibility(View.GONE);
        cnSelector.setVisibility(View.GONE);

        // An absent key reads as "en", and any stored value outside the five known codes also
        // falls back to the English marker.
        String selectedLanguage = settings.getString("language", "en");
        switch (selectedLanguage) {
            case "en":
                enSelector.setVisibility(View.VISIBLE);
                break;
            case "ja":
                jaSelector.setVisibility(View.VISIBLE);
                break;
            case "hk":
                hkSelector.setVisibility(View.VISIBLE);
                break;
            case "tw":
                twSelector.setVisibility(View.VISIBLE);
                break;
            case "cn":
                cnSelector.setVisibility(View.VISIBLE);
                break;
            default:
                enSelector.setVisibility(View.VISIBLE);
                break;
        }

        movingBtn.setEnabled(true);
        // Drags up or down slide the grid. Every event is logged, and left or right positions do
        // nothing.
        movingBtn.setOnPositionChangedListener(new MovingButton.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int action, ButtonPosition position) {
                Log.e("AA", position.name());
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("AA", "ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("AA", "ACTION_UP");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("AA", "ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.e("AA", "ACTION_CANCEL");
                        break;
                }
                // ACTION_UP or ACTION_CANCEL ends the gesture and releases the lock.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    movingBtnLocked = false;
                }
                // The lock lets only the first ACTION_MOVE of a gesture trigger a grid slide. It
                // is released on ACTION_UP or ACTION_CANCEL, so one drag moves the grid at most
                // once. The button stays disabled until the slide animation ends and re-enables it.
                switch (position.name()) {
                    // Compares the enum constant's name as a string, so only the constants named
                    // UP and DOWN act.
                    case "UP":
                        if (action == MotionEvent.ACTION_MOVE && !movingBtnLocked) {
                            movingBtn.setEnabled(false);
                            swipeGridToTop();
                            movingBtnLocked = true;
                        }
                        break;
                    case "DOWN":
                        if (action == MotionEvent.ACTION_MOVE && !movingBtnLocked) {
                            movingBtn.setEnabled(false);
                            swipeGridToBottom();
                            movingBtnLocked = true;
                        }
                        break;
                    case "LEFT":
                        break;
                    case "RIGHT":
                        break;
                }
            }
        });

        //set typeface
        langLabel.setTypeface(getTypeface(0, true));
        enLabel.setTypeface(getTypeface(0, false));
        hkLabel.setTypeface(getTypeface(1, false));
        twLabel.setTypeface(getTypeface(1, false));
        jaLabel.setTypeface(getTypeface(2, false));
        cnLabel.setTypeface(getTypeface(1, false));
        movingBtn.setTypeface(getTypeface(0, false));

        // The language list stays hidden until openSettingsLayout shows it.
        languageLayout.setVisibility(View.GONE);
        ApplicationLoader.startup = false;

        // Shows entry 0 without animation and puts its number on the button.
        getPokemonByIndex(DEFAULT_ACTION);

        //adapter
        adapter = new HomeAdapter(pokemons);
        recyclerView.setPopUpTypeface(getTypeface(0, false));
        recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, GRID_COLUMN));
        recyclerView.setAdapter(adapter);
        // Horizontal swipes on the grid step the cover to the neighbouring entry through
        // MyOnSwipeTouchListener.
        recyclerView.setOnTouchListener(new MyOnSwipeTouchListener(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(ApplicationLoader.applicationContext, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // ignore taps arriving within 100 ms of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // A position at or past the list size changes nothing, but the grid still slides
                // down. For example, tapping cell 12 shows entry 12 and then returns a raised grid
                // to the centre; if the grid is already centred, swipeGridToBottom only re-enables
                // the button.
                if (position < pokemons.size()) {
                    index = position;
                    getPokemonByIndex(DEFAULT_ACTION);
                }

                swipeGridToBottom();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // While the grid rests in the centre, a click opens the side menu from the left; while it
        // is raised, a click brings it back down. setResideMenu must be called before the first
        // click reaches the first branch.
        movingBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("AA", "CLICK");
                if (GRID_IN_CENTER) {
                    resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
                } else {
                    swipeGridToBottom();
                }
            }
        });

        //launch hints
        boolean showHints = settings.getBoolean("showHints", true);
        Log.e("AA","showHints "+showHints);
        if (showHints) {
            launchAutomaticHint();
        } else {
            showAnnouncement();
        }
        return rootView;
    }

    /**
     * Builds a new cover fragment for the current index and relabels the button. It then drops any
     * child back-stack entry and replaces frame_container, with the slide animation chosen by
     * action. An unknown action commits no transaction, but the label has already been updated.
     */
    private void getPokemonByIndex(int action) {
        HomeCoverFragment fragment = new HomeCoverFragment().newInstance(index);
        setPokeNo(index);
        getChildFragmentManager().popBackStack();
        switch (action) {
            case DEFAULT_ACTION:
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .commit();
                break;
            case SWIPE_RIGHT:
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
                        .replace(R.id.frame_container, fragment)
                        .commit();
                break;
            case SWIPE_LEFT:
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                        .replace(R.id.frame_container, fragment)
                        .commit();
                break;
            default:
                break;

        }
    }

    /**
     * Must be called before the button's click reaches the branch that opens the menu.
     */
    public void setResideMenu(ResideMenu r) {
        resideMenu = r;
    }

    /**
     * Leaves settings first if it is open, hiding the language list, then blanks the button text
     * and collapses the cover and grid.
     */
    public void openMatchupsLayout() {
        if (IN_SETTINGS) {
            IN_SETTINGS = false;
            languageLayout.setVisibility(View.GONE);
        }
        IN_MATCHUPS = true;
        movingBtn.setText("");
        openPokeLayout();
    }

    /**
     * Shows the language list and collapses the layout. Each call attaches the five label
     * listeners again. Each listener marks its own selector, stores its code, and rebuilds the
     * cover only when the code differs from the one stored before.
     */
    public void openSettingsLayout() {
        IN_MATCHUPS = false;
        IN_SETTINGS = true;
        movingBtn.setText("");

        enLabel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           enSelector.setVisibility(View.VISIBLE);
                                           jaSelector.setVisibility(View.GONE);
                                           hkSelector.setVisibility(View.GONE);
                                           twSelector.setVisibility(View.GONE);
                                           cnSelector.setVisibility(View.GONE);

                                           SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                           String previousLanguage = settings.getString("language", "en");
                                           SharedPreferences.Editor PE = settings.edit();
                                           PE.putString("language", "en");
                                           // commit writes synchronously, so the new code is
                                           // stored before the cover is rebuilt below.
                                           PE.commit();

                                           // For example, with "ja" stored, tapping English
                                           // compares "ja" with "en" and rebuilds the cover;
                                           // tapping English a second time finds "en" and skips
                                           // the rebuild.
                                           if (!previousLanguage.equals("en")) {
                                               Log.e("AA", "Update..");
                                               getPokemonByIndex(DEFAULT_ACTION);
                                               // getPokemonByIndex has just written the number back
                                               // through setPokeNo, so the text is blanked again
                                               // while settings is open.
                                               movingBtn.setText("");
                                           }
                                       }
                                   }
        );

        jaLabel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           enSelector.setVisibility(View.GONE);
                                           jaSelector.setVisibility(View.VISIBLE);
                                           hkSelector.setVisibility(View.GONE);
                                           twSelector.setVisibility(View.GONE);
                                           cnSelector.setVisibility(View.GONE);

                                           SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                           String previousLanguage = settings.getString("language", "en");
                                           SharedPreferences.Editor PE = settings.edit();
                                           PE.putString("language", "ja");
                                           PE.commit();

                                           if (!previousLanguage.equals("ja")) {
                                               Log.e("AA", "Update..");
                                               getPokemonByIndex(DEFAULT_ACTION);
                                               // Same re-blanking as for English: setPokeNo has
                                               // just written the number.
                                               movingBtn.setText("");
                                           }
                                       }
                                   }
        );

        hkLabel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           enSelector.setVisibility(View.GONE);
                                           jaSelector.setVisibility(View.GONE);
                                           hkSelector.setVisibility(View.VISIBLE);
                                           twSelector.setVisibility(View.GONE);
                                           cnSelector.setVisibility(View.GONE);

                                           SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                           String previousLanguage = settings.getString("language", "en");
                                           SharedPreferences.Editor PE = settings.edit();
                                           PE.putString("language", "hk");
                                           PE.commit();

                                           if (!previousLanguage.equals("hk")) {
                                               Log.e("AA", "Update..");
                                               getPokemonByIndex(DEFAULT_ACTION);
                                               movingBtn.setText("");
                                           }
                                       }
                                   }
        );

        twLabel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           enSelector.setVisibility(View.GONE);
                                           jaSelector.setVisibility(View.GONE);
                                           hkSelector.setVisibility(View.GONE);
                                           twSelector.setVisibility(View.VISIBLE);
                                           cnSelector.setVisibility(View.GONE);

                                           SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                           String previousLanguage = settings.getString("language", "en");
                                           SharedPreferences.Editor PE = settings.edit();
                                           PE.putString("language", "tw");
                                           PE.commit();

                                           if (!previousLanguage.equals("tw")) {
                                               Log.e("AA", "Update..");
                                               getPokemonByIndex(DEFAULT_ACTION);
                                               movingBtn.setText("");
                                           }
                                       }
                                   }
        );

        cnLabel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           enSelector.setVisibility(View.GONE);
                                           jaSelector.setVisibility(View.GONE);
                                           hkSelector.setVisibility(View.GONE);
                                           twSelector.setVisibility(View.GONE);
                                           cnSelector.setVisibility(View.VISIBLE);

                                           SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                           String previousLanguage = settings.getString("language", "en");
                                           SharedPreferences.Editor PE = settings.edit();
                                           PE.putString("language", "cn");
                                           PE.commit();

                                           if (!previousLanguage.equals("cn")) {
                                               Log.e("AA", "Update..");
                                               getPokemonByIndex(DEFAULT_ACTION);
                                               movingBtn.setText("");
                                           }
                                       }
                                   }
        );

        languageLayout.setVisibility(View.VISIBLE);
        openPokeLayout();
    }

    /**
     * Only reached when ads are on; the listener attached in onCreateView shows the ad once it
     * loads.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                                      .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing unless settings or matchups is open. Otherwise it restores the saved number,
     * clears both flags and expands the layout again.
     */
    public void resetLayout() {
        if (IN_SETTINGS || IN_MATCHUPS) {
            movingBtn.setText(currentNo);
            IN_SETTINGS = false;
            IN_MATCHUPS = false;
            closePokeLayout();
        }

    }

    /**
     * Acts only when both the cover and the grid are visible, hiding them with the open animations
     * and moving the controls down by getBottomYDelta over 500 ms. If the grid is raised, the
     * cover is already gone and nothing happens.
     */
    public void openPokeLayout() {
        Animation openup = AnimationUtils.loadAnimation(ApplicationLoader.applicationContext, R.anim.openup);
        Animation opendown = AnimationUtils.loadAnimation(ApplicationLoader.applicationContext, R.anim.opendown);

        if (upperLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE) {
            upperLayout.startAnimation(openup);
            upperLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(opendown);
            bottomLayout.setVisibility(View.GONE);

            controls_movingbtn_layout.animate()
                    .setDuration(500)
                    .translationY(getBottomYDelta())
                    .start();
        }
    }

    /**
     * Has two cases. With the cover visible and the grid hidden, it only re-shows the grid, with
     * no animation and no move of the controls. In every other case it animates both halves back
     * in and returns the controls to their resting place.
     */
    public void closePokeLayout() {
        Animation closeup = AnimationUtils.loadAnimation(ApplicationLoader.applicationContext, R.anim.closeup);
        Animation closedown = AnimationUtils.loadAnimation(ApplicationLoader.applicationContext, R.anim.closedown);

        if (upperLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);

            languageLayout.setVisibility(View.GONE);
        } else {
            upperLayout.startAnimation(closeup);
            upperLayout.setVisibility(View.VISIBLE);

            languageLayout.setVisibility(View.GONE);

            bottomLayout.startAnimation(closedown);
            bottomLayout.setVisibility(View.VISIBLE);

            controls_movingbtn_layout.animate()
                    .setDuration(500)
                    .translationY(0)
                    .start();
        }
    }

    /**
     * Half the usable screen height, minus 30 dp, minus POKEGET_MARGIN_BOTTOM (also 30 dp). For
     * example, 1600 px of usable height at 2 px per dp gives 800 - 60 - 60 = 680 px downward.
     */
    private float getBottomYDelta() {
        final float dpHeight = MyUtils.getScreenHeightNoStatusBar() / 2f;
        final float compensate = MyUtils.dpToPx(ApplicationLoader.applicationContext, 30);
        final float marginBottom = MyUtils.dpToPx(ApplicationLoader.applicationContext, POKEGET_MARGIN_BOTTOM);

        return dpHeight - compensate - marginBottom;
    }

    /**
     * Upward distance for the controls when the grid slides to the top, returned as a negative
     * number. It is half the usable height minus 30 dp. When ads are on (never in debug builds),
     * half the banner height is also taken off, using integer division. For example, 800 px,
     * 60 px and a 101 px banner give -(800 - 60 - 50) = -690.
     */
    private float getTopYDelta() {
        final float dpHeight = MyUtils.getScreenHeightNoStatusBar() / 2f;
        final float compensate = MyUtils.dpToPx(getActivity(), 30);
        float yDelta;
        SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
        boolean showAd = settings.getBoolean(getString(R.string.txt_showAd), false);

        if (showAd && !ApplicationLoader.debug) {
            // A banner that has not been laid out yet reports a height of 0, and then nothing is
            // taken off for it.
            mAdView.setVisibility(View.VISIBLE);
            yDelta = dpHeight - compensate - (mAdView.getHeight() / 2);
        }
        else yDelta = dpHeight - compensate;

        return -yDelta;
    }

    /**
     * A position at or past the list size is ignored; otherwise the cover is replaced without
     * animation.
     */
    public void goToPage(int pos) {
        if (pos < pokemons.size()) {
            index = pos;
            getPokemonByIndex(DEFAULT_ACTION);
            setPokeNo(pos);
        }
    }

    /**
     * Called by the child cover fragment to jump to another entry, using the same bounds check and
     * display path as goToPage.
     */
    @Override
    public void goToEvolve(int pos) {
        if (pos < pokemons.size()) {
            index = pos;
            getPokemonByIndex(DEFAULT_ACTION);
            setPokeNo(pos);
        }
    }

    /**
     * Caches the entry's number for resetLayout and colours the button by the entry's first type,
     * so pos must be valid and the type array must not be empty.
     */
    public void setPokeNo(int pos) {
        currentNo = pokemons.get(pos).num;
        int color = MyUtils.getPokeColor(pokemons.get(pos).type[0]);
        movingBtn.setTextColor(color);
        movingBtn.setText(pokemons.get(pos).num);
    }

    /**
     * Moves to the next entry with a slide from the right and stops at the last one. For example,
     * with 151 entries and index 150, nothing changes.
     */
    public void swipeViewPagerToRight() {
        if (index < pokemons.size() - 1) {
            index = index + 1;
            getPokemonByIndex(SWIPE_RIGHT);
        }
    }

    /**
     * Moves to the previous entry with a slide from the left and stops at index 0.
     */
    public void swipeViewPagerToLeft() {
        if (index < pokemons.size() && index > 0) {
            index = index - 1;
            getPokemonByIndex(SWIPE_LEFT);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The banner's lifecycle follows the fragment's. The null checks cover calls made before
     * onCreateView has assigned it.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        public MyOnClickListener() {
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * A finger moving right brings the previous entry and a finger moving left brings the next,
     * like paging; vertical swipes are left to the moving button.
     */
    public class MyOnSwipeTouchListener extends OnSwipeTouchListener {

        public MyOnSwipeTouchListener(Context ctx){
            super(ctx);
        }

        @Override
        public void onSwipeRight(){
            swipeViewPagerToLeft();
        }

        @Override
        public void onSwipeLeft(){
            swipeViewPagerToRight();
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }

    }

    public class MyAnimationListener implements Animation.AnimationListener {
        View view;

        public MyAnimationListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs MyUtils.rewritePokemon for the list file off the main thread; the returned string
     * carries no data.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, String> {
        protected String doInBackground(String... names) {
            MyUtils.rewritePokemon(API_FILE_NAME);
            return "a";
        }
    }

    /**
     * Starts the hint chain at its first step.
     */
    private void launchAutomaticHint() {
        setHints(TYPE_FAVOURITE);
    }

    /**
     * Each step runs 100 ms after it is posted, after onCreateView has returned, so getView() is
     * available to search the whole view tree, including the child cover's views. When a hint is
     * closed, the next step is posted with the type reached.
     */
    private void setHints(int type) {
        new Handler().postDelayed(new Runnable() {
            // Set by run and read by the close listener to decide between the next hint and the
            // final dialog.
            private int nextType = 0;

            @Override
            public void run() {
                nextType = 0;
                View actionSearchView = null;
                String title = "";
                String content = "";

                switch (type) {
                    case TYPE_FAVOURITE:
                        actionSearchView = getView().findViewById(R.id.name_layout);
                        title = "Favourite your Pokemon";
                        content = "Click here to favourite Pokemon";
                        nextType = TYPE_WEAKNESS;
                        break;
                    case TYPE_WEAKNESS:
                        actionSearchView = getView().findViewById(R.id.weakness_layout);
                        title = "Weaknesses of Pokemon";
                        content = "Press these icons for more info";
                        nextType = TYPE_FAST_SCROLLBAR;
                        break;
                    case TYPE_FAST_SCROLLBAR:
                        actionSearchView = getView().findViewById(R.id.scrollbar_placeholder);
                        title = "Fast Scroller";
                        content = "Slide here to perform fast scrolling";
                        nextType = -1;
                        break;
                }
                // If the target view is not found, the chain stops quietly, with no further hints
                // and no dialog.
                if (actionSearchView != null) {
                    SimpleHintContentHolder blockInfo =
                            new SimpleHintContentHolder.Builder(actionSearchView.getContext())
                                    .setContentTitle(title)
                                    .setContentText(content)
                                    .setTitleStyle(R.style.title)
                                    .setContentStyle(R.style.content)
                                    .setMarginByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin,
                                            R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin)
                                    .build();
                    new HintCase(actionSearchView.getRootView())
                            .setTarget(actionSearchView, new RectangularShape())
                            .setShapeAnimators(new RevealRectangularShapeAnimator(), new UnrevealRectangularShapeAnimator())
                            .setHintBlock(blockInfo)
                            .setOnClosedListener(new HintCase.OnClosedListener() {
                                @Override
                                public void onClosed() {
                                    // A close within one second of the last grid tap or hint close
                                    // is ignored, and then the chain does not continue. For
                                    // example, closing the first hint 0.5 s after a tap ends the
                                    // chain for this launch.
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();

                                    // -1 marks the last hint of the chain
                                    if (nextType == -1) {
                                        new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                                                .setTitle("Don't show me tips next time")
                                                .setMessage("Are you sure?")
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(
                                                                ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor PE = settings.edit();
                                                        PE.putBoolean("showHints", false);
                                                        PE.commit();
                                                        showAnnouncement();
                                                        dialog.dismiss();

                                                    }
                                                })
                                                .show();
                                    } else {
                                        setHints(nextType);
                                    }

                                }
                            })
                            .show();
                }
            }
        }, 100);
    }

    /**
     * The flag defaults to true, which shows nothing. Only a stored false opens MyWebView in mode
     * 0 with an address extra, and then it swaps in the slide-up transition if the fragment is
     * still attached.
     */
    private void showAnnouncement() {
        SharedPreferences settings = ApplicationLoader.applicationContext.getSharedPreferences(
                ApplicationLoader.applicationContext.getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
        boolean isAnnouncementUpdated = settings.getBoolean("isAnnouncementUpdated", true);

        if (!isAnnouncementUpdated) {
            Intent intent = new Intent(ApplicationLoader.applicationContext, MyWebView.class);
            intent.putExtra("url", "http://announcement.example/");
            intent.putExtra("mode", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            if(getActivity()!=null)
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.keep_screen);
        }


    }

    /**
     * Raises the grid only when it is centred, visible, and neither settings nor matchups is open.
     * The cover fades out in 100 ms: at its start the grid's top margin becomes 30 dp, and at its
     * end the cover is hidden and the grid plays half_to_top. The controls move up by getTopYDelta
     * over 300 ms and re-enable the button when done.
     */
    private void swipeGridToTop() {
        if (GRID_IN_CENTER && recyclerView.getVisibility() == View.VISIBLE && !IN_SETTINGS && !IN_MATCHUPS) {

            GRID_IN_CENTER = false;

            Animation halfToTop = AnimationUtils.loadAnimation(getActivity(), R.anim.half_to_top);
            halfToTop.setDuration(300);

            upperLayout.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
                            params.topMargin = MyUtils.dpToPx(getActivity(), 30);
                            bottomLayout.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            upperLayout.setAlpha(0f);
                            upperLayout.setVisibility(View.GONE);

                            bottomLayout.startAnimation(halfToTop);
                        }
                    });
            controls_movingbtn_layout.animate()
                    .setDuration(300)
                    .translationY(getTopYDelta())
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            movingBtn.setEnabled(true);
                        }
                    })
                    .start();
        } else movingBtn.setEnabled(true);
    }


    /**
     * Does the reverse of swipeGridToTop under the mirrored guard: the grid plays top_to_half with
     * a 5 dp top margin, then the cover is shown and faded back to full opacity over 300 ms, while
     * the controls return to zero offset and re-enable the button.
     */
    private void swipeGridToBottom() {
        if (!GRID_IN_CENTER && recyclerView.getVisibility() == View.VISIBLE && !IN_SETTINGS && !IN_MATCHUPS) {
            Log.e("AA", "swipeGridToBottom()");
            GRID_IN_CENTER = true;

            Animation topToHalf = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_half);
            topToHalf.setDuration(100);
            topToHalf.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
                    params.topMargin = MyUtils.dpToPx(getActivity(), 5);
                    bottomLayout.setLayoutParams(params);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upperLayout.setVisibility(View.VISIBLE);
                    upperLayout.animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    upperLayout.setAlpha(1f);
                                }
                            });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomLayout.startAnimation(topToHalf);
            controls_movingbtn_layout.animate()
                    .setDuration(300)
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            movingBtn.setEnabled(true);
                        }
                    })
                    .start();
        } else movingBtn.setEnabled(true);
    }

    /**
     * Lets the child cover fragment read the same list that the grid and the index use.
     */
    @Override
    public List<Pokemon> getPokemons() {
        return pokemons;
    }

    /**
     * Swipes inside the cover follow the same bounds and animations as swipes on the grid.
     */
    @Override
    public void childSwipeToLeft() {
        swipeViewPagerToLeft();
    }

    @Override
    public void childSwipeToRight() {
        swipeViewPagerToRight();
    }

    /**
     * The position is a list position, which equals the grid cell, so only that cell is redrawn
     * after a favourite change in the cover.
     */
    @Override
    public void notifyFavChanged(int pos) {
        adapter.notifyItemChanged(pos);
    }
}
