package com.lanlavik.plugin.libs.sqlite.jdbc4;

import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Base pooled connection providing the JDBC4 statement event listener methods as no-ops.
 */
public abstract class JDBC4PooledConnection implements PooledConnection {

    /**
     * Statement events are never delivered; registering a listener has no effect.
     */
    @Override
    public void addStatementEventListener(StatementEventListener listener) {
    }

    /**
     * Nothing is stored on add, so removal has nothing to undo.
     */
    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
    }
}
