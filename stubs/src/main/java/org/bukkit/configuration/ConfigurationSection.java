// Stand-in for the server API's ConfigurationSection.
package org.bukkit.configuration;

public interface ConfigurationSection {
  Object get(String path);
}
