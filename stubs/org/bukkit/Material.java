// Stand-in for the Minecraft server's Bukkit API: the item types the plug-in uses.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, NAME_TAG, PLAYER_HEAD
}
