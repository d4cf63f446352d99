package com.lanlavik.plugin.integration;

import com.lanlavik.plugin.LanlaVikPlugin;
import com.lanlavik.plugin.managers.LanlaVikManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI expansion exposing locking-related values.
 *
 * <p>The identifier {@code lanlavik} yields the placeholders {@code %lanlavik_owned%},
 * {@code %lanlavik_limit%} and {@code %lanlavik_remaining%}.</p>
 */
public class LanlaVikPlaceholders extends PlaceholderExpansion {

    private final LanlaVikPlugin plugin;

    /**
     * Creates the expansion bound to the given plugin instance.
     *
     * @param plugin owning plugin, supplying the lock manager and configuration
     */
    public LanlaVikPlaceholders(LanlaVikPlugin plugin) {
        this.plugin = plugin;
    }

    /** {@inheritDoc} */
    @Override
    public String getIdentifier() {
        return "lanlavik";
    }

    /** {@inheritDoc} */
    @Override
    public String getAuthor() {
        return "LanlaVik";
    }

    /** {@inheritDoc} */
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /** {@inheritDoc} */
    @Override
    public boolean persist() {
        // Kept registered across PlaceholderAPI reloads, so the expansion is not dropped when that
        // plugin reloads its expansions.
        return true;
    }

    /**
     * Resolves a placeholder for the given player.
     *
     * <ul>
     *   <li>{@code owned}     — number of chests the player currently owns;</li>
     *   <li>{@code limit}     — the player's effective limit, or {@code ∞} when unlimited;</li>
     *   <li>{@code remaining} — {@code limit - owned} (never negative), or {@code ∞} when unlimited.</li>
     * </ul>
     *
     * @param offlinePlayer the player the placeholder is resolved for (may be {@code null})
     * @param params        placeholder parameter, e.g. {@code owned}
     * @return the value, an empty string for a {@code null} player, {@code ?} for limit values of
     *         an offline player, or {@code null} if the parameter is unknown
     */
    @Override
    public String onRequest(OfflinePlayer offlinePlayer, String params) {
        // A null player gets an empty string rather than null, since null tells PlaceholderAPI the
        // parameter is unknown.
        if (offlinePlayer == null) {
            return "";
        }
        LanlaVikManager lockManager = plugin.getLockManager();
        // Counted once up front, even for "limit", which does not use it.
        int owned = lockManager.countOwnedChests(offlinePlayer.getUniqueId());

        // Matching ignores case, so %lanlavik_OWNED% resolves the same as %lanlavik_owned%.
        switch (params.toLowerCase()) {
            case "owned":
                return String.valueOf(owned);

            case "limit": {
                // resolveLimit takes an online Player, so an offline player's limit cannot be
                // resolved and shows "?".
                if (offlinePlayer.getPlayer() == null) {
                    return "?";
                }
                // A missing config key falls back to -1, which means unlimited.
                int defaultLimit = plugin.getConfig().getInt("settings.default-chest-limit", -1);
                int limit = lockManager.resolveLimit(offlinePlayer.getPlayer(), defaultLimit);
                // Any negative limit is shown as the infinity sign.
                return limit < 0 ? "\u221e" : String.valueOf(limit);
            }

            case "remaining": {
                if (offlinePlayer.getPlayer() == null) {
                    return "?";
                }
                int defaultLimit = plugin.getConfig().getInt("settings.default-chest-limit", -1);
                int limit = lockManager.resolveLimit(offlinePlayer.getPlayer(), defaultLimit);
                // Clamped at zero, e.g. limit 3 with 5 owned chests shows 0, not -2.
                return limit < 0 ? "\u221e" : String.valueOf(Math.max(0, limit - owned));
            }

            default:
                // Returning null leaves the placeholder text unreplaced.
                return null;
        }
    }
}
