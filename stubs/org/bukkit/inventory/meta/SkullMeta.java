// Stand-in for the Minecraft server's Bukkit API: a player head's meta, which shows whose head it is.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;

    public void setOwningPlayer(OfflinePlayer owningPlayer) { this.owningPlayer = owningPlayer; }
}
