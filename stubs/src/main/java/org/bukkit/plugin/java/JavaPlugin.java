// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: a plug-in made from its plugin.yml, with a data folder
// plugins/NAME and resources from its own class loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;

    /** Reads plugin.yml from the loader and makes its main class. */
    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        return plugin;
    }

    public void onEnable() { }

    public void onDisable() { }

    public Server getServer() { return server; }

    public String getName() { return name; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return Logger.getLogger(name); }

    /** Copies the resource from the plug-in's jar into the data folder; an existing file stays unless replace. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        if (file.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No resource " + path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
