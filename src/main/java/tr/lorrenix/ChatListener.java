/*
 * Formats chat and join/quit messages from each player's rank, read from the config entry
 * "players.<lowercased name>", where "none" or a missing entry means unranked. Unranked chat keeps
 * the normal event with a simple format. Ranked chat is cancelled and rebuilt as a component
 * message with a rank tag, hover text and a click-to-message action, then sent to every online
 * player. Join and quit messages are filled from per-rank templates, and a join also refreshes the
 * player's nametag and tab entry through the plugin.
 */
package tr.lorrenix;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener {
    private final LorreNix plugin;

    public ChatListener(LorreNix plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String rankId = plugin.getConfig().getString("players." + player.getName().toLowerCase(), "none");

        if (rankId.equalsIgnoreCase("none")) {
            // The %2$s in the event format stands for the message text, while the player's name is
            // inserted as literal text instead of using %1$s.
            event.setFormat(plugin.translateHex(player.getName() + " &8» &7%2$s"));
            return;
        }

        // Cancelling stops the normal broadcast so ranked lines are not shown twice; the built
        // component is delivered by the loop at the end instead.
        event.setCancelled(true);

        String prefix = plugin.getConfig().getString("ranks." + rankId + ".prefix", "RANK").toUpperCase();
        boolean isRgb = plugin.getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false);
        String rankColor = plugin.getConfig().getString("ranks." + rankId + ".color", "&7");
        String bracketColor = plugin.getConfig().getString("ranks." + rankId + ".bracket-color", "&8");

        // With RGB enabled, both the rank colour and the bracket colour come from getRgbColor()
        // calls, replacing the configured values.
        if (isRgb) {
            rankColor = plugin.getRgbColor();
            bracketColor = plugin.getRgbColor();
        }

        String rankChatColor = plugin.getConfig().getString("ranks." + rankId + ".chat-color", "&f");

        // Ünvan kısmı
        String rawTag = bracketColor + "[" + rankColor + prefix + bracketColor + "] &f" + player.getName();
        BaseComponent[] tagComponent = TextComponent.fromLegacyText(plugin.translateHex(rawTag));
        
        // The root component has empty text, so all visible content comes from the appended
        // extras, which pick up the hover and click events set on this root.
        TextComponent finalMessage = new TextComponent("");
        for (BaseComponent comp : tagComponent) {
            finalMessage.addExtra(comp);
        }
        
        // Tıklama ve Hover efekti (tüm mesaja uygulanır)
        BaseComponent[] hoverText = TextComponent.fromLegacyText(plugin.translateHex("&eRank: " + rankColor + prefix));
        finalMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(hoverText)));
        // Clicking the line fills the clicker's chat box with "/msg <name> " without sending it.
        finalMessage.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/msg " + player.getName() + " "));

        // A personal entry under chat-colors, written by the colour command, overrides the rank's
        // chat-color for the message text.
        String customPlayerColor = plugin.getConfig().getString("chat-colors." + player.getName().toLowerCase(), rankChatColor);
        String chatMsg = plugin.translateHex(event.getMessage());

        // Example: chat colour "&b" and message "hi" give " &8» &bhi" before translation.
        String fullMessage = " &8» " + customPlayerColor + chatMsg;
        BaseComponent[] messageComponent = TextComponent.fromLegacyText(plugin.translateHex(fullMessage));
        
        for (BaseComponent comp : messageComponent) {
            finalMessage.addExtra(comp);
        }

        // Delivered to every online player, regardless of the event's recipient set.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.spigot().sendMessage(finalMessage);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        handleJoinQuit(player, true, event);
        plugin.updateNametagAndTab(player);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        handleJoinQuit(event.getPlayer(), false, event);
    }

    private void handleJoinQuit(Player player, boolean isJoin, Object event) {
        String rankId = plugin.getConfig().getString("players." + player.getName().toLowerCase(), "none");
        if (rankId.equalsIgnoreCase("none")) return;

        String path = isJoin ? "ranks." + rankId + ".join-msg" : "ranks." + rankId + ".quit-msg";
        String msg = plugin.getConfig().getString(path, "");

        // A join template that is empty or lacks %color% is replaced by the default and saved, so
        // later joins read the rewritten value; quit templates are never rewritten, and an empty
        // one leaves the server's quit message unchanged.
        if (isJoin && (msg.isEmpty() || !msg.contains("%color%"))) {
            msg = "&8[&a+&8] %color%%prefix% %color%%player% &7joined the server!";
            plugin.getConfig().set(path, msg);
            plugin.saveConfig();
        }

        if (!msg.isEmpty()) {
            String prefix = plugin.getConfig().getString("ranks." + rankId + ".prefix", rankId).toUpperCase();
            String rColor = plugin.getConfig().getString("ranks." + rankId + ".color", "&7");
            boolean isRgb = plugin.getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false);
            if (isRgb) rColor = plugin.getRgbColor();

            msg = msg.replace("%player%", player.getName());
            msg = msg.replace("%prefix%", prefix);
            msg = msg.replace("%color%", rColor);

            String translated = plugin.translateHex(msg);

            if (isJoin) {
                ((PlayerJoinEvent) event).setJoinMessage(translated);
                // Also show it to everyone as an Action Bar message
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, 
                        TextComponent.fromLegacyText(translated));
                }
            } else {
                ((PlayerQuitEvent) event).setQuitMessage(translated);
            }
        }
    }
}
