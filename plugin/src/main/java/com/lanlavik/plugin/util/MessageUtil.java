package com.lanlavik.plugin.util;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Invia i messaggi della sezione "messages" del config, con segnaposto e colori.
 */
public class MessageUtil {

    private final FileConfiguration config;

    public MessageUtil(FileConfiguration config) {
        this.config = config;
    }

    /**
     * Sends messages.&lt;key&gt; with each placeholder replaced by the value that follows it, e.g.
     * {@code "%player%", name}.
     */
    public void send(CommandSender sender, String key, String... replacements) {
        // A missing message falls back to the key itself, e.g. "chest-locked".
        String text = config.getString("messages." + key, key);
        // Values are taken in pairs, so a trailing placeholder with no value after it is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        sender.sendMessage(color(text));
    }

    /** Turns '&' colour codes into section-coded colours. */
    public static String color(String text) {
        // Only valid code letters are converted; "&z" stays as written.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
