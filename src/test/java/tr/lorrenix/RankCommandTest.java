/*
 * Drives every /rank subcommand and the plug-in's start through console lines, checking the
 * messages sent and the config values written. Steve, the operator from ServerTest, issues the
 * commands against Alex and other names. config(...) reads the live in-memory configuration, so a
 * change shows up without a reload.
 */
package tr.lorrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RankCommandTest extends ServerTest {

    @Test
    void startWritesTheDefaultConfigDropsOldTeamsAndWiresCommands() throws Exception {
        // A second server in its own folder starts from an empty plug-in folder.
        File folder = new File(plugins, "second");
        Server restarted = new Server(folder);
        // The team is registered before load, so its absence afterwards shows that start drops
        // leftover Z_rank_ teams.
        restarted.getScoreboardManager().getMainScoreboard().registerNewTeam("Z_rank_gone");
        restarted.load();
        // The default config, with rank_owner in it, is written to disk on start.
        assertTrue(Files.readString(folder.toPath().resolve("LorreNix/config.yml")).contains("rank_owner"));
        assertNull(restarted.getScoreboardManager().getMainScoreboard().getTeam("Z_rank_gone"));
        Player alex = restarted.join("Alex", true);
        restarted.run("chat Alex /color &b");
        // Alex joined as op here, so the colour is accepted.
        assertEquals("Your chat color is now: This Color", last(alex));
        restarted.run("chat Alex /rank give Alex vip");
        // The placeholder answers on this second server too, so the expansion is registered again
        // on start.
        assertEquals("[VIP]", PlaceholderAPI.setPlaceholders(alex, "[%lorrenix_rank%]"));
    }

    @Test
    void helpPanelIsForOperatorsOnly() {
        Player alex = server.join("Alex", false);
        run("chat Alex /rank", "chat Steve /rank");
        // The help panel is refused to players without op.
        assertEquals("You must be a server operator (OP) to use this command!", last(alex));
        assertTrue(steve.getLines().stream().anyMatch(l -> l.contains("/rank give <player> <rank>")));
        run("console rank");
        // From the console the help panel comes out as 13 lines.
        assertEquals(13, server.consoleLines.size());
    }

    @Test
    void createWritesEveryFieldAndRefusesAUsedNameOrPrefix() {
        run("chat Steve /rank create Knight");
        // The name Knight is stored under the lowercased key rank_knight, with the prefix in
        // capitals.
        assertEquals("KNIGHT", config("ranks.rank_knight.prefix"));
        assertEquals("&8[&a+&8] %color%%prefix% %color%%player% &7joined the server!", config("ranks.rank_knight.join-msg"));
        // A new rank gets an empty quit message but the full default join template.
        assertEquals("", config("ranks.rank_knight.quit-msg"));
        // The same name in another case counts as taken.
        run("chat Steve /rank create knight");
        assertEquals("This rank name or prefix is already in use!", last(steve));
        // After the prefix is changed to squire, creating a rank named squire clashes with that
        // prefix.
        run("chat Steve /rank settings knight prefix squire", "chat Steve /rank create squire");
        assertEquals("This rank name or prefix is already in use!", last(steve));
        run("chat Steve /rank create");
        assertEquals("Usage: /rank create <rank_name>", last(steve));
    }

    @Test
    void deleteResetsHoldersToNoneAndRefreshesThoseOnline() {
        Player alex = server.join("Alex", false);
        // delete matches the rank name regardless of case.
        run("chat Steve /rank give Alex vip", "chat Steve /rank delete Vip");
        assertNull(config("ranks.rank_vip"));
        // Holders are set to "none", not removed from players.
        assertEquals("none", config("players.alex"));
        // Alex is online, so his tab name is refreshed back to the bare name.
        assertEquals("Alex", alex.getPlayerListName());
        // The second delete finds nothing left.
        run("chat Steve /rank delete vip");
        assertEquals("Rank not found!", last(steve));
    }

    @Test
    void settingsChangeTheRankAndRefreshItsHolders() {
        Player alex = server.join("Alex", false);
        run("chat Steve /rank give Alex vip", "chat Steve /rank settings vip color &#00FF00",
                "chat Steve /rank settings vip bracket &1", "chat Steve /rank settings vip chatcolor &e",
                "chat Steve /rank settings vip prefix friend");
        // Bracket colour §1 wraps both brackets, the hex colour goes on the prefix, and friend is
        // shown as FRIEND.
        assertEquals("§1[§x§0§0§F§F§0§0FRIEND§1] §fAlex", alex.getPlayerListName());
        // chatcolor is stored as typed, with the & code.
        assertEquals("&e", config("ranks.rank_vip.chat-color"));
    }

    @Test
    void settingsRefuseBadInputAndRgbTogglesBack() {
        run("chat Steve /rank settings vip color");
        assertEquals("You must provide a value for this setting!", last(steve));
        // A prefix with a space is refused.
        run("chat Steve /rank settings vip prefix two words");
        assertEquals("Rank names cannot contain spaces! Use underscores (_) instead.", last(steve));
        run("chat Steve /rank settings vip size 3");
        assertEquals("Invalid setting! (color, bracket, prefix, chatcolor, rgb)", last(steve));
        run("chat Steve /rank settings nobody color &a");
        assertEquals("Rank not found!", last(steve));
        // rgb takes no value and flips the flag each time; the defaults in the two checks are
        // opposite, so a missing key fails both.
        run("chat Steve /rank settings vip rgb");
        assertTrue(plugin.getConfig().getBoolean("ranks.rank_vip.rgb-enabled", false));
        run("chat Steve /rank settings vip rgb");
        assertFalse(plugin.getConfig().getBoolean("ranks.rank_vip.rgb-enabled", true));
    }

    @Test
    void effectTakesOnlyAListedEffect() {
        run("chat Steve /rank effect vip heart");
        assertEquals("heart", config("ranks.rank_vip.effect"));
        run("chat Steve /rank effect vip sparkles");
        // An unknown effect is refused with the list of choices.
        assertTrue(last(steve).startsWith("Invalid effect! Available: none, flame"));
        // The refused effect leaves the earlier one in place.
        assertEquals("heart", config("ranks.rank_vip.effect"));
    }

    @Test
    void giveFindsTheRankByPrefixAndRefusesOfflineUnknownAndAlreadyHeld() {
        Player alex = server.join("Alex", false);
        // The player name is matched regardless of case and the rank is found by its prefix in any
        // case.
        run("chat Steve /rank give alex aDmIn");
        assertEquals("rank_admin", config("players.alex"));
        assertEquals("Alex has been given the ADMIN rank!", last(steve));
        // Giving a rank also puts the player into that rank's team.
        assertEquals("Z_rank_admin", server.getScoreboardManager().getMainScoreboard().getEntryTeam("Alex").getName());
        run("chat Steve /rank give Alex admin");
        assertEquals("Alex already has this rank!", last(steve));
        run("chat Steve /rank give Alex king");
        assertEquals("Rank not found!", last(steve));
        run("chat Steve /rank give Herobrine vip");
        assertEquals("Player is not online!", last(steve));
    }

    @Test
    void takeRefusesARankThatIsNotHeld() {
        server.join("Alex", false);
        // Taking a rank that is not the held one is refused, and the held rank stays.
        run("chat Steve /rank give Alex vip", "chat Steve /rank take Alex admin");
        assertEquals("Alex doesn't have the ADMIN rank!", last(steve));
        assertEquals("rank_vip", config("players.alex"));
        run("chat Steve /rank take Alex vip");
        assertEquals("none", config("players.alex"));
        // Without a rank name, take on a player holding none is refused.
        run("chat Steve /rank take Alex");
        assertEquals("Alex doesn't have any rank!", last(steve));
    }

    @Test
    void listShowsEachRankWithItsHoldersOfflineIncluded() {
        // Alex quits before the list, so holders come from the stored players, not just those
        // online.
        run("join Alex", "chat Steve /rank give Alex vip", "quit Alex", "chat Steve /rank list");
        // Offline holders appear by their lowercased config key.
        assertTrue(steve.getLines().contains(plugin.translateHex("&8- &aVIP &8» &7Owners: &aalex")));
        // A rank nobody holds is listed with Nobody, one line before the last.
        assertEquals("- ADMIN » Owners: Nobody", last(steve, 1));
    }

    @Test
    void reloadReadsTheConfigFromDisk() throws Exception {
        File file = new File(plugins, "LorreNix/config.yml");
        // Only the file on disk changes here, so the new prefix shows up only after the reload.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("prefix: VIP", "prefix: GOLD"));
        run("chat Steve /rank reload");
        assertEquals("GOLD", config("ranks.rank_vip.prefix"));
    }
}
