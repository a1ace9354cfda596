/*
 * Runs the /rank command for server operators, sending the first argument to a handler that reads
 * or edits the plugin config under "ranks" and "players" and saves it. Ranks are stored under keys
 * like "rank_<id>", but users name them by their prefix, and getRankKey maps a typed prefix back
 * to its key. Player assignments live at "players.<lowercased name>", and "none" means no rank.
 * Handlers that change how a player looks set and save the config first, then call
 * updateNametagAndTab for the affected online players so the refresh sees the new values.
 */
package tr.lorrenix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command executor for /rank that keeps only the plugin reference, through which it reaches the
 * config, hex color translation, nametag refresh and the RGB color source.
 */
public class RankCommand implements CommandExecutor {

    private final LorreNix plugin;

    public RankCommand(LorreNix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The operator check comes before everything else, so it guards the help text and every
        // subcommand alike.
        if (!sender.isOp()) {
            sender.sendMessage(plugin.translateHex("&cYou must be a server operator (OP) to use this command!"));
            return true;
        }

        // A bare /rank prints the help panel and does nothing else.
        if (args.length == 0) {
            sender.sendMessage(plugin.translateHex("&8&m----------------------------------------------------"));
            sender.sendMessage(plugin.translateHex("&#FF0000K&#FF7F00B&#FFFF00J&#00FF00R &#0000FFT&#4B0082A&#9400D3G&#FF0000S &8- &eOP Control Panel"));
            sender.sendMessage(plugin.translateHex("&8» &e/rank menu &7- Opens the interactive GUI"));
            sender.sendMessage(plugin.translateHex("&8» &e/rank give <player> <rank> &7- Gives a rank to a player"));
            sender.sendMessage(plugin.translateHex("&8» &e/rank take <player> [rank] &7- Takes the rank from a player"));
            sender.sendMessage(plugin.translateHex("&8» &a/rank create <name> &7- Creates a new rank"));
            sender.sendMessage(plugin.translateHex("&8» &c/rank delete <name> &7- Deletes an existing rank"));
            sender.sendMessage(plugin.translateHex("&8» &b/rank settings <rank> <setting> [val] &7- Modifies rank"));
            sender.sendMessage(plugin.translateHex("  &7&o(Settings: color, bracket, prefix, chatcolor, rgb)"));
            sender.sendMessage(plugin.translateHex("&8» &d/rank effect <rank> <effect> &7- Assigns particle effect"));
            sender.sendMessage(plugin.translateHex("&8» &e/rank list &7- Shows active ranks and owners"));
            sender.sendMessage(plugin.translateHex("&8» &a/rank reload &7- Reloads plugin configuration"));
            sender.sendMessage(plugin.translateHex("&8&m----------------------------------------------------"));
            return true;
        }

        // Lowercased so that "GIVE" and "give" reach the same case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "give": return handleGive(sender, args);
            case "take": return handleTake(sender, args);
            case "list": return handleList(sender);
            case "create": return handleCreate(sender, args);
            case "delete": return handleDelete(sender, args);
            case "settings": return handleSettings(sender, args);
            case "effect": return handleEffect(sender, args);
            case "menu":
                // Non-player senders such as the console get no menu and no message, but the
                // command still returns true.
                if (sender instanceof Player) {
                    // A new GUIListener is built on each call and opens the main menu at page 1.
                    new GUIListener(plugin).openMainMenu((Player) sender, 1);
                }
                return true;
            case "reload":
                // Reloads the config from disk; the handlers here save right after each edit, so
                // their changes survive the reload.
                plugin.reloadConfig();
                sender.sendMessage(plugin.translateHex("&aPlugin successfully reloaded!"));
                return true;
            default:
                sender.sendMessage(plugin.translateHex("&cInvalid command! Type /rank for help."));
                return true;
        }
    }

    /**
     * Finds a rank key by comparing the input to each rank's prefix, ignoring case, not to the key
     * itself. With "ranks.rank_vip.prefix: VIP", the input "vip" returns "rank_vip". If two ranks
     * share a prefix, the first one in key order wins, and null comes back when there is no ranks
     * section or no match.
     */
    private String getRankKey(String input) {
        if (plugin.getConfig().getConfigurationSection("ranks") == null) return null;
        for (String key : plugin.getConfig().getConfigurationSection("ranks").getKeys(false)) {
            String prefix = plugin.getConfig().getString("ranks." + key + ".prefix", "");
            if (prefix.equalsIgnoreCase(input)) return key; 
        }
        return null;
    }

    private boolean handleCreate(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank create <rank_name>"));
            return true;
        }
        // The name is lowercased to form the key, so "/rank create Mod" makes the key "rank_mod"
        // with the prefix "MOD".
        String id = args[1].toLowerCase();
        String rankKey = "rank_" + id;

        // Both checks are needed because a prefix can be edited later, so another key may already
        // show this name as its prefix.
        if (plugin.getConfig().contains("ranks." + rankKey) || getRankKey(id) != null) {
            sender.sendMessage(plugin.translateHex("&cThis rank name or prefix is already in use!"));
            return true;
        }

        // Sets every field a new rank uses, with neutral gray colors, no effect, RGB off and an
        // empty quit message.
        plugin.getConfig().set("ranks." + rankKey + ".prefix", id.toUpperCase());
        plugin.getConfig().set("ranks." + rankKey + ".color", "&7");
        plugin.getConfig().set("ranks." + rankKey + ".bracket-color", "&8");
        plugin.getConfig().set("ranks." + rankKey + ".chat-color", "&f");
        plugin.getConfig().set("ranks." + rankKey + ".effect", "none");
        plugin.getConfig().set("ranks." + rankKey + ".rgb-enabled", false);
        plugin.getConfig().set("ranks." + rankKey + ".join-msg", "&8[&a+&8] %color%%prefix% %color%%player% &7joined the server!");
        plugin.getConfig().set("ranks." + rankKey + ".quit-msg", "");
        plugin.saveConfig();

        sender.sendMessage(plugin.translateHex("&a" + id.toUpperCase() + " &7rank successfully created! (Customize with /rank settings)"));
        return true;
    }

    private boolean handleDelete(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank delete <rank_name>"));
            return true;
        }
        // Rank names are resolved by prefix here, so a rank whose prefix was renamed is deleted by
        // its new name.
        String rankKey = getRankKey(args[1]);
        if (rankKey == null) {
            sender.sendMessage(plugin.translateHex("&cRank not found!"));
            return true;
        }

        // Setting the path to null removes the whole rank section.
        plugin.getConfig().set("ranks." + rankKey, null);

        if (plugin.getConfig().getConfigurationSection("players") != null) {
            for (String pName : plugin.getConfig().getConfigurationSection("players").getKeys(false)) {
                // Players holding the deleted key are reset to "none" rather than removed. Only
                // online players get a nametag refresh; offline ones just have their config entry
                // changed.
                if (rankKey.equals(plugin.getConfig().getString("players." + pName))) {
                    plugin.getConfig().set("players." + pName, "none");
                    Player p = Bukkit.getPlayer(pName);
                    if (p != null) plugin.updateNametagAndTab(p);
                }
            }
        }
        plugin.saveConfig();
        sender.sendMessage(plugin.translateHex("&cRank completely deleted from the system!"));
        return true;
    }

    private boolean handleEffect(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank effect <rank> <effect>"));
            sender.sendMessage(plugin.translateHex("&7Effects: none, flame, enchant, emerald, heart, portal, soul, magic, note, cloud, lava, crit, snow, aura, endrod, nautilus, campfire, nectar, ink, damage, totem"));
            return true;
        }
        String rankKey = getRankKey(args[1]);
        if (rankKey == null) {
            sender.sendMessage(plugin.translateHex("&cRank not found!"));
            return true;
        }
        // The effect is lowercased before both the check and the store, so "Flame" is saved as
        // "flame".
        String effect = args[2].toLowerCase();
        // This list and the usage text above are kept in step by hand; a name added to only one of
        // them is either refused or left unlisted.
        List<String> validEffects = Arrays.asList("none", "flame", "enchant", "emerald", "heart", "portal", "soul", "magic", "note", "cloud", "lava", "crit", "snow", "aura", "endrod", "nautilus", "campfire", "nectar", "ink", "damage", "totem");
        if (!validEffects.contains(effect)) {
            sender.sendMessage(plugin.translateHex("&cInvalid effect! Available: &e" + String.join(", ", validEffects)));
            return true;
        }
        plugin.getConfig().set("ranks." + rankKey + ".effect", effect);
        plugin.saveConfig();
        sender.sendMessage(plugin.translateHex("&aEffect '&e" + effect + "&a' successfully applied to the rank!"));
        return true;
    }

    private boolean handleSettings(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank settings <rank> <setting> [value]"));
            return true;
        }
        String rankKey = getRankKey(args[1]);
        if (rankKey == null) {
            sender.sendMessage(plugin.translateHex("&cRank not found!"));
            return true;
        }
        
        String setting = args[2].toLowerCase();
        // The value is every argument after the setting, joined by spaces, so "/rank settings vip
        // color &#FF0000 &l" gives "&#FF0000 &l".
        String value = args.length > 3 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "";

        // Only the rgb toggle may go without a value; every other setting, including unknown ones,
        // stops here when the value is empty.
        if (!setting.equals("rgb") && value.isEmpty()) {
            sender.sendMessage(plugin.translateHex("&cYou must provide a value for this setting!"));
            return true;
        }

        switch (setting) {
            case "rgb":
                // Flips the stored flag, and an absent flag counts as false, so the first toggle
                // turns RGB on.
                boolean isCurrentlyRgb = plugin.getConfig().getBoolean("ranks." + rankKey + ".rgb-enabled", false);
                plugin.getConfig().set("ranks." + rankKey + ".rgb-enabled", !isCurrentlyRgb);
                
                // Make sure the rank always has a chat color stored
                String currentChatColor = plugin.getConfig().getString("ranks." + rankKey + ".chat-color", "");
                // Fills in white when the chat color is missing or empty, so the rank keeps a
                // stored chat color after the toggle.
                if (currentChatColor.isEmpty()) {
                    plugin.getConfig().set("ranks." + rankKey + ".chat-color", "&f");
                }
                
                plugin.saveConfig();
                
                // Players are looked up by lowercased name, which matches how give and take store
                // them.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (rankKey.equals(plugin.getConfig().getString("players." + p.getName().toLowerCase()))) {
                        plugin.updateNametagAndTab(p);
                    }
                }
                
                // The message depends on the value before the flip: false means RGB was just
                // turned on.
                if (!isCurrentlyRgb) {
                    sender.sendMessage(plugin.translateHex("&aAnimated RGB Theme ENABLED! (Chat color safely preserved)"));
                } else {
                    sender.sendMessage(plugin.translateHex("&cAnimated RGB Theme DISABLED! Restored original base colors."));
                }
                return true;
                
            // Color values are stored as typed, without checking that they are valid color codes.
            case "color": plugin.getConfig().set("ranks." + rankKey + ".color", value); break;
            case "bracket": plugin.getConfig().set("ranks." + rankKey + ".bracket-color", value); break;
            case "chatcolor": plugin.getConfig().set("ranks." + rankKey + ".chat-color", value); break;
            case "prefix": 
                // Spaces are refused because getRankKey matches a single command argument, so a
                // prefix with a space could never be typed again to pick the rank.
                if (value.contains(" ")) {
                    sender.sendMessage(plugin.translateHex("&cRank names cannot contain spaces! Use underscores (_) instead."));
                    return true;
                }
                // Stored uppercased, matching the way create stores prefixes.
                plugin.getConfig().set("ranks." + rankKey + ".prefix", value.toUpperCase()); 
                break;
            // Unknown settings return before the save, so nothing is written.
            default:
                sender.sendMessage(plugin.translateHex("&cInvalid setting! (color, bracket, prefix, chatcolor, rgb)"));
                return true;
        }
        
        // Saved before the refresh loop so every refreshed nametag uses the updated settings.
        plugin.saveConfig();
        
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (rankKey.equals(plugin.getConfig().getString("players." + p.getName().toLowerCase()))) {
                plugin.updateNametagAndTab(p);
            }
        }

        sender.sendMessage(plugin.translateHex("&aRank settings successfully updated!"));
        return true;
    }

    @SuppressWarnings("deprecation")
    private boolean handleGive(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank give <player> <rank>"));
            return true;
        }
        // The target must be online; offline players cannot be given a rank through this command.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.translateHex("&cPlayer is not online!"));
            return true;
        }
        
        // The rank argument is a prefix, and the key it resolves to is what gets stored for the
        // player.
        String targetRankId = getRankKey(args[2]);
        if (targetRankId == null) {
            sender.sendMessage(plugin.translateHex("&cRank not found!"));
            return true;
        }

        String currentRank = plugin.getConfig().getString("players." + target.getName().toLowerCase(), "none");
        // Comparing against the stored key stops the same rank being given twice and skips a
        // needless save and refresh.
        if(currentRank.equalsIgnoreCase(targetRankId)) {
            sender.sendMessage(plugin.translateHex("&c" + target.getName() + " already has this rank!"));
            return true;
        }

        plugin.getConfig().set("players." + target.getName().toLowerCase(), targetRankId);
        plugin.saveConfig();
        // The refresh runs after the save so the nametag picks up the new rank.
        plugin.updateNametagAndTab(target);
        
        // The prefix is read only for the confirmation message and falls back to the raw key when
        // it is missing.
        String prefix = plugin.getConfig().getString("ranks." + targetRankId + ".prefix", targetRankId).toUpperCase();
        boolean isRgb = plugin.getConfig().getBoolean("ranks." + targetRankId + ".rgb-enabled", false);
        String color = plugin.getConfig().getString("ranks." + targetRankId + ".color", "&e");
        
        // RGB ranks show the plugin's current RGB color in the message in place of their fixed
        // color.
        String finalColor = isRgb ? plugin.getRgbColor() : color;
        
        sender.sendMessage(plugin.translateHex("&a" + target.getName() + " &7has been given the " + finalColor + prefix + " &7rank!"));
        return true;
    }

    @SuppressWarnings("deprecation")
    private boolean handleTake(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.translateHex("&cUsage: /rank take <player> [rank]"));
            return true;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.translateHex("&cPlayer is not online!"));
            return true;
        }

        // A player with no entry reads as "none" and is refused at once.
        String currentRank = plugin.getConfig().getString("players." + target.getName().toLowerCase(), "none");
        if (currentRank.equalsIgnoreCase("none")) {
            sender.sendMessage(plugin.translateHex("&c" + target.getName() + " doesn't have any rank!"));
            return true;
        }

        // The rank argument is optional; when given, it must resolve to the player's current rank,
        // so a wrong name leaves the rank in place.
        if (args.length >= 3) {
            String specifiedRank = getRankKey(args[2]);
            if (specifiedRank == null || !currentRank.equalsIgnoreCase(specifiedRank)) {
                sender.sendMessage(plugin.translateHex("&c" + target.getName() + " doesn't have the " + args[2].toUpperCase() + " rank!"));
                return true;
            }
        }

        // Taking a rank writes "none" rather than deleting the entry, the same state that delete
        // leaves behind.
        plugin.getConfig().set("players." + target.getName().toLowerCase(), "none");
        plugin.saveConfig();
        plugin.updateNametagAndTab(target);
        sender.sendMessage(plugin.translateHex("&c" + target.getName() + "'s rank has been taken!"));
        return true;
    }

    private boolean handleList(CommandSender sender) {
        sender.sendMessage(plugin.translateHex("&6&lKBJR TAGS - Ranks and Players:"));
        if (plugin.getConfig().getConfigurationSection("ranks") != null) {
            for (String key : plugin.getConfig().getConfigurationSection("ranks").getKeys(false)) {
                // With no stored prefix, the key minus "rank_" is shown, so "rank_vip" shows as
                // "VIP".
                String prefix = plugin.getConfig().getString("ranks." + key + ".prefix", key.replace("rank_", "")).toUpperCase();
                
                boolean isRgb = plugin.getConfig().getBoolean("ranks." + key + ".rgb-enabled", false);
                String color = plugin.getConfig().getString("ranks." + key + ".color", "&7");
                // Uses the same rule as give for RGB versus fixed color, so the list matches what
                // players see.
                String finalColor = isRgb ? plugin.getRgbColor() : color;
                
                List<String> playersWithRank = new ArrayList<>();
                if (plugin.getConfig().getConfigurationSection("players") != null) {
                    // The whole players section is scanned once per rank, so the cost grows with
                    // ranks times stored players, and the names shown are the stored lowercased
                    // ones.
                    for (String pName : plugin.getConfig().getConfigurationSection("players").getKeys(false)) {
                        if (key.equals(plugin.getConfig().getString("players." + pName))) {
                            playersWithRank.add(pName);
                        }
                    }
                }
                // A rank nobody holds is listed with "Nobody" rather than left out.
                String playersStr = playersWithRank.isEmpty() ? "&cNobody" : "&a" + String.join(", ", playersWithRank);
                sender.sendMessage(plugin.translateHex("&8- " + finalColor + prefix + " &8» &7Owners: " + playersStr));
            }
        }
        return true;
    }
}
