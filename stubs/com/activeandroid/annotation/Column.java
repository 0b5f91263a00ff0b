// A replacement for ActiveAndroid's Column annotation, written from the app's callers.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model field that is stored in a column of the class's table.
 * index = true also creates an index on the column. unique = true makes the column UNIQUE, and
 * onUniqueConflict says what an insert of a value already there does; it has no effect otherwise.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * ActiveAndroid's also has ROLLBACK and ABORT.
     */
    enum ConflictAction {
        FAIL, IGNORE, REPLACE
    }

    /** Column name; empty means the field's own name. */
    String name() default "";

    boolean index() default false;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
