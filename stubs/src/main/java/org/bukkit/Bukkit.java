// Stand-in for Paper's org.bukkit.Bukkit, written from the plug-in's calls: static access to the one running stand-in server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
