// Stand-in for the server API's FileConfiguration: the top-level keys of a loaded file.
package org.bukkit.configuration.file;

import java.util.Map;

public abstract class FileConfiguration {
  Map<?, ?> values = Map.of();

  public Object get(String path) {
    return values.get(path);
  }
}
