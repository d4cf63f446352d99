package com.lanlavik.plugin.libs.sqlite;

/**
 * Listener contract for row-level INSERT, UPDATE and DELETE notifications.
 */
public interface SQLiteUpdateListener {

    /** The kind of row change reported to the listener. */
    public static enum Type {
        /** A row was added. */
        INSERT,
        /** A row was removed. */
        DELETE,
        /** A row was modified in place. */
        UPDATE;
    }

    /**
     * Called when a row in a database table is changed.
     *
     * @param type     the change type
     * @param database the name of the database the change occurred in
     * @param table    the name of the affected table
     * @param rowId    the ROWID of the affected row
     */
    void onUpdate(Type type, String database, String table, long rowId);
}
