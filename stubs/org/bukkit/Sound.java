// Stand-in for the Minecraft server's Bukkit API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_PLACE, BLOCK_ENDER_CHEST_OPEN, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK,
    UI_TOAST_CHALLENGE_COMPLETE
}
