package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration (not the real API): a YAML file read with SnakeYAML, its values found by
 * dotted paths such as "backend.type".
 */
public class FileConfiguration {
	private final Map<?, ?> values;

	public FileConfiguration(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Map<?, ?> loaded = new Yaml().load(reader);
			values = loaded == null ? Map.of() : loaded;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
}
