/*
 * Checks the rank menu by clicking: the page of online players' heads, the rank page a head opens,
 * the barrier that clears a rank, paging once the heads overflow, and translateHex. Titles are
 * compared with colours stripped, since the tests tell the menus apart by their titles.
 */
package tr.lorrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {

    private String title() { return ChatColor.stripColor(steve.getOpenInventory().getTitle()); }

    private Inventory menu() { return steve.getOpenInventory().getTopInventory(); }

    @Test
    void menuGivesAndClearsARankFromThePlayersHead() {
        // Heads follow join order from slot 9, so Steve is at 9 and Alex at 10.
        run("join Alex", "chat Steve /rank give Alex vip", "chat Steve /rank menu");
        assertEquals("Online Players (#1)", title());
        assertEquals(Material.PLAYER_HEAD, menu().getItem(10).getType());
        assertEquals("Current Rank: VIP", ChatColor.stripColor(menu().getItem(10).getItemMeta().getLore().get(0)));
        // The click is cancelled, so the head is not taken out of the menu.
        assertTrue(server.click(steve, 10).isCancelled());
        assertEquals("Select Rank: Alex (#1)", title());
        assertEquals(Material.BARRIER, menu().getItem(49).getType());
        // On the rank page slot 9 holds the first rank, owner, and picking it also closes the
        // menu.
        assertTrue(server.click(steve, 9).isCancelled());
        assertEquals("rank_owner", config("players.alex"));
        assertNull(steve.getOpenInventory());
        run("chat Steve /rank menu", "click Steve 10", "click Steve 49");
        assertEquals("none", config("players.alex"));
        // The cleared message is one line before the last one sent to Steve.
        assertEquals("Alex's rank has been cleared!", last(steve, 1));
    }

    @Test
    void thirtySevenPlayersGiveANextArrowAndASecondPage() {
        // Steve plus 36 more makes 37 players; slots 9 to 44 hold 36 heads, so P36, the 37th,
        // spills onto page two.
        for (int i = 1; i < 37; i++) server.join("P" + i, false);
        run("chat Steve /rank menu");
        assertEquals(Material.ARROW, menu().getItem(53).getType());
        assertEquals(Material.PLAYER_HEAD, menu().getItem(44).getType());
        run("click Steve 53");
        assertEquals("Online Players (#2)", title());
        assertEquals("P36", ChatColor.stripColor(menu().getItem(9).getItemMeta().getDisplayName()));
        // Page two holds only P36, so slot 10 is empty.
        assertNull(menu().getItem(10));
        // Slot 45 holds the arrow back to page one.
        assertEquals(Material.ARROW, menu().getItem(45).getType());
    }

    @Test
    void translateHexTurnsHexIntoSectionForm() {
        // Each hex digit gets its own § and keeps its case, and the &l after it becomes §l.
        assertEquals("§x§F§F§0§0§a§aHi §lyou", plugin.translateHex("&#FF00aaHi &lyou"));
    }
}
