// A replacement for ActiveAndroid's Model class, written from the app's callers.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of a stored row. The table comes from the class's @Table, its columns from the
 * @Column fields, plus the row id column "Id". Tables are created when first used.
 */
public abstract class Model {

    private static final String ID_COLUMN = "Id";

    // @Column fields of each model class, in declaration order (superclasses first).
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    // Row id; null until the object is saved or loaded.
    private Long mId = null;

    /**
     * Inserts a new row when this object has no id yet, else updates its row (inserting it again
     * under the same id if the row is gone).
     */
    public final void save() {
        Class<? extends Model> type = getClass();
        String table = getTableName(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ensureTable(db, type);

        ContentValues values = new ContentValues();
        for (Field field : getColumnFields(type)) {
            putValue(values, getColumnName(field), field, this);
        }

        // A missing row is inserted again under the same id; ActiveAndroid only updates, leaving
        // no row.
        if (mId != null) {
            int updated = db.update(quote(table), values, quote(ID_COLUMN) + " = ?",
                    new String[]{String.valueOf(mId)});
            if (updated > 0) {
                return;
            }
            values.put(ID_COLUMN, mId);
        }
        // insertOrThrow throws on failure, where ActiveAndroid's insert leaves the id at -1.
        mId = db.insertOrThrow(quote(table), ID_COLUMN, values);
    }

    /**
     * The row with the given id as a new object (made through the public no-arg constructor), or
     * null when there is no such row.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        String table = getTableName(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ensureTable(db, type);

        Cursor cursor = db.query(quote(table), null, quote(ID_COLUMN) + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model;
            try {
                model = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("No public no-arg constructor in " + type.getName(), e);
            }
            for (Field field : getColumnFields(type)) {
                int index = cursor.getColumnIndex(getColumnName(field));
                if (index >= 0) {
                    readValue(cursor, index, field, model);
                }
            }
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
            return model;
        } finally {
            cursor.close();
        }
    }

    private static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table throws here; ActiveAndroid falls back to the class's simple name.
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        return table.name();
    }

    private static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    private static synchronized List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = sFields.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)
                            && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sFields.put(type, fields);
        }
        return fields;
    }

    /** Creates the table (and its indexes) if this database does not have it yet. */
    private static void ensureTable(SQLiteDatabase db, Class<?> type) {
        String table = getTableName(type);
        if (ActiveAndroid.isTableCreated(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (")
                .append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> indexed = new ArrayList<>();
        for (Field field : getColumnFields(type)) {
            String column = getColumnName(field);
            Column annotation = field.getAnnotation(Column.class);
            sql.append(", ").append(quote(column)).append(' ').append(getSqlType(field));
            if (annotation.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(annotation.onUniqueConflict().name());
            }
            if (annotation.index()) {
                indexed.add(column);
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        for (String column : indexed) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + table + "_" + column)
                    + " ON " + quote(table) + " (" + quote(column) + ")");
        }
        ActiveAndroid.setTableCreated(table);
    }

    // The app's columns are int and boolean fields, both stored as INTEGER.
    private static String getSqlType(Field field) {
        Class<?> t = field.getType();
        // Only int and boolean fields are stored; others throw, unlike ActiveAndroid, which also
        // maps strings, longs and dates.
        if (t == int.class || t == boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + t.getName()
                + " of field " + field.getName());
    }

    private static void putValue(ContentValues values, String column, Field field, Object owner) {
        try {
            if (field.getType() == boolean.class) {
                values.put(column, field.getBoolean(owner) ? 1 : 0);
            } else {
                values.put(column, field.getInt(owner));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object owner) {
        try {
            if (field.getType() == boolean.class) {
                field.setBoolean(owner, cursor.getInt(index) != 0);
            } else {
                field.setInt(owner, cursor.getInt(index));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Quotes a table or column name taken from the annotations. */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
