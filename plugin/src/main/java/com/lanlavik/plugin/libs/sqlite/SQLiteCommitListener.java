package com.lanlavik.plugin.libs.sqlite;

/**
 * Listener contract for commit and rollback notifications.
 */
public interface SQLiteCommitListener {

    /** Called when a transaction is committed. */
    void onCommit();

    /** Called when a transaction is rolled back. */
    void onRollback();
}
