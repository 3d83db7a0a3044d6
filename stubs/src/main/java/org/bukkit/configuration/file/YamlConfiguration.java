// Stand-in for Paper's org.bukkit.configuration.file.YamlConfiguration: a section read from and written to a YAML
// file with snakeyaml; ItemStack and Location go as maps tagged "==" with their class.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    public void load(File file) throws IOException, InvalidConfigurationException {
        Object root;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            root = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map");
        if (root != null) read(this, (Map<?, ?>) root);
    }

    private static ConfigurationSection read(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> section.set(String.valueOf(key), read(value)));
        return section;
    }

    private static Object read(Object value) {
        if (!(value instanceof Map<?, ?> map)) return value;
        // Only these two tags are rebuilt; any other tagged map becomes a plain section, where
        // Bukkit would look up its registered class.
        return switch (String.valueOf(map.get("=="))) {
            case "ItemStack" -> ItemStack.deserialize(map);
            case "Location" -> Location.deserialize(map);
            default -> read(new ConfigurationSection(), map);
        };
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Bukkit's save makes missing parent folders first; this write fails when the folder does
        // not exist.
        Files.writeString(file.toPath(), new Yaml(options).dump(write(this)));
    }

    private static Object write(Object value) {
        if (value instanceof ItemStack item) return item.serialize();
        if (value instanceof Location location) return location.serialize();
        if (!(value instanceof ConfigurationSection section)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) map.put(key, write(section.get(key)));
        return map;
    }
}
