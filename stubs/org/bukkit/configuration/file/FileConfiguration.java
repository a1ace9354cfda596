// Stand-in for the Minecraft server's Bukkit API: a configuration read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private FileConfiguration(Map<String, Object> map) { super(map); }

    /** A missing file gives an empty configuration. */
    public static FileConfiguration load(File file) {
        try {
            Object root = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            return new FileConfiguration(root == null ? new LinkedHashMap<>() : keysAsStrings((Map<?, ?>) root));
        } catch (IOException e) {
            // Throws on a read error; Bukkit's loadConfiguration logs it and returns an empty
            // configuration.
            throw new UncheckedIOException(e);
        }
    }

    /** YAML reads a key such as "yes" or "123" as a boolean or number; paths are strings. */
    private static Map<String, Object> keysAsStrings(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((k, v) -> result.put(String.valueOf(k), v instanceof Map<?, ?> m ? keysAsStrings(m) : v));
        return result;
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.writeString(file.toPath(), new Yaml(options).dump(map));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
