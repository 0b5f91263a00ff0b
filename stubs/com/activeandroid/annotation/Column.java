// A replacement for ActiveAndroid's Column annotation, written from the app's callers.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model field that is stored in a column of the class's table.
 * index = true also creates an index on the column. onUniqueConflict is kept as declared; the
 * columns carry no UNIQUE constraint, so it does not change what is stored.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    enum ConflictAction {
        FAIL, IGNORE, REPLACE
    }

    /** Column name; empty means the field's own name. */
    String name() default "";

    boolean index() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
