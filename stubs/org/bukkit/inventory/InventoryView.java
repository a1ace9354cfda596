// Stand-in for the Minecraft server's Bukkit API: a menu as one player has it open.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }
}
