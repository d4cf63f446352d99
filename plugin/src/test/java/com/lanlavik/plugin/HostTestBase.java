/*
 * Runs each test against a fresh host started in a JUnit temporary folder, and captures everything
 * the host prints into one buffer. Each helper that drives the host clears the buffer first, so it
 * returns only the output of its own call. restart and stop keep the folder, so config, database
 * and player data carry over a restart within one test. Other helpers reach the running plugin,
 * its manager, players, blocks and the SQLite file directly.
 */
package com.lanlavik.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lanlavik.plugin.managers.LanlaVikManager;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the host stand-in on a fresh server folder and drives it with console lines. */
abstract class HostTestBase {

    /**
     * Each test gets a new folder, so no config or database carries over between tests.
     */
    @TempDir
    Path folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;
    String startOutput;

    @BeforeEach
    void start() throws Exception {
        // The startup output is kept for tests that check the enable message.
        startOutput = restart();
    }

    @AfterEach
    void stopIfRunning() {
        // A test that already called stop leaves console null, so the host is not stopped twice.
        if (console != null) {
            stop();
        }
    }

    String restart() throws Exception {
        if (console != null) {
            stop();
        }
        out.reset();
        // Autoflush puts every printed line into the buffer before the buffer is read.
        console = new Console(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    String stop() {
        out.reset();
        // The buffer is cleared before stopping, so the result holds only the shutdown output.
        console.getServer().stop();
        console = null;
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the lines and returns what the host printed meanwhile. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Steve, with a Lock in hand, locks the chest at 1 64 0. */
    void steveLocksChest() {
        run("join Steve", "lanlavik give lock Steve", "set 1 64 0 CHEST", "click Steve 1 64 0");
    }

    LanlaVikPlugin plugin() {
        return (LanlaVikPlugin) console.getServer().getPluginManager().getPlugin("LanlaVik");
    }

    LanlaVikManager manager() {
        return plugin().getLockManager();
    }

    Player player(String name) {
        // Finds only players online on the current host.
        return Bukkit.getPlayerExact(name);
    }

    Block block(int x, int y, int z) {
        // Uses Steve's world, so Steve must have joined first.
        return player("Steve").getWorld().getBlockAt(x, y, z);
    }

    ItemStack slot(String name, int slot) {
        return player(name).getInventory().getItem(slot);
    }

    Path dataFolder() {
        return folder.resolve("plugins/LanlaVik");
    }

    /** Replaces text in the data folder's config.yml. */
    void editConfig(String from, String to) throws IOException {
        Path config = dataFolder().resolve("config.yml");
        // A plain text replace. If from is absent, the file is rewritten unchanged, and the edit
        // takes effect only after a restart or a reload.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    int count(String sql) throws SQLException {
        // Opens a separate connection to the plugin's database file. The query must return one row
        // holding one number.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dataFolder().resolve("lanlavik.db"));
             ResultSet rows = connection.createStatement().executeQuery(sql)) {
            return rows.getInt(1);
        }
    }
}
