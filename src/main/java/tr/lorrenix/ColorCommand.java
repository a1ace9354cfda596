/*
 * Lets a player with lorrenix.color set or clear a personal chat colour stored under
 * "chat-colors.<lowercased name>", which the chat listener prefers over the rank's chat colour.
 */
package tr.lorrenix;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ColorCommand implements CommandExecutor {
    private final LorreNix plugin;

    public ColorCommand(LorreNix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get no reply, and returning true keeps the command usage from being
        // shown.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        if (!player.hasPermission("lorrenix.color")) {
            player.sendMessage(plugin.translateHex("&cYou don't have permission to change your chat color!"));
            return true;
        }

        if (args.length == 0) {
            // The example codes are added untranslated, or "&c" in "&code" would turn into a colour.
            player.sendMessage(plugin.translateHex("&cUsage: /color <") + "&code/&#Hex>" + plugin.translateHex(" &7or &c/color reset"));
            return true;
        }

        // Setting the key to null removes it, so chat falls back to the rank's chat-color.
        if (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("sifirla")) {
            plugin.getConfig().set("chat-colors." + player.getName().toLowerCase(), null);
            plugin.saveConfig();
            player.sendMessage(plugin.translateHex("&aYour chat color has been reset to default!"));
            return true;
        }

        String colorCode = args[0];
        // The first argument is stored exactly as typed and is the only one read; any extra
        // arguments are ignored.
        plugin.getConfig().set("chat-colors." + player.getName().toLowerCase(), colorCode);
        plugin.saveConfig();
        // The code is placed right before "This Color" so the sample text shows in the chosen
        // colour.
        player.sendMessage(plugin.translateHex("&aYour chat color is now: " + colorCode + "This Color"));
        return true;
    }
}
