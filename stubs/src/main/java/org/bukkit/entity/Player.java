// Stand-in for the server API's Player.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Unlike Bukkit's Player, this stub declares only these methods and the ones it inherits.
 */
public interface Player extends OfflinePlayer, CommandSender {
  void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

  Spigot spigot();

  /**
   * Abstract here; in Bukkit, Spigot's methods throw UnsupportedOperationException unless
   * overridden.
   */
  abstract class Spigot {
    public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
  }
}
