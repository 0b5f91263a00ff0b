/*
 * Holds the app's package-scoped permission name as a string constant.
 */
package hk.sybevio.app;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "hk.sybevio.app.permission.C2D_MESSAGE";
    }
}
