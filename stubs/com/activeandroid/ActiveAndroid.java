// A replacement for ActiveAndroid's ActiveAndroid class, written from the app's callers.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the open model database and wraps its transactions.
 */
public final class ActiveAndroid {

    static final String DATABASE_NAME = "activeandroid.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;
    // Tables already created in the current database, by table name.
    private static final Set<String> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (or re-opens) the database in the app's database dir. Called by
     * com.activeandroid.app.Application.onCreate; a previous database is closed first.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            try {
                sHelper.close();
            } catch (RuntimeException e) {
                // Already closed by its owner; a new one is opened below.
            }
        }
        sCreatedTables.clear();
        // Unlike ActiveAndroid, which ignores a second initialize, this closes and reopens the
        // database; tables are made on first use, not in onCreate.
        sHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when a model class first uses them.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sDatabase = sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
        // A rolled back transaction also undoes a CREATE TABLE made inside it: check again on
        // the next use (CREATE TABLE IF NOT EXISTS costs little).
        synchronized (ActiveAndroid.class) {
            sCreatedTables.clear();
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            throw new IllegalStateException(
                    "Database is not open: com.activeandroid.app.Application.onCreate has not run");
        }
        return sDatabase;
    }

    static synchronized boolean isTableCreated(String table) {
        return sCreatedTables.contains(table);
    }

    static synchronized void setTableCreated(String table) {
        sCreatedTables.add(table);
    }
}
