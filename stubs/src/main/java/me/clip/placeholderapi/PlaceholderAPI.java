// Stand-in for PlaceholderAPI with only %player_name% claimed; any other %...% token stays as written.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
  public static String setPlaceholders(OfflinePlayer player, String text) {
    return text.replace("%player_name%", player.getName());
  }
}
