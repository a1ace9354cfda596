// Stand-in for the Minecraft server's Bukkit API: a player known by name, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
