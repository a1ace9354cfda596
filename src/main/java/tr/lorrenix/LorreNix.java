/*
 * Tags each ranked player with a colored bracket prefix in the tab list and on a main-scoreboard
 * team, and spawns rank particles around them. Ranks come from config: "players.<lowercase name>"
 * holds a rank id, and "ranks.<id>.*" holds the prefix, colors, rgb flag and effect. onEnable
 * clears stale "Z_" teams, wires up the commands and listeners, then starts two repeating tasks.
 * One task advances rgbTick and refreshes RGB ranks through updateNametagAndTab, which builds its
 * prefix with translateHex. rgbTick is shared state read by getRgbColor, so every RGB player shows
 * the same color on a given tick.
 */
package tr.lorrenix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class LorreNix extends JavaPlugin {

    /**
     * Matches "&#" followed by six hex digits; group 1 captures the digits for translateHex.
     */
    private final Pattern hexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})");
    /**
     * Cycle of colors for RGB ranks, written in the "&#RRGGBB" form that hexPattern accepts.
     */
    public final String[] rgbColors = {"&#FF0000", "&#FF7F00", "&#FFFF00", "&#00FF00", "&#00FFFF", "&#0000FF", "&#8B00FF", "&#FF00FF"};
    /**
     * Index into rgbColors, kept in range 0 to length-1 by the modulo in the first timer.
     */
    public int rgbTick = 0;

    /**
     * Every call within the same tick returns the same entry, so all RGB ranks change color
     * together.
     */
    public String getRgbColor() { return rgbColors[rgbTick]; }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // updateNametagAndTab creates the teams named "Z_". Removing them at startup drops entries
        // left from an earlier run, and they are made again on the next refresh.
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Team t : board.getTeams()) {
            if (t.getName().startsWith("Z_")) t.unregister();
        }

        // getCommand returns null when the command is not declared in plugin.yml, so each executor
        // is set only when its command exists.
        if (getCommand("rank") != null) {
            getCommand("rank").setExecutor(new RankCommand(this));
        }
        if (getCommand("renk") != null) {
            getCommand("renk").setExecutor(new ColorCommand(this));
        }

        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        // PlaceholderAPI is only a soft dependency, so the expansion is registered when it is there.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) new PlaceholderHook(this).register();

        // RGB rengini ilerletir ve RGB rütbeli oyuncuları yeniler
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Runs every 5 ticks from tick 0, so with 8 colors the cycle repeats every 40 ticks.
            // Example: rgbTick 7 becomes (7+1)%8 = 0.
            rgbTick = (rgbTick + 1) % rgbColors.length;
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Names are lowercased to match the config keys; a player with no entry falls back
                // to "none".
                String rankId = getConfig().getString("players." + p.getName().toLowerCase(), "none");
                // Only RGB ranks are refreshed here. Other ranks keep their prefix until
                // updateNametagAndTab is called for them.
                if (!rankId.equalsIgnoreCase("none") && getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false)) {
                    updateNametagAndTab(p);
                }
            }
        }, 0L, 5L);

        // The particle task starts after 20 ticks and then repeats every 10.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                String rankId = getConfig().getString("players." + p.getName().toLowerCase(), "none");
                if (rankId.equalsIgnoreCase("none")) continue;

                String effect = getConfig().getString("ranks." + rankId + ".effect", "");
                // An empty effect key falls back to a built-in effect for three rank ids. Any
                // other id gets "none", which matches no case below and spawns nothing.
                if (effect.isEmpty()) {
                    if (rankId.equalsIgnoreCase("rank_owner")) effect = "flame";
                    else if (rankId.equalsIgnoreCase("rank_admin")) effect = "enchant";
                    else if (rankId.equalsIgnoreCase("rank_vip")) effect = "emerald";
                    else effect = "none";
                }

                // Unknown effect names match no case and spawn nothing. Each case offsets the
                // spawn point from the player's feet, from 0.1 at the ground up to 2.0 above the
                // head, and passes a count, the x/y/z spread and a speed.
                switch (effect.toLowerCase()) {
                    case "flame" -> p.getWorld().spawnParticle(Particle.FLAME, p.getLocation().add(0, 0.1, 0), 3, 0.2, 0, 0.2, 0.01);
                    case "soul" -> p.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, p.getLocation().add(0, 0.1, 0), 3, 0.2, 0, 0.2, 0.01);
                    case "enchant" -> p.getWorld().spawnParticle(Particle.ENCHANT, p.getLocation().add(0, 2.0, 0), 10, 0.3, 0.3, 0.3, 0.1);
                    case "totem" -> p.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, p.getLocation().add(0, 1.0, 0), 5, 0.4, 0.5, 0.4, 0.1);
                    case "magic" -> p.getWorld().spawnParticle(Particle.WITCH, p.getLocation().add(0, 1.0, 0), 5, 0.3, 0.5, 0.3, 0.01);
                    case "note" -> p.getWorld().spawnParticle(Particle.NOTE, p.getLocation().add(0, 2.0, 0), 2, 0.3, 0.3, 0.3, 1.0);
                    case "cloud" -> p.getWorld().spawnParticle(Particle.CLOUD, p.getLocation().add(0, 0.1, 0), 5, 0.3, 0, 0.3, 0.01);
                    case "lava" -> p.getWorld().spawnParticle(Particle.LAVA, p.getLocation().add(0, 0.1, 0), 2, 0.2, 0, 0.2, 0.01);
                    case "crit" -> p.getWorld().spawnParticle(Particle.CRIT, p.getLocation().add(0, 1.0, 0), 5, 0.3, 0.5, 0.3, 0.01);
                    case "heart" -> p.getWorld().spawnParticle(Particle.HEART, p.getLocation().add(0, 2.0, 0), 1, 0.3, 0.3, 0.3, 0.1);
                    case "emerald" -> p.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, p.getLocation().add(0, 1.0, 0), 2, 0.3, 0.5, 0.3, 0.01);
                    case "snow" -> p.getWorld().spawnParticle(Particle.SNOWFLAKE, p.getLocation().add(0, 2.0, 0), 5, 0.3, 0.3, 0.3, 0.02);
                    case "aura" -> p.getWorld().spawnParticle(Particle.WHITE_ASH, p.getLocation().add(0, 1.0, 0), 15, 0.5, 0.5, 0.5, 0.01);
                    case "portal" -> p.getWorld().spawnParticle(Particle.PORTAL, p.getLocation().add(0, 1.0, 0), 15, 0.5, 0.5, 0.5, 0.1);
                    case "endrod" -> p.getWorld().spawnParticle(Particle.END_ROD, p.getLocation().add(0, 2.0, 0), 3, 0.3, 0.3, 0.3, 0.01);
                    case "nautilus" -> p.getWorld().spawnParticle(Particle.NAUTILUS, p.getLocation().add(0, 1.0, 0), 5, 0.5, 0.5, 0.5, 0.01);
                    case "campfire" -> p.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, p.getLocation().add(0, 0.1, 0), 3, 0.2, 0, 0.2, 0.02);
                    case "nectar" -> p.getWorld().spawnParticle(Particle.FALLING_NECTAR, p.getLocation().add(0, 2.0, 0), 4, 0.3, 0.3, 0.3, 0.01);
                    case "ink" -> p.getWorld().spawnParticle(Particle.SQUID_INK, p.getLocation().add(0, 0.1, 0), 5, 0.3, 0, 0.3, 0.01);
                    case "damage" -> p.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, p.getLocation().add(0, 1.5, 0), 3, 0.4, 0.5, 0.4, 0.01);
                }
            }
        }, 20L, 10L);
    }

    /**
     * Syncs one player's tab-list name and team prefix with their configured rank. For "none" it
     * resets the tab name and removes the player from whichever team holds them.
     */
    public void updateNametagAndTab(Player player) {
        String rankId = getConfig().getString("players." + player.getName().toLowerCase(), "none");
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();

        if (rankId.equalsIgnoreCase("none")) {
            player.setPlayerListName(player.getName());
            Team team = board.getEntryTeam(player.getName());
            if (team != null) team.removeEntry(player.getName());
            return;
        }

        // Prefix text is uppercased, and a rank without a prefix shows "RANK".
        String prefix = getConfig().getString("ranks." + rankId + ".prefix", "RANK").toUpperCase();
        boolean isRgb = getConfig().getBoolean("ranks." + rankId + ".rgb-enabled", false);
        String color = getConfig().getString("ranks." + rankId + ".color", "&7");
        String bracketColor = getConfig().getString("ranks." + rankId + ".bracket-color", "&8");

        // RGB ranks replace both colors with the current cycle entry, so the text and the brackets
        // share one color.
        if (isRgb) {
            color = getRgbColor();
            bracketColor = getRgbColor();
        }

        // Example: color "&c", bracket color "&8" and prefix "ADMIN" give "&8[&cADMIN&8] &f"
        // before translation.
        String fullPrefix = bracketColor + "[" + color + prefix + bracketColor + "] &f";
        player.setPlayerListName(translateHex(fullPrefix + player.getName()));

        String teamName = "Z_" + rankId;
        // Team names are cut to 16 characters, so only the first 14 characters of the rank id
        // count toward the name.
        if (teamName.length() > 16) teamName = teamName.substring(0, 16);

        Team team = board.getTeam(teamName);
        // Teams are reused across calls and only the prefix is rewritten each time, which lets the
        // RGB timer recolor a team without registering it again.
        if (team == null) team = board.registerNewTeam(teamName);

        team.setPrefix(translateHex(fullPrefix));
        // The entry is not added again when the player is already on the team, as happens on every
        // RGB refresh.
        if (!team.hasEntry(player.getName())) team.addEntry(player.getName());
    }

    /**
     * Converts "&#RRGGBB" into the "§x§R§R§G§G§B§B" form, then translates ordinary "&" codes. A
     * null input gives an empty string.
     */
    public String translateHex(String text) {
        if (text == null) return "";
        Matcher matcher = hexPattern.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group(1);
            // Each hex digit gets its own § marker. Example: "&#1A2B3C" becomes "§x§1§A§2§B§3§C".
            matcher.appendReplacement(buffer, "§x§" + group.charAt(0) + "§" + group.charAt(1) + "§" + group.charAt(2) + "§" + group.charAt(3) + "§" + group.charAt(4) + "§" + group.charAt(5));
        }
        // The tail after the last match is appended before the "&" codes are translated, so plain
        // codes anywhere in the text are converted.
        return ChatColor.translateAlternateColorCodes('&', matcher.appendTail(buffer).toString());
    }
}
