// Stand-in for the server API's FileConfiguration: the top-level keys of a loaded file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration implements ConfigurationSection {
  Map<?, ?> values = Map.of();

  public Object get(String path) {
    return values.get(path);
  }
}
