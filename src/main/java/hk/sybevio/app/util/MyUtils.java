package hk.sybevio.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.settings.ApplicationLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Static helpers for the data file in the app's files directory, type colours, and screen sizes.
 * They use ApplicationLoader.applicationContext, so that context must be set before any call.
 */
public class MyUtils {

    private static final String CHARSET = "UTF-8";
    /**
     * The TypeToken keeps the element type, so Gson builds Pokemon objects rather than plain maps.
     */
    private static final Type POKEMON_LIST_TYPE = new TypeToken<List<Pokemon>>() {
    }.getType();

    /**
     * Colour for a type name that is not one of the 18 known types.
     */
    private static final int DEFAULT_TYPE_COLOR = Color.parseColor("#68A090");

    private MyUtils() {
    }

    /**
     * True when a file of this name exists in the app's files directory.
     */
    public static boolean checkJSONExist(String name) {
        File file = new File(ApplicationLoader.applicationContext.getFilesDir(), name);
        return file.exists();
    }

    /**
     * Reads the data file of this name from the files directory as a JSON array of entries.
     * Returns null when the file is missing, cannot be read or does not parse; callers treat null
     * as lost data. An empty file also gives null.
     */
    public static List<Pokemon> getPokemonList(String name) {
        File file = new File(ApplicationLoader.applicationContext.getFilesDir(), name);
        if (!file.exists()) {
            Log.e("AA", "getPokemonList: " + name + " not found");
            return null;
        }
        Reader reader = null;
        try {
            // Uses the same charset that rewritePokemon writes with.
            reader = new InputStreamReader(new FileInputStream(file), CHARSET);
            return new Gson().fromJson(reader, POKEMON_LIST_TYPE);
        } catch (Exception e) {
            // Gson reports a malformed file with unchecked exceptions (JsonSyntaxException,
            // JsonIOException), so every exception here means the data is unusable.
            Log.e("AA", "getPokemonList: " + name + " cannot be read: " + e);
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Reads the data file of this name and writes the parsed list back to the same file in Gson's
     * form. A file that is missing or does not parse is left as it is.
     */
    public static void rewritePokemon(String name) {
        // The file is parsed before it is opened for writing, because that open empties it. A file
        // that does not parse is therefore never touched.
        List<Pokemon> pokemons = getPokemonList(name);
        if (pokemons == null) {
            return;
        }
        File file = new File(ApplicationLoader.applicationContext.getFilesDir(), name);
        Writer writer = null;
        try {
            // With append false, the old content is gone from this point on.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), CHARSET);
            new Gson().toJson(pokemons, POKEMON_LIST_TYPE, writer);
            // Flushing here sends any write error to the catch and the log; errors on close are
            // dropped.
            writer.flush();
        } catch (Exception e) {
            Log.e("AA", "rewritePokemon: " + name + " cannot be written: " + e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Colour of a type, by its name in any letter case; an unknown name or null gives a neutral
     * grey-green.
     */
    public static int getPokeColor(String type) {
        if (type == null) {
            return DEFAULT_TYPE_COLOR;
        }
        // Names match in any case: "Fire" and "FIRE" both give #F08030.
        switch (type.toLowerCase()) {
            case "grass":
                return Color.parseColor("#78C850");
            case "fire":
                return Color.parseColor("#F08030");
            case "water":
                return Color.parseColor("#6890F0");
            case "bug":
                return Color.parseColor("#A8B820");
            case "dragon":
                return Color.parseColor("#7038F8");
            case "electric":
                return Color.parseColor("#F8D030");
            case "fairy":
                return Color.parseColor("#EE99AC");
            case "fighting":
                return Color.parseColor("#C03028");
            case "normal":
                return Color.parseColor("#A8A878");
            case "ice":
                return Color.parseColor("#98D8D8");
            case "poison":
                return Color.parseColor("#A040A0");
            case "ground":
                return Color.parseColor("#E0C068");
            case "flying":
                return Color.parseColor("#A890F0");
            case "psychic":
                return Color.parseColor("#F85888");
            case "rock":
                return Color.parseColor("#B8A038");
            case "ghost":
                return Color.parseColor("#705898");
            case "dark":
                return Color.parseColor("#705848");
            case "steel":
                return Color.parseColor("#B8B8D0");
            default:
                return DEFAULT_TYPE_COLOR;
        }
    }

    /**
     * Mixes the colour towards white: factor 0 keeps it, 1 gives white. The alpha is kept.
     */
    public static int lighter(int color, float factor) {
        // The factor is clamped to [0, 1]. Example: #F08030 at 0.5 gives red 240 + 15 * 0.5 = 247
        // (truncated), green 191 and blue 151.
        float f = Math.max(0f, Math.min(1f, factor));
        int red = (int) (Color.red(color) + (255 - Color.red(color)) * f);
        int green = (int) (Color.green(color) + (255 - Color.green(color)) * f);
        int blue = (int) (Color.blue(color) + (255 - Color.blue(color)) * f);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Converts density-independent pixels to pixels with the context's display density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 240 dp at density 2.0 is 480 px, and 16 dp at density 1.5 is 24 px. Rounding
        // makes 1 dp at 0.75 come out as 1 px.
        return Math.round(dp * density);
    }

    /**
     * Screen height in pixels less the status bar's height, when the system defines one.
     */
    public static int getScreenHeightNoStatusBar() {
        Resources resources = ApplicationLoader.applicationContext.getResources();
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the name is not defined. The bar then counts as 0 px and
        // the full screen height is returned.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return screenHeight - statusBarHeight;
    }

    /**
     * Reads a file from the app's assets as UTF-8 text; null when it cannot be read.
     */
    public static String loadJSONFromAsset(String name) {
        InputStream is = null;
        try {
            is = ApplicationLoader.applicationContext.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads until -1, since a single read() need not return the whole asset.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded once at the end, so a multi-byte character split across two 4096-byte chunks
            // still decodes whole.
            return new String(out.toByteArray(), CHARSET);
        } catch (IOException e) {
            Log.e("AA", "loadJSONFromAsset: " + name + " cannot be read: " + e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Close errors are ignored: by then the data was fully read, or was flushed in rewritePokemon.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
