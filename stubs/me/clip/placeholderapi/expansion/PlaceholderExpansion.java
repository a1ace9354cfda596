// Stand-in for PlaceholderAPI, which no registry serves: an expansion answers the placeholders of its identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    /** Null means the placeholder is unknown. */
    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() {
        PlaceholderAPI.register(this);
        return true;
    }
}
