/*
 * Collects string constants. Instance fields hold the device name and API address parts, and
 * static ones hold the server root, image name prefix and store link.
 */
package hk.sybevio.app.data;

public class MyString {

    public final String device = "android";

    // API for data
    public final String api = "http://pokedex-data.example/api/";

    // API for mobile app
    public final String host = "pokedex-app.example";
    public final String segment = "api.php";

    public final String all = "all";

    public static final String server = "http://pokedex-data.example/";
    public static final String sender_id = "";

    public static final String resourcePrefix = "poke_";

    public static final String play_store = "https://play.google.com/store/apps/details?id=hk.sybevio.app";
}
