/*
 * Checks /color, how chat is rebuilt once a player holds a rank, ranked join and quit messages,
 * the nametag team and tab name, the timed RGB and particle effects, and the placeholders, all
 * driven by console lines. Each test starts from ServerTest's fresh server with the operator Steve
 * online, so Steve can run rank commands while Alex, joined without op, shows what a player
 * without op gets.
 */
package tr.lorrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatAndTimerTest extends ServerTest {

    @Test
    void colorSetsAndResetsTheOwnChatColorForHoldersOfThePermission() {
        Player alex = server.join("Alex", false);
        // Alex has no op, so the command is refused before any colour is stored.
        run("chat Alex /color &b");
        assertEquals("You don't have permission to change your chat color!", last(alex));
        // With no argument the command answers with its usage line instead of changing anything.
        run("chat Steve /color");
        assertEquals("Usage: /color <&code/&#Hex> or /color reset", last(steve));
        run("chat Steve /color &b");
        assertEquals("&b", config("chat-colors.steve"));
        // The /renk sifirla form removes the stored colour, so the config path reads back as null.
        run("chat Steve /renk sifirla");
        assertNull(config("chat-colors.steve"));
        // Run from the console the command sends nothing back, so no console line is recorded.
        run("console color &a");
        assertTrue(server.consoleLines.isEmpty());
    }

    @Test
    void unrankedChatKeepsItsDeliveryAndRankedChatIsRebuiltAsComponents() {
        Player alex = server.join("Alex", false);
        run("chat Alex hi");
        // Without a rank the message still goes out through the server's own format, name then »
        // then text.
        assertEquals("Alex » hi", last(steve));
        run("chat Steve /rank give Steve vip", "chat Steve /color &b", "chat Steve hello");
        // The raw last line is read here, not last(...), because it holds component JSON that
        // stripping would not help.
        String line = alex.getLines().get(alex.getLines().size() - 1);
        assertTrue(line.contains("{\"color\":\"green\",\"text\":\"VIP\"}"), line);
        assertTrue(line.contains("\"hoverEvent\":{\"action\":\"show_text\",\"contents\":[{\"color\":\"yellow\",\"text\":\"Rank: \"}"), line);
        assertTrue(line.contains("\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/msg Steve \"}"), line);
        // The /color colour, aqua, wins over the rank's white chat-color.
        assertTrue(line.contains("{\"color\":\"aqua\",\"text\":\"hello\"}"), line);
    }

    @Test
    void rankedJoinAndQuitMessagesAndTheDefaultJoinMessageWrittenBack() {
        Player alex = server.join("Alex", false);
        run("chat Steve /rank give Alex vip", "chat Steve /rank create knight", "chat Steve /rank give Steve knight");
        // Both messages are set in memory only, just before the quit and rejoin that use them.
        plugin.getConfig().set("ranks.rank_knight.quit-msg", "%prefix% %player% left");
        plugin.getConfig().set("ranks.rank_knight.join-msg", "no colour here");
        run("quit Steve");
        assertEquals("KNIGHT Steve left", last(alex));
        run("join Steve op");
        // Rejoining wrote the default join template back over "no colour here", as stored in the
        // config.
        assertEquals("&8[&a+&8] %color%%prefix% %color%%player% &7joined the server!", config("ranks.rank_knight.join-msg"));
        assertEquals("[+] KNIGHT Steve joined the server!", last(alex));
        // The line before the join message is an action bar sent to Alex.
        assertTrue(last(alex, 1).startsWith("ACTION_BAR "));
        // Tab name layout: bracket colour §8, prefix colour §7, then the name in §f.
        assertEquals("§8[§7KNIGHT§8] §fSteve", server.getPlayer("Steve").getPlayerListName());
    }

    @Test
    void nametagAndTabFollowTheRankAndNoneGivesThePlainNameBack() {
        run("chat Steve /rank give Steve owner");
        // The team name is Z_ followed by the rank's config key.
        var team = server.getScoreboardManager().getMainScoreboard().getTeam("Z_rank_owner");
        assertEquals("§8[§4OWNER§8] §f", team.getPrefix());
        assertTrue(team.hasEntry("Steve"));
        assertEquals("§8[§4OWNER§8] §fSteve", steve.getPlayerListName());
        // take with no rank name removes whatever rank is held, so tab name and team both go back.
        run("chat Steve /rank take Steve");
        assertEquals("Steve", steve.getPlayerListName());
        assertNull(server.getScoreboardManager().getMainScoreboard().getEntryTeam("Steve"));
    }

    @Test
    void rgbColourMovesOnEveryFiveTicksForHoldersOfRgbRanks() {
        run("chat Steve /rank give Steve vip", "chat Steve /rank settings vip rgb", "tick");
        // The tab name is rebuilt on each colour step, so its leading hex colour shows which step
        // ran: FF7F00 after the first tick.
        assertTrue(steve.getPlayerListName().startsWith(plugin.translateHex("&#FF7F00[")));
        run("tick 5");
        // Five ticks later the next step gives FFFF00.
        assertTrue(steve.getPlayerListName().startsWith(plugin.translateHex("&#FFFF00[")));
        // Six more steps make eight in all, which wraps round to the first colour.
        run("tick 30");
        assertEquals("&#FF0000", plugin.getRgbColor());
    }

    @Test
    void particleEffectsStartAtTickTwentyAndFallBackForBuiltInRanks() {
        run("chat Steve /rank give Steve admin", "tick 19");
        // Nothing spawns through the first nineteen ticks.
        assertTrue(steve.getWorld().particles.isEmpty());
        run("tick");
        // admin has no effect set here, so it falls back to ENCHANT with a count of ten.
        assertEquals("particle ENCHANT x10 at 0.0, 66.0, 0.0", steve.getWorld().particles.get(0));
        run("chat Steve /rank effect admin heart", "tick 10");
        // Ten ticks after the first run the next one uses the newly set HEART, making the second
        // recorded line.
        assertEquals("particle HEART x1 at 0.0, 66.0, 0.0", steve.getWorld().particles.get(1));
    }

    @Test
    void placeholdersGiveTheRawAndColouredPrefix() {
        Player alex = server.join("Alex", false);
        run("chat Steve /rank give Steve vip");
        // An identifier the expansion does not answer is left as typed; rank is raw and prefix
        // keeps its colour.
        assertEquals("VIP §aVIP %lorrenix_other%", PlaceholderAPI.setPlaceholders(steve, "%lorrenix_rank% %lorrenix_prefix% %lorrenix_other%"));
        // A player without a rank gets empty strings, not the placeholder text.
        assertEquals("[] []", PlaceholderAPI.setPlaceholders(alex, "[%lorrenix_rank%] [%lorrenix_prefix%]"));
    }
}
