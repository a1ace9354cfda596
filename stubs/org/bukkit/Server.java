// Stand-in for the Minecraft server that hosts Bukkit plug-ins; no registry serves the real one.
// It loads the plug-in through plugin.yml and its main method is a console: one action a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** Whether what players see is printed, as the console does. */
    public boolean echo;
    final List<Player> players = new ArrayList<>();
    private final File pluginsFolder;
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final World world = new World();
    public final List<String> consoleLines = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { consoleLines.add(message); show("console | " + message); }
        @Override public boolean isOp() { return true; }
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new Server replaces the static one, so a test can start a second server; Bukkit's
        // own setServer refuses to set the server twice.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.echo = true;
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) server.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Reads plugin.yml, makes its commands, creates the main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
            Command command = new Command((String) entry.getValue().getOrDefault("usage", "/<command>"));
            commands.put(entry.getKey(), command);
            for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of())) {
                commands.put(String.valueOf(alias), command);
            }
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        plugin.onEnable();
        pluginManager.enabled.add(name);
        return plugin;
    }

    /** Runs one console line: join, quit, chat, console, click, tick, tab or papi. */
    public void run(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> quit(getPlayer(words[1]));
            case "chat" -> chat(getPlayer(words[1]), words[2]);
            case "console" -> dispatch(console, line.substring("console ".length()));
            case "click" -> click(getPlayer(words[1]), Integer.parseInt(words[2]));
            case "tick" -> scheduler.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "tab" -> players.forEach(p -> {
                var team = scoreboardManager.getMainScoreboard().getEntryTeam(p.getName());
                System.out.println("tab " + p.getName() + ": " + ChatColor.stripColor(p.getPlayerListName())
                        + " | team: " + (team == null ? "none" : team.getName() + " " + ChatColor.stripColor(team.getPrefix())));
            });
            case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(getPlayer(words[1]), words[2]));
            default -> System.out.println("Actions: join <name> [op], quit <name>, chat <name> <text>, console <command>, "
                    + "click <name> <slot>, tick [n], tab, papi <name> <text>");
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
        return player;
    }

    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player);
        broadcast(event.getQuitMessage());
    }

    /** The player types a line: a command when it starts with /, chat otherwise. */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        // The format is filled with the login name and the message goes to every online player;
        // Bukkit uses the display name and sends only to the event's recipients.
        if (!event.isCancelled()) broadcast(String.format(event.getFormat(), player.getName(), event.getMessage()));
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
        }
    }

    public InventoryClickEvent click(Player player, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, slot);
        pluginManager.callEvent(event);
        return event;
    }

    private void broadcast(String message) {
        if (message == null || message.isEmpty()) return;
        for (Player p : new ArrayList<>(players)) p.sendMessage(message);
    }

    public void show(String line) {
        if (echo) System.out.println(ChatColor.stripColor(line));
    }

    /**
     * Only an exact name, ignoring case, is found here; Bukkit's getPlayer also matches an online
     * name that starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player p : players) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public Command getCommand(String name) { return commands.get(name); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public World getWorld() { return world; }
}
