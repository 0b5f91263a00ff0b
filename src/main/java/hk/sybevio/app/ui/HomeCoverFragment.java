/*
 * Builds one swipeable page for a single entry from the parent's list: a localized name, a
 * type-based background, an image sized from the entry's height, type badges, height and weight,
 * weakness icons with touch tooltips, and links to related evolution entries. onCreate reads the
 * position from the fragment arguments and binds the parent fragment as PokedexListener.
 * onCreateView then reads the list through that listener and fills mView, where setBackground,
 * setPokeName and update later find their views. Swipes, favorite toggles and evolution taps go
 * back to the listener, and the parallax sensor updater made in onCreateView is registered in
 * onResume and unregistered in onPause and onDestroy.
 */
package hk.sybevio.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;
import com.tooltip.Tooltip;

import hk.sybevio.app.R;
import hk.sybevio.app.data.MyString;
import hk.sybevio.app.model.Evolution;
import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.plugin.OnSwipeTouchListener;
import hk.sybevio.app.plugin.SecretTextView;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.settings.GlideRequestOption;
import hk.sybevio.app.util.MyUtils;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance renders the entry at mPosition. It must be added as a child of a fragment
 * implementing PokedexListener, because onCreate casts getParentFragment() to that interface.
 */
public class HomeCoverFragment extends GeneralFragment {
    /**
     * Index into the list returned by mPokedexListener.getPokemons(); stays 0 when the fragment
     * has no arguments.
     */
    private int mPosition;
    private PokedexListener mPokedexListener;

    private final String ARG_POSITION = "position";
    private final float brightness = 0.9F;
    /**
     * Kept as a field so onDestroy can drop the drawable it holds.
     */
    private ImageView imv;
    /**
     * Root view inflated in onCreateView; update, setBackground and setPokeName find their views
     * inside it, so they must not run before onCreateView.
     */
    private View mView;
    /**
     * English name saved by setPokeName and used as the lookup key when update re-applies the
     * language.
     */
    private String mPokemonName;
    /** 指標於屬性類型 */
    private String pointingType = "";

    /**
     * Re-applies the displayed name after a language change by re-reading the "language"
     * preference (default "en") and translating mPokemonName. Each non-English branch parses the
     * whole asset file and looks up the English name as a key. A missing key or unreadable JSON
     * throws JSONException, and the name falls back to the capitalized English name in typeface 0.
     * A value other than hk, en, ja, tw and cn leaves the text unchanged, and unlike setPokeName
     * this does not call show() again.
     */
    @Override
    public void update() {
        SecretTextView name = (SecretTextView) mView.findViewById(R.id.name);
        // The null check covers a layout without the name view; mView itself must already be set.
        if (name != null) {
            SharedPreferences prefs = ApplicationLoader.applicationContext.
                    getSharedPreferences(ApplicationLoader.applicationContext
                            .getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
            String selectedLanguage = prefs.getString("language", "en");
            switch (selectedLanguage) {
                case "hk":
                    try {
                        JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_hk.json"));
                        String convertedName = obj.getString(mPokemonName);
                        name.setTypeface(GeneralFragment.getTypeface(1, false));
                        name.setText(convertedName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setTypeface(GeneralFragment.getTypeface(0, false));
                        name.setText(WordUtils.capitalize(mPokemonName));
                    }
                    break;
                case "en":
                    name.setTypeface(GeneralFragment.getTypeface(0, false));
                    name.setText(WordUtils.capitalize(mPokemonName));
                    break;
                case "ja":
                    try {
                        JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("ja.json"));
                        String convertedName = obj.getString(mPokemonName);
                        name.setTypeface(GeneralFragment.getTypeface(2, false));
                        name.setText(convertedName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setTypeface(GeneralFragment.getTypeface(0, false));
                        name.setText(WordUtils.capitalize(mPokemonName));
                    }
                    break;
                case "tw":
                    try {
                        JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_tw.json"));
                        String convertedName = obj.getString(mPokemonName);
                        name.setTypeface(GeneralFragment.getTypeface(1, false));
                        name.setText(convertedName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setTypeface(GeneralFragment.getTypeface(0, false));
                        name.setText(WordUtils.capitalize(mPokemonName));
                    }
                    break;
                case "cn":
                    try {
                        JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_cn.json"));
                        String convertedName = obj.getString(mPokemonName);
                        name.setTypeface(GeneralFragment.getTypeface(1, false));
                        name.setText(convertedName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setTypeface(GeneralFragment.getTypeface(0, false));
                        name.setText(WordUtils.capitalize(mPokemonName));
                    }
                    break;
            }
        }

    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * position travels in the arguments bundle.
     */
    public HomeCoverFragment() {

    }


    /**
     * Contract with the hosting fragment. The positions passed to notifyFavChanged and goToEvolve
     * are indexes into getPokemons(), and the swipe callbacks carry no data.
     */
    public interface PokedexListener {
        List<Pokemon> getPokemons();

        void notifyFavChanged(int position);

        void childSwipeToLeft();

        void childSwipeToRight();

        void goToEvolve(int position);
    }

    /**
     * Packs the position into the arguments bundle, which the framework keeps when it recreates
     * the fragment, so onCreate can read it back there.
     */
    public HomeCoverFragment newInstance(int position) {
        HomeCoverFragment fragment = new HomeCoverFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casting null succeeds in Java, so a missing parent leaves mPokedexListener null. A parent of
     * another type is caught and printed, which also leaves it null.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            mPokedexListener = (PokedexListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
        // Runs after the arguments are read; onCreateView depends on the listener bound here.
        onAttachToParentFragment(getParentFragment());
    }
    /**
     * Created in each onCreateView and fed device sensor readings between onResume and onPause to
     * shift the parallax layers.
     */
    private SensorTranslationUpdater sensorTranslationUpdater;
    /**
     * elapsedRealtime of the last accepted tap on the cover layout; the starting value 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null list triggers an app restart, and this page gets no view.
        if (mPokedexListener != null) {
            if (mPokedexListener.getPokemons() == null) {
                GeneralFragment.doRestart(ApplicationLoader.applicationContext);
                return null;
            }
        }
        // mPosition must be a valid index into the list, since this entry's fields drive every
        // view built below.
        Pokemon pokemon = mPokedexListener.getPokemons().get(mPosition);
        View v = inflater.inflate(R.layout.item_home_cover, container, false);
        mView = v;
        final LinearLayout statusLayout = (LinearLayout) v.findViewById(R.id.info_layout);
        final LinearLayout evolutionLayout = (LinearLayout) v.findViewById(R.id.evolution_layout);
        final LinearLayout nameLayout = (LinearLayout) v.findViewById(R.id.name_layout);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
        imv = (ImageView) v.findViewById(R.id.imv);
        ImageView favorite = (ImageView) v.findViewById(R.id.favorite);

        ParallaxLayerLayout parallaxLayout = (ParallaxLayerLayout) v.findViewById(R.id.parallax);
        // A right swipe calls childSwipeToLeft and a left swipe calls childSwipeToRight, so the
        // parent decides which page to move to. Vertical swipes are ignored.
        parallaxLayout.setOnTouchListener(new OnSwipeTouchListener(ApplicationLoader.applicationContext) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                mPokedexListener.childSwipeToLeft();
            }

            public void onSwipeLeft() {
                mPokedexListener.childSwipeToRight();
            }

            public void onSwipeBottom() {
            }

        });
        parallaxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // initialize
        sensorTranslationUpdater = new SensorTranslationUpdater(ApplicationLoader.applicationContext);

        // assign to Parallax Layout
        parallaxLayout.setTranslationUpdater(sensorTranslationUpdater);
        // Favorite state is read from storage through getPoke with mPosition + 1, not from the
        // list entry, and picks the coloured or grey icon. MyFavoriteOnClickListener keeps the
        // same icon in sync later.
        boolean isFavorite = getPoke(mPosition + 1).favorite;
        if (isFavorite) {
            favorite.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.pokeball));
        } else {
            favorite.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.grey_pokeball));
        }
        nameLayout.setTag(mPosition);
        // The listener sits on the name row, so tapping the name toggles the favorite icon passed
        // in.
        nameLayout.setOnClickListener(new MyFavoriteOnClickListener(favorite));
        // Both helpers look up views in mView, which is why they run only after mView is assigned
        // above.
        setBackground(pokemon);
        setPokeName(pokemon);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1500 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }else{
                    mLastClickTime = SystemClock.elapsedRealtime();
                }


            }
        });
        try {
            String height = pokemon.height;

            // The height string with "m" stripped is scaled so that 0.71 maps to 80 dp, with size
            // growing as the square root. For example 0.71 gives sqrt(1) * 80 = 80 dp, and 1.7
            // gives sqrt(2.394) * 80 ≈ 123.8, truncated to 123 dp. A non-numeric or null height
            // throws, and the catch below logs it and skips loading the image.
            double compensateHeight = Math.sqrt( Double.parseDouble(height.replace("m", "").trim())/0.71) * 80.0;
            int viewHeight = (int) compensateHeight ;
            int viewHeightPx = MyUtils.dpToPx(getActivity(), viewHeight);
            // Clamps the pixel height to the range 250..550, so very small or very large entries
            // still fit the page.
            if (viewHeightPx > 550) {
                viewHeightPx = 550;
            }
            if (viewHeightPx < 250) {
                viewHeightPx = 250;
            }

            imv.getLayoutParams().height = viewHeightPx;
            // Width follows the image's own aspect ratio at the chosen height.
            imv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;


                // The drawable name is the shared prefix plus the entry number, with "_" and the
                // another value added for alternate forms. getIdentifier returns 0 when no
                // drawable has that name.
                String rootName = MyString.resourcePrefix + pokemon.num;
                if (pokemon.another != null) {
                    rootName = MyString.resourcePrefix + pokemon.num + "_" + pokemon.another;
                }
                int pokemonResID = ApplicationLoader.applicationContext.getResources().getIdentifier(rootName, "drawable", ApplicationLoader.applicationContext.getPackageName());
                Glide.with(ApplicationLoader.applicationContext).load(pokemonResID).
                        apply(GlideRequestOption.resizeOption(viewHeightPx)).into(imv);


        } catch (Exception e) {
            Log.e("AA", "Image resize error");
            e.printStackTrace();


        }


        // Adds one badge per type, in array order, each coloured by MyUtils.getPokeColor.
        for (int i = 0; i < pokemon.type.length; i++) {
            View typeView = inflater.inflate(R.layout.item_poke_type, null);
            TextView type = (TextView) typeView.findViewById(R.id.type);
            type.setTypeface(GeneralFragment.getTypeface(0, false));
            type.setText(pokemon.type[i]);
            int color = MyUtils.getPokeColor(pokemon.type[i]);

            type.setBackgroundColor(color);

            statusLayout.addView(typeView);

        }
        // statusLayout is filled top to bottom with the type badges, a spacer, height and weight,
        // a spacer, and then the weakness block, which is added after its icons are built.
        View spacingView = inflater.inflate(R.layout.item_poke_spacing, null);
        statusLayout.addView(spacingView);

        View bodyView = inflater.inflate(R.layout.item_poke_body, null);
        TextView heightLabel = (TextView) bodyView.findViewById(R.id.height_label);
        TextView weightLabel = (TextView) bodyView.findViewById(R.id.weight_label);
        TextView heightText = (TextView) bodyView.findViewById(R.id.height);
        TextView weightText = (TextView) bodyView.findViewById(R.id.weight);
        heightLabel.setTypeface(GeneralFragment.getTypeface(0, false));
        weightLabel.setTypeface(GeneralFragment.getTypeface(0, false));
        heightText.setTypeface(GeneralFragment.getTypeface(0, true));
        weightText.setTypeface(GeneralFragment.getTypeface(0, true));

        // Height and weight are shown as stored, units included.
        heightText.setText(pokemon.height);
        weightText.setText(pokemon.weight);

        statusLayout.addView(bodyView);


        View spacingView2 = inflater.inflate(R.layout.item_poke_spacing, null);
        statusLayout.addView(spacingView2);


        final View counterView = inflater.inflate(R.layout.item_poke_weakness, null);
        /** 屬性布局 */
        final FlowLayout flowLayout = (FlowLayout) counterView.findViewById(R.id.holder);
        // Scrub-to-inspect tooltips over the weakness icons. Each touch event is hit-tested
        // against the child bounds, and a tooltip coloured by type is shown above the child under
        // the finger. pointingType keeps the current tag, so moving within one icon does not
        // rebuild the tooltip, and leaving all icons clears it. Returning true consumes every
        // event, which keeps the whole gesture, moves included, coming to this listener.
        flowLayout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On release or cancel, the tooltip from the previous event is dismissed
                    // before the hit test.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP://释放
                        if(tooltip != null)
                            tooltip.dismiss();
                        break;
                }
                boolean isPointerChild = false;
                String tagString = "";
                View pointingChild = null;
                FlowLayout layout = (FlowLayout)v;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    // Child bounds are in the FlowLayout's coordinates, the same space as the
                    // event's getX and getY, so no offset is needed.
                    Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    if(r.contains((int)event.getX(), (int)event.getY())){
                        isPointerChild = true;
                        // The tag is the weakness name set on each icon when it was added below.
                        tagString = (String) child.getTag();
                        pointingChild = child;
                        break;
                    }
                }
                boolean isSameChild = false;
                if(isPointerChild){
                    // An empty pointingType means no icon was being pointed at, so it never counts
                    // as the same child.
                    if(!pointingType.equals("") && pointingType.equals(tagString)){
                        isSameChild = true;
                    }
                    if(!isSameChild){
                        pointingType = tagString;
                        if(tooltip != null && tooltip.isShowing())
                            tooltip.dismiss();
                        int color = MyUtils.getPokeColor(tagString);
                        tooltip = new Tooltip.Builder(pointingChild)
                                .setText(tagString)
                                .setTextColor(ContextCompat.getColor(ApplicationLoader.applicationContext, R.color.colorPrimary))
                                .setTextSize(14f)
                                .setGravity(Gravity.TOP)
                                .setTypeface(GeneralFragment.getTypeface(0, false))
                                .setPadding(25f)
                                .setMargin(10f)
                                .setBackgroundColor(color)
                                .show();
                    }
                }else{
                    pointingType = "";
                    if(tooltip != null && tooltip.isShowing())
                        tooltip.dismiss();
                }
                // Runs after the hit test, so a tooltip shown during the release event itself is
                // dismissed and pointingType is cleared before the next gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP://释放
                        pointingType = "";
                        if(tooltip != null && tooltip.isShowing())
                            tooltip.dismiss();
                        break;
                }
                return true;
            }
        });
        TextView weaknessTv = (TextView) counterView.findViewById(R.id.weakness);
        weaknessTv.setTypeface(GeneralFragment.getTypeface(0, false));
        // Icons get sequential ids from 0, in weakness order.
        int autoID = 0;
        for (String w : pokemon.weaknesses) {

            View pokeTypeView = inflater.inflate(R.layout.item_poke_type_icon, null);
            pokeTypeView.setId(autoID);
            // The tag carries the weakness name that the touch listener reads back in its hit test
            // and shows as tooltip text.
            pokeTypeView.setTag(w);
            autoID++;
            ImageView pokeType = (ImageView) pokeTypeView.findViewById(R.id.poke_type);
            // getPokeTypeIcon falls back to the grass icon for names outside its cases.
            Glide.with(ApplicationLoader.applicationContext).load(getPokeTypeIcon(w)).
                    apply(GlideRequestOption.stillImageOption()).into(pokeType);


            flowLayout.addView(pokeTypeView);
        }
        statusLayout.addView(counterView);
        Evolution[] prevEvolutions = pokemon.prev;
        Evolution[] nextEvolutions = pokemon.next;
        // Previous entries, next entries and, when present, changed forms are appended to the same
        // evolutionLayout in that order. The change list is labelled through isChange, with isMega
        // passed as false.
        setEvolutionList(prevEvolutions, evolutionLayout, inflater,false,pokemon.isMega,false);
        setEvolutionList(nextEvolutions, evolutionLayout, inflater,true,pokemon.isMega,false);
        if(pokemon.change != null) {
            final Evolution[] changeEvolutions = pokemon.change;
            setEvolutionList(changeEvolutions, evolutionLayout, inflater, false, false, true);
        }
        return v;

    }

    /**
     * Scratch index used by setEvolutionList to track the list position of each scanned entry.
     */
    private int counter;
    /**
     * The tooltip currently on screen, shared across touch events so a later event can dismiss it.
     */
    private Tooltip tooltip;

    /**
     * For each evolution entry, scans the whole list for entries with an equal name and adds a
     * view per match, so a name found twice gives two views and an unmatched name gives none. In a
     * next list, a mega target gets the mega label, an entry marked isFinal or the last entry
     * without noFinal gets the final label, and others get the next label: next = [A, B] unflagged
     * gives A next and B final. In other lists, a mega page labels all entries previous, a change
     * list gets the change label, and otherwise index 0 is the starter and the rest are previous.
     */
    private void setEvolutionList( Evolution[] evolutions, LinearLayout evolutionLayout,
                                  LayoutInflater inflater, final boolean isNext,final boolean isMega, boolean isChange){
        if (evolutions != null) {
            for (int j = 0; j < evolutions.length; ++j) {
                // Reset for each evolution entry, so counter equals the list index of p whenever a
                // match is found.
                counter = 0;
                for (Pokemon p : mPokedexListener.getPokemons()) {
                    if(p.name != null && p.name.equals(evolutions[j].name)){
                        View evolutionView = inflater.inflate(R.layout.item_poke_evolution, null);

                        ImageView evolutionImg = (ImageView) evolutionView.findViewById(R.id.evolution_img);
                        TextView pokeSequence = (TextView) evolutionView.findViewById(R.id.poke_sequence);
                        // The label colour comes from the target's first type, so every listed
                        // entry needs at least one type.
                        int evolutionInfoColor = MyUtils.lighter(MyUtils.getPokeColor(p.type[0]), 0.90f);

                        pokeSequence.setTypeface(GeneralFragment.getTypeface(0, false));
                        pokeSequence.setTextColor(evolutionInfoColor);
                        pokeSequence.setShadowLayer(4, 1.3f, 1.5f, Color.BLACK);

                        // The list index of the matched entry is stored as the view tag and read
                        // back on click for goToEvolve.
                        final int pos = counter;
                        evolutionView.setTag(pos);
                        evolutionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int pos = (int) view.getTag();
                                mPokedexListener.goToEvolve(pos);

                            }

                        });
                        if (isNext) {
                            if(p.isMega){
                                pokeSequence.setText(getString(R.string.poke_evolution_mega));
                            }else {
                                if (evolutions[j].isFinal) {
                                    pokeSequence.setText(getString(R.string.poke_evolution_final));
                                } else if (j == evolutions.length - 1 && !evolutions[j].noFinal) {
                                    pokeSequence.setText(getString(R.string.poke_evolution_final));
                                } else {
                                    pokeSequence.setText(getString(R.string.poke_evolution_next));
                                }
                            }
                        } else {
                            if (isMega) {
                                pokeSequence.setText(getString(R.string.poke_evolution_prev));

                            }else if(isChange){
                                pokeSequence.setText(getString(R.string.poke_evolution_change));
                            }else if (j == 0) {
                                pokeSequence.setText(getString(R.string.poke_evolution_starter));
                            } else {
                                pokeSequence.setText(getString(R.string.poke_evolution_prev));
                            }
                        }

                        String rootName = MyString.resourcePrefix + p.num;
                        if (p.another != null) {
                            rootName = MyString.resourcePrefix + p.num + "_" + p.another;
                        }
                        int pokemonResID = ApplicationLoader.applicationContext.getResources().getIdentifier(rootName, "drawable", ApplicationLoader.applicationContext.getPackageName());

                        // thumbnail(0.1f) first shows a tenth-size version while the full image
                        // loads.
                        Glide.with(ApplicationLoader.applicationContext).load(pokemonResID).thumbnail(0.1f).into(evolutionImg);
                        evolutionLayout.addView(evolutionView);

                        // A spacer follows the views of every entry except the last in this list,
                        // one spacer per matching view.
                        if (j < evolutions.length - 1) {
                            View spacingView = inflater.inflate(R.layout.item_poke_spacing, null);
                            evolutionLayout.addView(spacingView);

                        }
                    }
                    counter++;

                }
            }
        }
    }

    /**
     * Picks the background from the entry's types in order. The first type with a known case wins
     * and stops the loop, while an unknown type loads the default and lets a later type replace
     * it. Fire with flying anywhere gives firefly, and water with electric or dragon gives sea. So
     * ["Fire", "Flying"] gives firefly, but ["Flying", "Fire"] gives flying because the first type
     * decides. An empty type array loads nothing.
     */
    private void setBackground(Pokemon pokemon) {

        ImageView poke_bg = (ImageView) mView.findViewById(R.id.poke_bg);

        for (int b = 0; b < pokemon.type.length; b++) {
            String bg = pokemon.type[b];
            boolean found = false;
            int resID = 0;
            // Matching is case-insensitive here and in the inner scans for a second type.
            switch (bg.toLowerCase()) {
                case "grass":
                    resID = R.drawable.mori;
                    found = true;
                    break;
                case "fire":
                    for (int c = 0; c < pokemon.type.length; c++) {
                        if (pokemon.type[c].equalsIgnoreCase("flying")) {
                            resID = R.drawable.firefly;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        resID = R.drawable.fire;
                        found = true;
                    }
                    break;
                case "water":
                    for (int c = 0; c < pokemon.type.length; c++) {
                        if (pokemon.type[c].equalsIgnoreCase("electric") || pokemon.type[c].equalsIgnoreCase("dragon")) {
                            resID = R.drawable.sea;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        resID = R.drawable.umi;
                        found = true;
                    }
                    break;
                case "bug":
                    resID = R.drawable.bug;
                    found = true;
                    break;
                case "dragon":
                    resID = R.drawable.dragon;
                    found = true;
                    break;

                case "electric":
                    resID = R.drawable.electric;
                    found = true;
                    break;

                case "fairy":
                    resID = R.drawable.fairy;
                    found = true;
                    break;

                case "fighting":
                    resID = R.drawable.fighting;
                    found = true;
                    break;

                case "normal":
                    resID = R.drawable.normal;
                    found = true;
                    break;
                case "ice":
                    resID = R.drawable.ice;
                    found = true;
                    break;

                case "poison":
                    resID = R.drawable.poison;
                    found = true;
                    break;

                case "ground":
                    resID = R.drawable.ground;
                    found = true;
                    break;

                case "flying":
                    resID = R.drawable.flying;
                    found = true;
                    break;

                case "psychic":
                    resID = R.drawable.psychic;
                    found = true;
                    break;

                case "rock":
                    resID = R.drawable.rock;
                    found = true;
                    break;

                case "ghost":
                    resID = R.drawable.ghost;
                    found = true;
                    break;

                case "dark":
                    resID = R.drawable.dark;
                    found = true;
                    break;

                case "steel":
                    resID = R.drawable.steel;
                    found = true;
                    break;
                // The default leaves found false, so the loop goes on to the next type after
                // loading this image.
                default:
                    resID = R.drawable.mori;
                    break;
            }
            // Each iteration starts a load into the same ImageView. Glide cancels the earlier
            // request for that target, so the last load started is the one shown.
            Glide.with(ApplicationLoader.applicationContext).load(resID)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(poke_bg);
            if (found) {
                break;
            }
        }


    }

    /**
     * Maps a type name, case-insensitively, to its icon drawable; any name outside the listed
     * cases gets the grass icon.
     */
    private int getPokeTypeIcon(String pokeType) {

        int resID;
        switch (pokeType.toLowerCase()) {
            case "grass":
                resID = R.drawable.type_grass;
                break;
            case "fire":
                resID = R.drawable.type_fire;
                break;
            case "water":
                resID = R.drawable.type_water;
                break;
            case "bug":
                resID = R.drawable.type_bug;
                break;
            case "dragon":
                resID = R.drawable.type_dragon;
                break;

            case "electric":
                resID = R.drawable.type_electric;
                break;

            case "fairy":
                resID = R.drawable.type_fairy;
                break;

            case "fighting":
                resID = R.drawable.type_fighting;
                break;

            case "normal":
                resID = R.drawable.type_normal;
                break;
            case "ice":
                resID = R.drawable.type_ice;
                break;

            case "poison":
                resID = R.drawable.type_poison;
                break;

            case "ground":
                resID = R.drawable.type_ground;
                break;

            case "flying":
                resID = R.drawable.type_flying;
                break;

            case "psychic":
                resID = R.drawable.type_psychic;
                break;

            case "rock":
                resID = R.drawable.type_rock;
                break;

            case "ghost":
                resID = R.drawable.type_ghost;
                break;

            case "dark":
                resID = R.drawable.type_dark;
                break;

            case "steel":
                resID = R.drawable.type_steel;
                break;
            default:
                resID = R.drawable.type_grass;
                break;
        }

        return resID;
    }

    /**
     * Records the English name for update, then sets the name in the language stored under
     * "language" (default "en"). The Chinese variants use typeface index 1 and Japanese uses index
     * 2, each with the name looked up in its own asset file. A missing key falls back to the
     * capitalized English name in typeface 0. show() runs at the end in every case, including an
     * unrecognised language, where the text is left as inflated.
     */
    private void setPokeName(Pokemon pokemon) {

        SharedPreferences prefs = ApplicationLoader.applicationContext
                .getSharedPreferences(ApplicationLoader.applicationContext
                        .getString(R.string.sharedpreferenceName), Context.MODE_PRIVATE);
        String selectedLanguage = prefs.getString("language", "en");
        mPokemonName = pokemon.name;
        SecretTextView name = (SecretTextView) mView.findViewById(R.id.name);
        switch (selectedLanguage) {
            case "hk":
                try {
                    JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_hk.json"));
                    String convertedName = obj.getString(pokemon.name);
                    name.setTypeface(GeneralFragment.getTypeface(1, false));
                    name.setText(convertedName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    name.setTypeface(GeneralFragment.getTypeface(0, false));
                    name.setText(WordUtils.capitalize(pokemon.name));
                }
                break;
            case "en":
                name.setTypeface(GeneralFragment.getTypeface(0, false));
                name.setText(WordUtils.capitalize(pokemon.name));
                break;
            case "ja":
                try {
                    JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("ja.json"));
                    String convertedName = obj.getString(pokemon.name);
                    name.setTypeface(GeneralFragment.getTypeface(2, false));
                    name.setText(convertedName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    name.setTypeface(GeneralFragment.getTypeface(0, false));
                    name.setText(WordUtils.capitalize(pokemon.name));
                }
                break;
            case "tw":
                try {
                    JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_tw.json"));
                    String convertedName = obj.getString(pokemon.name);
                    name.setTypeface(GeneralFragment.getTypeface(1, false));
                    name.setText(convertedName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    name.setTypeface(GeneralFragment.getTypeface(0, false));
                    name.setText(WordUtils.capitalize(pokemon.name));
                }
                break;
            case "cn":
                try {
                    JSONObject obj = new JSONObject(MyUtils.loadJSONFromAsset("zh_cn.json"));
                    String convertedName = obj.getString(pokemon.name);
                    name.setTypeface(GeneralFragment.getTypeface(1, false));
                    name.setText(convertedName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    name.setTypeface(GeneralFragment.getTypeface(0, false));
                    name.setText(WordUtils.capitalize(pokemon.name));
                }
                break;
        }
        name.setDuration(400);
        name.show();

    }

    /**
     * Toggles the stored favorite flag on each click and swaps the icon passed in to match.
     * Storage is addressed with mPosition + 1, while the parent is notified in both branches with
     * mPosition, the list index, so it can refresh.
     */
    public class MyFavoriteOnClickListener implements View.OnClickListener {
        ImageView imageView;

        public MyFavoriteOnClickListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            boolean isFavorite = GeneralFragment.getPoke(mPosition + 1).favorite;
            if (isFavorite) {
                GeneralFragment.setPokeFavorite(mPosition + 1, false);
                imageView.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.grey_pokeball));
                mPokedexListener.notifyFavChanged(mPosition);
            } else {
                GeneralFragment.setPokeFavorite(mPosition + 1, true);
                imageView.setImageDrawable(ContextCompat.getDrawable(ApplicationLoader.applicationContext, R.drawable.pokeball));
                mPokedexListener.notifyFavChanged(mPosition);
            }
        }
    }

    /**
     * Sensor listening is limited to the resumed period; the updater exists here because
     * onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        sensorTranslationUpdater.registerSensorManager();
    }

    @Override
    public void onPause() {
        sensorTranslationUpdater.unregisterSensorManager();
        super.onPause();
    }
    /**
     * Clearing the ImageView's drawable releases its reference to the loaded image when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        sensorTranslationUpdater.unregisterSensorManager();
        if(imv!=null)
        {
            imv.setImageDrawable(null);
        }
        super.onDestroy();

    }

}
