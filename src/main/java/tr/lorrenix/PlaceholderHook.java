/*
 * Answers PlaceholderAPI requests from the same config keys LorreNix uses, turning a player's rank
 * into its prefix text or a colored prefix.
 */
package tr.lorrenix;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion for "%lorrenix_rank%" and "%lorrenix_prefix%".
 */
public class PlaceholderHook extends PlaceholderExpansion {
    private final LorreNix plugin;
    public PlaceholderHook(LorreNix plugin) { this.plugin = plugin; }

    @Override public @NotNull String getIdentifier() { return "lorrenix"; }
    @Override public @NotNull String getAuthor() { return "ExampleDev"; }
    @Override public @NotNull String getVersion() { return "1.0"; }
    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads.
     */
    @Override public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Requests that have no named player return an empty string.
        if (player == null || player.getName() == null) return "";
        String rank = plugin.getConfig().getString("players." + player.getName().toLowerCase(), "none");

        if (params.equalsIgnoreCase("rank")) {
            if (rank.equalsIgnoreCase("none")) return "";
            // Returns the raw prefix, not uppercased and with its codes untranslated. A rank
            // without a prefix falls back to its id.
            return plugin.getConfig().getString("ranks." + rank + ".prefix", rank);
        }
        if (params.equalsIgnoreCase("prefix")) {
            if (rank.equalsIgnoreCase("none")) return "";
            String prefix = plugin.getConfig().getString("ranks." + rank + ".prefix", rank);
            String color = plugin.getConfig().getString("ranks." + rank + ".color", "&7");
            // Unlike the tab prefix, this adds no brackets and no RGB cycling.
            return plugin.translateHex(color + prefix);
        }
        // Returning null tells PlaceholderAPI that the parameter is unknown.
        return null;
    }
}
