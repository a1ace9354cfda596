// Stand-in for the Minecraft server's Bukkit API: an online player, who keeps what it is sent in order.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * In this stub Player is a class built with a name and an operator flag, unlike Bukkit, where
 * Player is an interface that the server implements.
 */
public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> lines = new ArrayList<>();
    private final Spigot spigot = new Spigot();
    private String playerListName;
    private InventoryView openInventory;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
        this.playerListName = name;
    }

    @Override public String getName() { return name; }
    @Override public boolean isOp() { return op; }

    /** No permission is declared here, so, as on a real server, only operators hold one. */
    public boolean hasPermission(String permission) { return op; }

    @Override public void sendMessage(String message) { see(message); }

    public Spigot spigot() { return spigot; }

    /** Component messages are kept as their JSON, so hover and click can be read. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) { see(ComponentSerializer.toString(components)); }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            see(type + " " + ComponentSerializer.toString(components));
        }
    }

    /**
     * Only the sound's name is recorded here, and location, volume and pitch are ignored, unlike
     * Bukkit, which plays the sound to the client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { see("sound " + sound); }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        see("particle " + particle + " x" + count + " at " + location);
    }

    /** A new location each call, as the code moves the one it gets. */
    public Location getLocation() { return new Location(0, 64, 0); }
    public World getWorld() { return Bukkit.getServer().getWorld(); }

    public String getPlayerListName() { return playerListName; }
    public void setPlayerListName(String name) { playerListName = name; }

    public InventoryView getOpenInventory() { return openInventory; }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        see("menu " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) see("  " + slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName()
                    + (item.getItemMeta().getLore() == null ? "" : " " + item.getItemMeta().getLore()));
        }
        return openInventory;
    }

    /**
     * This stub only clears the stored view, unlike Bukkit, which also closes the menu on the
     * client.
     */
    public void closeInventory() { openInventory = null; }

    public List<String> getLines() { return lines; }

    private void see(String line) {
        lines.add(line);
        Bukkit.getServer().show(name + " | " + line);
    }
}
