// Stand-in for the Minecraft server's Bukkit API: a team, whose prefix shows before its entries' name tags.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private String prefix = "";

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() { return name; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }
    /**
     * Later calls still work; Bukkit throws IllegalStateException.
     */
    public void unregister() { board.teams.remove(name); }

    /** An entry is in one team at most, so it leaves any other first. */
    public void addEntry(String entry) {
        for (Team team : board.getTeams()) team.removeEntry(entry);
        entries.add(entry);
    }
}
