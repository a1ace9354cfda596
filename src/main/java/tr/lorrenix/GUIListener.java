/*
 * Builds two paged 54-slot chest menus for assigning ranks: a list of online players shown as
 * heads, and a list of configured ranks for one chosen player. Both menus put glass in the top and
 * bottom rows, up to 36 entries in slots 9 to 44, and page arrows in slots 45 and 53. onClick
 * recognises each menu only by its colour-stripped title and reads the page number and target name
 * back out of that title, so the titles built by the open methods and the parsing in onClick must
 * change together. Picking a rank or the clear button writes "players.<lowercased name>" and saves
 * the config.
 */
package tr.lorrenix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIListener implements Listener {
    private final LorreNix plugin;

    public GUIListener(LorreNix plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the given 1-based page of the online player list; the title "Online Players (#page)"
     * is what onClick matches and parses.
     */
    public void openMainMenu(Player player, int page) {
        Inventory inv = Bukkit.createInventory(null, 54, plugin.translateHex("&8Online Players &8(#" + page + ")"));

        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        // The top row (slots 0-8) and the bottom row (45-53) are filler; arrows placed later
        // overwrite slots 45 and 53.
        for (int i = 0; i < 9; i++) inv.setItem(i, glass);
        for (int i = 45; i < 54; i++) inv.setItem(i, glass);

        // The list is a snapshot taken on every open, so a page reflects who is online at that
        // moment.
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        int totalPlayers = players.size();
        int maxPerPage = 36;
        // Example: 37 players give ceil(37 / 36) = 2 pages; page 2 has start 36 and end 37, so one
        // head lands in slot 9.
        int totalPages = (int) Math.ceil((double) totalPlayers / maxPerPage);
        // With nobody to list, the count is still 1, so page 1 shows no Next arrow.
        if (totalPages == 0) totalPages = 1;

        int start = (page - 1) * maxPerPage;
        int end = Math.min(start + maxPerPage, totalPlayers);

        int slot = 9;
        for (int i = start; i < end; i++) {
            Player p = players.get(i);
            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            if (meta != null) {
                meta.setOwningPlayer(p);
                // onClick strips colour from this name to find the target player, so the displayed
                // name must stay the bare player name.
                meta.setDisplayName(plugin.translateHex("&a" + p.getName()));
                
                // Unranked players show "&7None"; otherwise the rank's colour (or getRgbColor()
                // when RGB is on) precedes its uppercased prefix, which defaults to the rank id.
                String rankId = plugin.getConfig().getString("players." + p.getName().toLowerCase(), "none");
                String displayRank;
                if (rankId.equalsIgnoreCase("none")) {
                    displayRank = "&7None";
                } else {
                    String color = plugin.getConfig().getString("ranks." + rankId + ".color", "&e");
                    boolean isRgb = plugin.getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false);
                    String finalColor = isRgb ? plugin.getRgbColor() : color;
                    String prefix = plugin.getConfig().getString("ranks." + rankId + ".prefix", rankId).toUpperCase();
                    displayRank = finalColor + prefix;
                }

                meta.setLore(Arrays.asList(
                    plugin.translateHex("&7Current Rank: " + displayRank),
                    "",
                    plugin.translateHex("&eClick to manage rank!")
                ));
                skull.setItemMeta(meta);
            }
            // Slots run from 9 upward, and with at most 36 entries per page the last one used is
            // 44.
            inv.setItem(slot++, skull);
        }

        if (page > 1) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta pMeta = prev.getItemMeta();
            pMeta.setDisplayName(plugin.translateHex("&e&lPrevious Page"));
            prev.setItemMeta(pMeta);
            inv.setItem(45, prev);
        }

        // The Next arrow is shown only while a later page exists.
        if (page < totalPages) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta nMeta = next.getItemMeta();
            nMeta.setDisplayName(plugin.translateHex("&e&lNext Page"));
            next.setItemMeta(nMeta);
            inv.setItem(53, next);
        }

        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1f, 1f);
        player.openInventory(inv);
    }

    /**
     * Opens a page of rank choices for targetName; the title embeds both the name and the page so
     * onClick can recover them without other state.
     */
    public void openRankSelectionMenu(Player player, String targetName, int page) {
        Inventory inv = Bukkit.createInventory(null, 54, plugin.translateHex("&8Select Rank: &a" + targetName + " &8(#" + page + ")"));

        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        glassMeta.setDisplayName(" ");
        glass.setItemMeta(glassMeta);

        for (int i = 0; i < 9; i++) inv.setItem(i, glass);
        for (int i = 45; i < 54; i++) inv.setItem(i, glass);

        List<String> rankKeys = new ArrayList<>();
        // Without a ranks section the list stays empty, and the menu shows only fillers and the
        // clear button, with no arrows.
        if (plugin.getConfig().getConfigurationSection("ranks") != null) {
            // getKeys(false) yields only the direct rank ids, not their nested settings.
            rankKeys.addAll(plugin.getConfig().getConfigurationSection("ranks").getKeys(false));
        }

        int totalRanks = rankKeys.size();
        int maxPerPage = 36;
        int totalPages = (int) Math.ceil((double) totalRanks / maxPerPage);
        if (totalPages == 0) totalPages = 1;

        int start = (page - 1) * maxPerPage;
        int end = Math.min(start + maxPerPage, totalRanks);

        int slot = 9;
        for (int i = start; i < end; i++) {
            String rankKey = rankKeys.get(i);
            String prefix = plugin.getConfig().getString("ranks." + rankKey + ".prefix", rankKey).toUpperCase();
            String color = plugin.getConfig().getString("ranks." + rankKey + ".color", "&7");
            String bracketColor = plugin.getConfig().getString("ranks." + rankKey + ".bracket-color", "&8");
            boolean isRgb = plugin.getConfig().getBoolean("ranks." + rankKey + ".rgb-enabled", false);
            String effect = plugin.getConfig().getString("ranks." + rankKey + ".effect", "");
            
            // An empty or "none" effect is shown as a built-in default for rank_owner, rank_admin
            // and rank_vip; the value only appears in the lore and is not written back.
            if (effect.isEmpty() || effect.equalsIgnoreCase("none")) {
                if (rankKey.equalsIgnoreCase("rank_owner")) effect = "flame";
                else if (rankKey.equalsIgnoreCase("rank_admin")) effect = "enchant";
                else if (rankKey.equalsIgnoreCase("rank_vip")) effect = "emerald";
                else effect = "none";
            }

            // RGB ranks are previewed with one fixed hex colour rather than with getRgbColor().
            String dispColor = isRgb ? "&#FF0000" : color;
            String dispBracket = isRgb ? "&#FF0000" : bracketColor;

            ItemStack rankItem = new ItemStack(Material.NAME_TAG);
            ItemMeta meta = rankItem.getItemMeta();
            meta.setDisplayName(plugin.translateHex(dispColor + prefix));
            List<String> lore = new ArrayList<>();
            lore.add(plugin.translateHex("&7Click to give this rank to"));
            lore.add(plugin.translateHex("&a" + targetName + "&7."));
            
            lore.add(plugin.translateHex("&8» &7Bracket Color: " + dispBracket + "██ &7(RGB: " + (isRgb ? "&aYes" : "&cNo") + ")"));
            lore.add(plugin.translateHex("&8» &7Text Color: " + dispColor + "██ &7(RGB: " + (isRgb ? "&aYes" : "&cNo") + ")"));
            lore.add(plugin.translateHex("&8» &7Effect: &b" + effect));
            
            lore.add("");
            // This must stay the last lore line, because onClick reads the rank id from the last
            // line after stripping colour and removing "ID: ".
            lore.add(plugin.translateHex("&8ID: " + rankKey));
            meta.setLore(lore);
            rankItem.setItemMeta(meta);
            inv.setItem(slot++, rankItem);
        }

        if (page > 1) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta pMeta = prev.getItemMeta();
            pMeta.setDisplayName(plugin.translateHex("&e&lPrevious Page"));
            prev.setItemMeta(pMeta);
            inv.setItem(45, prev);
        }

        if (page < totalPages) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta nMeta = next.getItemMeta();
            nMeta.setDisplayName(plugin.translateHex("&e&lNext Page"));
            next.setItemMeta(nMeta);
            inv.setItem(53, next);
        }

        // Remove Rank Button in the center of the bottom row
        ItemStack clearItem = new ItemStack(Material.BARRIER);
        ItemMeta clearMeta = clearItem.getItemMeta();
        clearMeta.setDisplayName(plugin.translateHex("&c&lClear Rank"));
        List<String> clearLore = new ArrayList<>();
        clearLore.add(plugin.translateHex("&7Removes the player's current rank"));
        clearMeta.setLore(clearLore);
        clearItem.setItemMeta(clearMeta);
        // Slot 49 sits in the middle of the bottom row, so the clear button replaces a filler
        // pane.
        inv.setItem(49, clearItem);

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Both menus are matched on the colour-stripped title because the titles are built with
        // colour codes.
        String title = event.getView().getTitle();
        String cleanTitle = ChatColor.stripColor(title);

        if (cleanTitle.startsWith("Online Players (#")) {
            // The event is cancelled before any other check, so no item can be taken from or
            // placed into the menu, including clicks on fillers or empty slots.
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            // Empty slots and items without meta are ignored.
            if (clicked == null || clicked.getItemMeta() == null) return;

            Player player = (Player) event.getWhoClicked();

            if (clicked.getType() == Material.BLACK_STAINED_GLASS_PANE) return;

            if (clicked.getType() == Material.ARROW) {
                String disp = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                // Example: "Online Players (#3)" yields the text between "(#" and the final ")",
                // which is "3".
                int currentPage = Integer.parseInt(cleanTitle.substring(cleanTitle.lastIndexOf("(#") + 2, cleanTitle.length() - 1));
                
                // Arrows are told apart by whether their stripped display names contain "Next" or
                // "Previous".
                if (disp.contains("Next")) {
                    openMainMenu(player, currentPage + 1);
                } else if (disp.contains("Previous")) {
                    openMainMenu(player, currentPage - 1);
                }
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                return;
            }

            if (clicked.getType() == Material.PLAYER_HEAD) {
                // The target name is taken from the head's display name, so a rank can still be
                // chosen for a player who logs off before the click.
                String targetName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                // The rank menu always opens at page 1.
                openRankSelectionMenu(player, targetName, 1);
            }
        } else if (cleanTitle.startsWith("Select Rank: ")) {
            event.setCancelled(true);
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getItemMeta() == null) return;

            Player player = (Player) event.getWhoClicked();

            if (clicked.getType() == Material.BLACK_STAINED_GLASS_PANE) return;

            // Read the target name and current page from the title
            int offset = 13; // "Select Rank: " length
            int hashIdx = cleanTitle.lastIndexOf("(#");
            // Example: "Select Rank: Steve (#2)" gives substring(13, 19) = "Steve ", which is
            // trimmed to "Steve", and the page parses as 2.
            String targetName = cleanTitle.substring(offset, hashIdx).trim();
            int currentPage = Integer.parseInt(cleanTitle.substring(hashIdx + 2, cleanTitle.length() - 1));

            if (clicked.getType() == Material.ARROW) {
                String disp = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
                if (disp.contains("Next")) {
                    openRankSelectionMenu(player, targetName, currentPage + 1);
                } else if (disp.contains("Previous")) {
                    openRankSelectionMenu(player, targetName, currentPage - 1);
                }
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                return;
            }

            if (clicked.getType() == Material.BARRIER) {
                // Clearing writes "none" instead of removing the key, and every lookup in these
                // listeners treats "none" as unranked.
                plugin.getConfig().set("players." + targetName.toLowerCase(), "none");
                plugin.saveConfig();
                // An offline target only gets the config change; the nametag refresh runs only for
                // an online player.
                Player targetPlayer = Bukkit.getPlayer(targetName);
                if (targetPlayer != null) plugin.updateNametagAndTab(targetPlayer);

                player.sendMessage(plugin.translateHex("&c" + targetName + "'s rank has been cleared!"));
                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_PLACE, 1f, 1f);
                player.closeInventory();
                return;
            }

            if (clicked.getType() == Material.NAME_TAG) {
                List<String> lore = clicked.getItemMeta().getLore();
                if (lore == null || lore.isEmpty()) return;
                // The rank id comes from the last lore line written by openRankSelectionMenu;
                // items whose last line lacks the "ID: " marker are ignored.
                String lastLine = ChatColor.stripColor(lore.get(lore.size() - 1));
                if (lastLine.startsWith("ID: ")) {
                    String rankId = lastLine.replace("ID: ", "");
                    String currentRank = plugin.getConfig().getString("players." + targetName.toLowerCase(), "none");

                    // The ranks are compared ignoring case, as rank ids are tested elsewhere, and
                    // an unchanged rank closes the menu without saving.
                    if (currentRank.equalsIgnoreCase(rankId)) {
                        player.sendMessage(plugin.translateHex("&c" + targetName + " already has this rank!"));
                        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                        player.closeInventory();
                        return;
                    }

                    // The rank is stored under the lowercased name, which is the same key the chat
                    // and join handlers read.
                    plugin.getConfig().set("players." + targetName.toLowerCase(), rankId);
                    plugin.saveConfig();

                    Player targetPlayer = Bukkit.getPlayer(targetName);
                    if (targetPlayer != null) {
                        plugin.updateNametagAndTab(targetPlayer);
                        targetPlayer.playSound(targetPlayer.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
                        // Spawns 100 totem particles, spread by 0.5, 1.0 and 0.5 around a point
                        // one block above the target's feet.
                        targetPlayer.spawnParticle(Particle.TOTEM_OF_UNDYING, targetPlayer.getLocation().add(0, 1, 0), 100, 0.5, 1.0, 0.5, 0.1);
                    }

                    String prefix = plugin.getConfig().getString("ranks." + rankId + ".prefix", rankId).toUpperCase();
                    boolean isRgb = plugin.getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false);
                    String color = plugin.getConfig().getString("ranks." + rankId + ".color", "&e");
                    // The confirmation colour follows the same RGB rule as chat, with "&e" as the
                    // fallback colour here.
                    String finalColor = isRgb ? plugin.getRgbColor() : color;

                    player.sendMessage(plugin.translateHex("&a" + targetName + " &7has been given the " + finalColor + prefix + " &7rank!"));
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                    player.closeInventory();
                }
            }
        }
    }
}
