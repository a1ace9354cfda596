// Stand-in for the Minecraft server's Bukkit API: a click on a slot of the menu a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Player whoClicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int slot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return whoClicked; }
    /**
     * Only top-inventory slots, unlike Bukkit's whole view.
     */
    public ItemStack getCurrentItem() { return view.getTopInventory().getItem(slot); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
