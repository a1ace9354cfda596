// Stand-in for the Minecraft server's Bukkit API: a chat line, delivered with its format unless cancelled.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;
    /** %1$s is the player's name and %2$s the message. */
    private String format = "<%1$s> %2$s";
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() { return message; }
    public String getFormat() { return format; }
    /**
     * Unlike Bukkit, a bad format is not rejected.
     */
    public void setFormat(String format) { this.format = format; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
