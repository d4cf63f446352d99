/*
 * Keeps lock records and trusted-player pairs in an SQLite file. The constructor opens that file
 * once, and every later method shares the one connection. Writes go through update, which binds
 * its values in order to the statement's placeholders; the reads build a map or a count. Every SQL
 * failure is logged at SEVERE and swallowed, so a failed read returns an empty map or zero and a
 * failed write is simply lost. close ends the shared connection, and any call after it fails and
 * is only logged.
 */
package com.lanlavik.plugin.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;

/**
 * SQLite store of lock records and trusted players, in lanlavik.db in the plugin's data folder.
 *
 * <p>Callers handle no SQL errors, so every method logs a failure and goes on.</p>
 */
public class DatabaseManager {

    private final Logger logger;
    /**
     * Stays null if opening fails in the constructor; close checks for that.
     */
    private Connection connection;

    /**
     * Opens (or creates) the database file and creates the tables if absent.
     *
     * @param dataFolder the plugin's data folder
     * @param logger     where failures are logged
     */
    public DatabaseManager(File dataFolder, Logger logger) {
        this.logger = logger;
        try {
            // Creates the data folder and any missing parents so SQLite can create the file there;
            // the result is ignored because an existing folder also returns false.
            dataFolder.mkdirs();
            connection = DriverManager.getConnection(
                    "jdbc:sqlite:" + new File(dataFolder, "lanlavik.db").getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // The key is the block position, so a block has at most one record. lock_id is not
                // unique, which lets both halves of a double chest carry the same id.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS locks (world TEXT, x INTEGER, y INTEGER, z INTEGER,"
                        + " lock_id TEXT, owner TEXT, type TEXT, PRIMARY KEY (world, x, y, z))");
                // The pair is the key, so a player is stored at most once per lock.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS trusted (lock_id TEXT, player TEXT,"
                        + " PRIMARY KEY (lock_id, player))");
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Impossibile aprire il database", e);
        }
    }

    /** Lock id to its set of trusted players. */
    public Map<UUID, Set<UUID>> loadAllTrusted() {
        Map<UUID, Set<UUID>> trusted = new HashMap<>();
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT lock_id, player FROM trusted")) {
            while (rows.next()) {
                // Rows are grouped per lock id. The LinkedHashSet keeps each lock's players in row
                // order and ignores repeats.
                trusted.computeIfAbsent(UUID.fromString(rows.getString(1)), k -> new LinkedHashSet<>())
                        .add(UUID.fromString(rows.getString(2)));
            }
        } catch (SQLException e) {
            // The map built so far is returned, so after a failure it may be only partly filled.
            logger.log(Level.SEVERE, "Lettura dei giocatori fidati fallita", e);
        }
        return trusted;
    }

    public void addTrusted(UUID lockId, UUID player) {
        // OR IGNORE makes trusting an already trusted player a no-op instead of a key violation.
        update("INSERT OR IGNORE INTO trusted (lock_id, player) VALUES (?, ?)", lockId.toString(), player.toString());
    }

    public void removeTrusted(UUID lockId, UUID player) {
        update("DELETE FROM trusted WHERE lock_id = ? AND player = ?", lockId.toString(), player.toString());
    }

    public void deleteTrustedForLock(UUID lockId) {
        // Removes every trust row of the lock in one statement.
        update("DELETE FROM trusted WHERE lock_id = ?", lockId.toString());
    }

    public void insertLock(Location location, UUID lockId, UUID owner, String type) {
        // Only the world name and block coordinates are stored. OR REPLACE overwrites any record
        // already at that block, which keeps the one-record-per-block key.
        update("INSERT OR REPLACE INTO locks (world, x, y, z, lock_id, owner, type) VALUES (?, ?, ?, ?, ?, ?, ?)",
                location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ(),
                lockId.toString(), owner.toString(), type);
    }

    public void deleteLock(Location location) {
        update("DELETE FROM locks WHERE world = ? AND x = ? AND y = ? AND z = ?",
                location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Distinct lock ids of the owner: both halves of a double chest count once. */
    public int countOwnedLocks(UUID owner) {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT COUNT(DISTINCT lock_id) FROM locks WHERE owner = ?")) {
            statement.setString(1, owner.toString());
            try (ResultSet rows = statement.executeQuery()) {
                // The aggregate yields one row, and a missing row counts as zero. For example, two
                // rows for a double chest sharing an id plus one barrel row give 2.
                return rows.next() ? rows.getInt(1) : 0;
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Conteggio dei lucchetti fallito", e);
            // Also zero on failure, so a caller cannot tell an error from an owner with no locks.
            return 0;
        }
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Chiusura del database fallita", e);
        }
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, so values[0] fills the first placeholder. The
                // values must match the placeholders in number and order, and setObject lets
                // Integer coordinates and String ids go through the same path.
                statement.setObject(i + 1, values[i]);
            }
            // The affected-row count is not checked, so deleting a row that does not exist passes
            // silently.
            statement.executeUpdate();
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Scrittura nel database fallita", e);
        }
    }
}
