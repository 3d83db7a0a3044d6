/*
 * Loads two YAML documents from the plugin's data folder when it is constructed: config.yml, which
 * is copied out of the plugin first if absent, and playerstorage.yml, which may not exist yet. A
 * load failure is logged and rethrown unchecked, so construction fails with it. Player storage
 * lives in memory and is written back only when savePlayerStorage is called.
 */
package org.ixvavex.sweetdreams;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class Configuration {
    private final YamlConfiguration playerStorage;
    private final File playerStorageFile;
    private final YamlConfiguration pluginConfig;
    private final File pluginConfigFile;
    private final SweetDreams plugin;

    public Configuration() {
        this.playerStorage = new YamlConfiguration();
        this.pluginConfig = new YamlConfiguration();
        this.plugin = SweetDreams.getPlugin();
        this.playerStorageFile = new File(plugin.getDataFolder(), "playerstorage.yml");
        this.pluginConfigFile = new File(plugin.getDataFolder(), "config.yml");

        // Passing false leaves an existing, possibly edited config.yml untouched. Copying before
        // the exists check below means the config is normally present when it is loaded.
        plugin.saveResource("config.yml", false);

        // On a first run there is no storage file, so the storage stays empty until the first save
        // creates the file.
        if (playerStorageFile.exists()) {
            try {
                playerStorage.load(playerStorageFile);
            } catch (IOException | InvalidConfigurationException e) {
                this.plugin.getLogger().severe("Error loading player storage: " + e.getMessage());
                throw new RuntimeException(e);
            }
        }

        if (pluginConfigFile.exists()) {
            try {
                pluginConfig.load(pluginConfigFile);
            } catch (IOException | InvalidConfigurationException e) {
                this.plugin.getLogger().severe("Error loading plugin configuration: " + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes the whole in-memory document. PlayerStorage.savePlayer calls this at the end of every
     * snapshot.
     */
    public void savePlayerStorage() {
        try {
            this.playerStorage.save(this.playerStorageFile);
        } catch (IOException e) {
            this.plugin.getLogger().severe("Could not save to player storage: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live object, so changes made through it are exactly what savePlayerStorage later
     * writes.
     */
    public YamlConfiguration getPlayerStorage() {
        return this.playerStorage;
    }

    public YamlConfiguration getPluginConfig() {
        return this.pluginConfig;
    }
}
