// Stand-in for the Minecraft server's Bukkit API: static access to the running stand-in Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** A copy in join order, so callers may go on while players join or quit. */
    public static Collection<Player> getOnlinePlayers() { return new ArrayList<>(server.players); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

    /** The holder is unused here; menus are told apart by title. */
    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
