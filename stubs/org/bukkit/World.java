// Stand-in for the Minecraft server's Bukkit API: the one world, which records the particles spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
    public final List<String> particles = new ArrayList<>();

    /**
     * The offsets and extra are ignored here, unlike on the real server.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        String line = "particle " + particle + " x" + count + " at " + location;
        particles.add(line);
        Bukkit.getServer().show(line);
    }
}
