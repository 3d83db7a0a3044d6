// Stand-in for a Paper server: the worlds, the players, the plug-ins in plugins/ and the scheduler, driven by
// console commands, one a line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;

import com.destroystokyo.paper.event.player.PlayerSetSpawnEvent;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** Becomes the current server, with the empty main world named by level-name in server.properties, else "world". */
    public Server(File folder) throws IOException {
        this.folder = folder;
        Bukkit.server = this;
        Properties properties = new Properties();
        File file = new File(folder, "server.properties");
        if (file.exists()) try (FileReader reader = new FileReader(file)) { properties.load(reader); }
        // This world has no generator, so every block is AIR, unlike a generated Paper world.
        worlds.add(new World(properties.getProperty("level-name", "world"), new Random().nextLong(), null));
    }

    /** Run in the server folder: enables plugins/*.jar, then runs a command a line from standard input until stop. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; !line.equals("stop"); ) {
            line = Objects.requireNonNullElse(in.readLine(), "stop").trim();
            try {
                System.out.println(server.command(line));
            } catch (RuntimeException e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
    }

    /** Makes and enables the plug-in whose plugin.yml the loader holds; false when its enable fails. */
    public boolean load(ClassLoader loader) throws Exception {
        // Only onEnable is called here, with no onLoad first as Paper does.
        JavaPlugin plugin = JavaPlugin.load(this, loader, new File(folder, "plugins"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            System.out.println("Error occurred while enabling " + plugin.getName() + ": " + e);
            return false;
        }
        plugins.add(plugin);
        System.out.println("Enabled " + plugin.getName());
        return true;
    }

    /** Runs one console command and gives the line that tells what it did. */
    public String command(String line) {
        String[] args = line.split("\\s+");
        Player player = args.length > 1 ? getPlayer(args[1]) : null;
        return switch (args[0]) {
            case "join" -> {
                players.add(new Player(args[1], worlds.get(0).getSpawnLocation()));
                yield args[1] + " joined " + worlds.get(0).getName();
            }
            case "give" -> {
                ItemStack[] contents = player.getInventory().getContents();
                int slot = Arrays.asList(contents).indexOf(null);
                contents[slot] = new ItemStack(Material.valueOf(args[2]), args.length > 3 ? Integer.parseInt(args[3]) : 1);
                player.getInventory().setContents(contents);
                yield "Gave " + contents[slot] + " to " + args[1];
            }
            case "time" -> {
                for (World world : worlds) world.fullTime = Long.parseLong(args[1]);
                yield "Time set to " + args[1];
            }
            case "tick" -> {
                int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    for (World world : worlds) world.fullTime++;
                    scheduler.tick();
                }
                yield "Ran " + ticks + " ticks";
            }
            case "tp" -> {
                player.teleport(new Location(player.getWorld(), Double.parseDouble(args[2]),
                        Double.parseDouble(args[3]), Double.parseDouble(args[4])));
                yield args[1] + " moved to " + player.getLocation();
            }
            // An uncancelled bed entry does nothing here; Paper would put the player to sleep.
            case "bed" -> event(new PlayerBedEnterEvent(player), () -> { });
            case "setspawn" -> event(new PlayerSetSpawnEvent(player), () -> player.setRespawnLocation(player.getLocation()));
            case "portal" -> event(new EntityPortalEnterEvent(player), () -> { });
            // Void damage here is always 4, and reaching 0 health raises no death, unlike Paper.
            case "void" -> event(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.VOID),
                    () -> player.setHealth(Math.max(0, player.getHealth() - 4)));
            // An uncancelled death here only heals and moves the player to the main world's spawn,
            // with no item drops or respawn event as in Paper.
            case "die" -> event(new PlayerDeathEvent(player), () -> {
                player.setHealth(player.getMaxHealth());
                player.teleport(worlds.get(0).getSpawnLocation());
            });
            case "info" -> args[1] + " at " + player.getLocation() + ", health " + player.getHealth() + ", level "
                    + player.getLevel() + ", inventory "
                    + Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
            case "blocks" -> args[1] + ": " + getWorld(args[1]).countBlocks();
            case "stop" -> {
                for (JavaPlugin plugin : plugins) plugin.onDisable();
                yield "Stopped";
            }
            default -> "Unknown command: " + line;
        };
    }

    /** Hands the event to the plug-ins, then does the server's part when none cancelled it. */
    private String event(Event event, Runnable whenNotCancelled) {
        pluginManager.callEvent(event);
        if (!event.isCancelled()) whenNotCancelled.run();
        return event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " not cancelled");
    }

    public World createWorld(WorldCreator creator) {
        // The seed is random and the environment is ignored; Paper returns an already loaded world
        // of that name instead of adding another.
        World world = new World(creator.name, new Random().nextLong(), creator.generator);
        worlds.add(world);
        // The spawn area: the chunks round the spawn.
        for (int chunkX = -2; chunkX <= 2; chunkX++)
            for (int chunkZ = -2; chunkZ <= 2; chunkZ++) world.getType(chunkX * 16, 0, chunkZ * 16);
        return world;
    }

    public List<World> getWorlds() { return worlds; }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }
}
