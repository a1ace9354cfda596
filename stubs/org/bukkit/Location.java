// Stand-in for the Minecraft server's Bukkit API: a point in the world.
package org.bukkit;

public class Location {
    private double x;
    private double y;
    private double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves this location and returns it, so calls can be chained. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public String toString() { return x + ", " + y + ", " + z; }
}
