package tr.lorrenix;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in as the stand-in server does, in a fresh plugins folder, with the operator
 * Steve online; tests then type console lines.
 */
abstract class ServerTest {
    /**
     * JUnit gives each test a fresh empty folder, so no config carries over between tests.
     */
    @TempDir
    File plugins;
    Server server;
    LorreNix plugin;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        plugin = (LorreNix) server.load();
        // Steve joins as an operator, which the rank commands require.
        server.run("join Steve op");
        steve = server.getPlayer("Steve");
    }

    void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    /** The last line a player was sent, without colour codes. */
    static String last(Player player) { return last(player, 0); }

    /** The line sent that many lines before the last, without colour codes. */
    static String last(Player player, int back) {
        List<String> lines = player.getLines();
        // An index of 0 gives the last line. Going back further than the lines sent throws.
        return ChatColor.stripColor(lines.get(lines.size() - 1 - back));
    }

    /**
     * This is null when the path is missing.
     */
    String config(String path) { return plugin.getConfig().getString(path); }
}
