/*
 * Runs the SweetDreams plug-in end to end on the console-driven Server from the stubs, inside a
 * fresh JUnit temp folder for each test. A test writes any files the plug-in should find under
 * plugins/SweetDreams, then calls start(), then drives players and time with run() and checks
 * command result lines, printed output, player state and the plug-in's world. start() must come
 * before run(), player() or config(), since it makes the server those helpers use and points
 * System.out at the output buffer. config() reaches the plug-in's live configuration, so a value
 * set through it applies without a restart.
 */
package org.ixvavex.sweetdreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in in the stand-in server, loaded by its plugin.yml from the test class path. */
class SweetDreamsTest {
    /**
     * The server folder; the plug-in keeps its files in plugins/SweetDreams below it.
     */
    @TempDir
    File folder;
    private Server server;
    /**
     * Collects every line printed after start(). A second start() in the same test writes to the
     * same buffer, so earlier text stays unless reset() is called.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Gives false when the plug-in's enable threw a RuntimeException, which Server.load reports
     * and swallows.
     */
    private boolean start() throws Exception {
        System.setOut(new PrintStream(output, true));
        // Making a Server also makes it the one Bukkit.getServer() returns, and it reads
        // server.properties now, so that file must be written before this call.
        server = new Server(folder);
        return server.load(getClass().getClassLoader());
    }

    /**
     * Only files written before start() can be seen by the plug-in's enable.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder, "plugins/SweetDreams/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Keeps only the last command's result line; with no commands it gives null.
     */
    private String run(String... commands) {
        String last = null;
        for (String command : commands) last = server.command(command);
        return last;
    }

    /**
     * Null until a "join A" command has run.
     */
    private Player player() { return server.getPlayer("A"); }

    private static YamlConfiguration config() { return SweetDreams.getPlugin().getConfiguration().getPluginConfig(); }

    @Test
    void enableWritesBundledConfigAndCreatesDreamWorld() throws Exception {
        // With no config.yml present, enable must copy the bundled one byte for byte.
        assertTrue(start());
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
                Files.readString(new File(folder, "plugins/SweetDreams/config.yml").toPath()));
        assertSame(server.getWorld("world_sweetdreams"), SweetDreams.getPlugin().getWorld());
    }

    @Test
    void editedConfigIsKeptAndNamesTheDreamWorld() throws Exception {
        // An existing config must be left untouched, and its dreamlandsWorld value names the dream
        // world.
        File config = write("config.yml", "dreamlandsWorld: dreams\n");
        assertTrue(start());
        assertEquals("dreamlandsWorld: dreams\n", Files.readString(config.toPath()));
        // The bed entry at time 14000 (night) takes effect only on the next tick, so A is checked
        // after "tick".
        run("join A", "time 14000", "bed A", "tick");
        assertEquals("dreams", player().getWorld().getName());
    }

    @Test
    void malformedPlayerStorageStopsEnable() throws Exception {
        // The unclosed list makes the YAML load fail, so enable must fail before the dream world
        // is made.
        write("playerstorage.yml", "players: [\n");
        assertFalse(start());
        assertNull(server.getWorld("world_sweetdreams"));
    }

    @Test
    void skyIslandsComeFromSeedAndSettings() throws Exception {
        assertTrue(start());
        // Two worlds with the same seed, 3, must match block for block, so generation may depend
        // only on seed, chunk and settings.
        World world = new World("a", 3, new SkyIslandsGenerator());
        Map<Material, Integer> blocks = blocks(world, new World("b", 3, new SkyIslandsGenerator()));
        assertTrue(blocks.keySet().containsAll(List.of(Material.STONE, Material.GRASS_BLOCK, Material.DIRT, Material.COAL_ORE,
                Material.IRON_ORE, Material.GOLD_ORE, Material.DIAMOND_ORE, Material.OAK_LOG, Material.OAK_LEAVES)), blocks::toString);
        // A long island from the cell three east of chunk 1, 1 reaches into it.
        assertSame(Material.STONE, world.getType(31, 117, 18));
        // The live setting is changed before world "c" is made, so that world's chunks are
        // generated with no islands.
        config().set("worldGeneration.islandChance", 0);
        World empty = new World("c", 3, new SkyIslandsGenerator());
        assertEquals(Set.of(Material.AIR), blocks(empty, empty).keySet());
    }

    /** Counts the blocks of six by six chunks, checking that the twin world holds the same. */
    private static Map<Material, Integer> blocks(World world, World twin) {
        // The area runs from x and z of -48 to 47, which is chunks -3 to 2, and heights 40 to 219:
        // 96 by 96 by 180 blocks per world.
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        for (int x = -48; x < 48; x++)
            for (int z = -48; z < 48; z++)
                for (int y = 40; y < 220; y++) {
                    Material type = world.getType(x, y, z);
                    assertSame(type, twin.getType(x, y, z));
                    counts.merge(type, 1, Integer::sum);
                }
        return counts;
    }

    @Test
    void bedSendsToDreamAtNightOnly() throws Exception {
        assertTrue(start());
        // Time 1000 is day: the bed entry is still cancelled, but A must stay in "world" after a
        // tick.
        run("join A", "give A DIRT 5", "time 1000");
        assertEquals("PlayerBedEnterEvent cancelled", run("bed A"));
        run("tick");
        assertEquals("world", player().getWorld().getName());
        run("time 14000");
        // At night A is moved only on the following tick, not during the event itself.
        assertEquals("PlayerBedEnterEvent cancelled", run("bed A"));
        assertEquals("world", player().getWorld().getName());
        run("tick");
        assertEquals(SweetDreams.getPlugin().getWorld().getSpawnLocation().toString(), player().getLocation().toString());
        // A arrives in the dream with slot 0 empty, so the 5 DIRT are not carried into it.
        assertNull(player().getInventory().getContents()[0]);
    }

    @Test
    void dreamBedSetsTheNextDreamSpawn() throws Exception {
        assertTrue(start());
        // The first "bed A" and "tick" send A into the dream; the second bed, at 5 100 7 there,
        // sets where the next dream starts.
        run("join A", "time 14000", "bed A", "tick", "tp A 5 100 7");
        assertEquals("PlayerBedEnterEvent cancelled", run("bed A"));
        assertTrue(output.toString().contains("[A] Respawn point set."));
        // Waking (day and forty ticks) and dreaming again must bring A to the stored dream spot.
        run("time 1000", "tick 40", "time 14000", "bed A", "tick");
        assertEquals("world_sweetdreams 5.0 100.0 7.0", player().getLocation().toString());
    }

    @Test
    void dayWakesDreamersToRespawnLocationElseDefaultWorldSpawn() throws Exception {
        // Both the server's main world and the plug-in's defaultWorld are named "home".
        Files.writeString(new File(folder, "server.properties").toPath(), "level-name=home\n");
        write("config.yml", "defaultWorld: home\n");
        assertTrue(start());
        // A sets a respawn point at 3 70 3 in "home" before dreaming; B never sets one; A picks up
        // STONE only in the dream.
        run("join A", "give A DIRT 5", "tp A 3 70 3", "setspawn A", "join B", "time 14000", "bed A", "bed B", "tick", "give A STONE 1");
        run("time 1000", "tick 40");
        assertEquals("home 3.0 70.0 3.0", player().getLocation().toString());
        // B has no respawn location, so B must wake at the default world's spawn, 0 64 0.
        assertEquals("home 0.0 64.0 0.0", server.getPlayer("B").getLocation().toString());
        // A's first two slots must be back to the 5 DIRT held before dreaming, with the dream's
        // STONE gone.
        assertEquals("[5 DIRT, null]", Arrays.asList(player().getInventory().getContents()).subList(0, 2).toString());
        assertTrue(output.toString().contains("[A] You woke up!\nA hears ENTITY_PLAYER_LEVELUP"));
    }

    @Test
    void wakeUpIsAskedOnceAndMessageAndSoundCanBeSwitchedOff() throws Exception {
        assertTrue(start());
        // Two void hits before the ticks must still leave A in "world".
        run("join A", "time 14000", "bed A", "tick", "void A", "void A", "tick", "tick");
        assertEquals("world", player().getWorld().getName());
        config().set("sendMessageOnWakeUp", false);
        config().set("playSoundOnWakeUp", false);
        // Clearing the buffer keeps the first wake-up's message and sound from counting below.
        output.reset();
        run("bed A", "tick", "time 1000", "tick 40");
        assertEquals("world", player().getWorld().getName());
        assertFalse(output.toString().contains("woke up"));
        assertFalse(output.toString().contains("hears"));
    }

    @Test
    void voidFallWakesFromBadDreamDroppingItemsUnlessKeepInventory() throws Exception {
        write("config.yml", "keepInventory: false\n");
        assertTrue(start());
        // The 5 DIRT are held before dreaming; the 3 STONE are picked up inside the dream.
        run("join A", "give A DIRT 5", "time 14000", "bed A", "tick", "give A STONE 3");
        assertEquals("EntityDamageEvent not cancelled", run("void A"));
        run("tick");
        assertTrue(output.toString().contains("Dropped 3 STONE at world_sweetdreams"));
        assertTrue(output.toString().contains("[A] You woke up from a bad dream...\nA hears ENTITY_ENDERMAN_SCREAM"));
        assertEquals("5 DIRT", String.valueOf(player().getInventory().getContents()[0]));
        // The dropped STONE must not come back on the next dream.
        run("bed A", "tick");
        assertNull(player().getInventory().getContents()[0]);
        // With keepInventory switched on live, the STONE picked up in the dream must still be
        // there in the next dream.
        config().set("keepInventory", true);
        run("give A STONE 3", "void A", "tick", "bed A", "tick");
        assertEquals("3 STONE", String.valueOf(player().getInventory().getContents()[0]));
    }

    @Test
    void deathInDreamIsCancelledAndWakesFromBadDream() throws Exception {
        assertTrue(start());
        run("join A", "time 14000", "bed A", "tick");
        // In the dream a death is cancelled and turned into waking; outside it, the same command
        // must go through.
        assertEquals("PlayerDeathEvent cancelled", run("die A"));
        run("tick");
        assertEquals("world", player().getWorld().getName());
        assertTrue(output.toString().contains("[A] You woke up from a bad dream..."));
        assertEquals("PlayerDeathEvent not cancelled", run("die A"));
    }

    @Test
    void portalAndSpawnChangeAreRefusedOnlyInDreamWorld() throws Exception {
        assertTrue(start());
        run("join A");
        // Outside the dream both events must pass, so the refusal depends on the world A is in.
        assertEquals("EntityPortalEnterEvent not cancelled", run("portal A"));
        assertEquals("PlayerSetSpawnEvent not cancelled", run("setspawn A"));
        run("time 14000", "bed A", "tick");
        assertEquals("EntityPortalEnterEvent cancelled", run("portal A"));
        assertEquals("PlayerSetSpawnEvent cancelled", run("setspawn A"));
    }

    @Test
    void snapshotsComeBackAfterRestart() throws Exception {
        assertTrue(start());
        // The STONE, the dream spot and later level 7 are all set while A is in the dream, before
        // waking.
        run("join A", "time 14000", "bed A", "tick", "give A STONE 3", "tp A 5 100 7", "bed A");
        player().setLevel(7);
        // "stop" runs the plug-in's disable, and the second start() builds a new server on the
        // same folder, so only what was saved to disk survives.
        run("time 1000", "tick 40", "stop");
        assertTrue(start());
        run("join A", "time 14000", "bed A", "tick");
        assertEquals("world_sweetdreams 5.0 100.0 7.0", player().getLocation().toString());
        assertEquals("3 STONE", String.valueOf(player().getInventory().getContents()[0]));
        assertEquals(7, player().getLevel());
    }
}
