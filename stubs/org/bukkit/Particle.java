// Stand-in for the Minecraft server's Bukkit API: the particles the plug-in spawns, by their 1.21 names.
package org.bukkit;

public enum Particle {
    CAMPFIRE_COSY_SMOKE, CLOUD, CRIT, DAMAGE_INDICATOR, ENCHANT, END_ROD, FALLING_NECTAR, FLAME, HAPPY_VILLAGER,
    HEART, LAVA, NAUTILUS, NOTE, PORTAL, SNOWFLAKE, SOUL_FIRE_FLAME, SQUID_INK, TOTEM_OF_UNDYING, WHITE_ASH, WITCH
}
