/*
 * Plugin entry point: on enable it stores a static instance, loads configuration and player
 * storage, and finds or creates the world named by the dreamlandsWorld setting. It then registers
 * the event listener and starts a repeating task. Other classes reach the configuration, storage
 * and world through getPlugin.
 */
package org.ixvavex.sweetdreams;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.plugin.java.JavaPlugin;

public final class SweetDreams extends JavaPlugin {
    private World world;
    private static SweetDreams plugin;
    private Configuration configuration;
    private PlayerStorage storage;

    @Override
    public void onEnable() {
        // Set first because the island generator reads its settings through getPlugin() when it is
        // constructed.
        plugin = this;

        // Built before storage and before any world is created, since both read it.
        configuration = new Configuration();
        storage = new PlayerStorage(configuration);

        String dreamlandsWorld = configuration.getPluginConfig().getString("dreamlandsWorld", "world_sweetdreams");
        boolean generated = false;
        for (World world : getServer().getWorlds()) {
            if (world.getName().equals(dreamlandsWorld)) {
                this.world = world;
                generated = true;
            }
        }

        // When no loaded world has the configured name, a world of that name is created.
        if (!generated) {
            // The new world gets a SkyIslandsGenerator.
            this.world = createSkylandsWorld(dreamlandsWorld);
        }

        getServer().getPluginManager().registerEvents(new EventListener(), this);

        // Runs every 20 ticks after a first delay of 20 ticks.
        Bukkit.getScheduler().runTaskTimer(this, new KickerRunnable(), 20L, 20L);
    }

    private void deleteFolder(File folder) {
        // Children are removed first because File.delete fails on a non-empty directory; a null
        // from listFiles is skipped.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFolder(file);
                }
            }
        }

        folder.delete();
    }

    @Override
    public void onDisable() { }

    public World getWorld() {
        return world;
    }

    public static SweetDreams getPlugin() { return plugin; }

    public World createSkylandsWorld(String worldName) {
        WorldCreator creator = new WorldCreator(worldName);
        creator.generator(new SkyIslandsGenerator());
        creator.environment(World.Environment.NORMAL);

        World world = creator.createWorld();
        // Allows both monsters and animals to spawn.
        world.setSpawnFlags(true, true);
        return world;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public PlayerStorage getStorage() { return storage; }
}
