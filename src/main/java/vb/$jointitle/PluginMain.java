/*
 * Spigot plugin that, on enable, copies default config.yml and Messages.yml into its data folder.
 * It then greets joining players with a title, a custom join or quit message and an action-bar
 * line, and answers the website and discord commands with configured text. Feature switches and
 * title timings come from config.yml, while every displayed text is read fresh from Messages.yml
 * at the moment it is shown. Each text passes through the same chain: #RRGGBB hex codes become &x
 * sequences, & codes become colour codes, then PlaceholderAPI fills in placeholders for the
 * player. The static instance set in onEnable must exist before the other methods run, since they
 * reach the plugin through getInstance.
 */
package vb.$jointitle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain
  extends JavaPlugin  implements Listener
{
  /**
   * Set in onEnable and read through getInstance by the static helpers and handlers; null until
   * the plugin is enabled.
   */
  private static PluginMain instance;

  /**
   * Matches a # followed by six hex digits and captures each digit, so replaceAll can rewrite
   * #ff8800 as &x&f&f&8&8&0&0. translateAlternateColorCodes then turns that into the server's hex
   * colour form.
   */
  public static Pattern HEX_PATTERN = Pattern.compile("#([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])([A-Fa-f0-9])");

  /**
   * Handles the two commands by name and returns true for every command, so the server never shows
   * a usage message. Any exception in a branch is printed and swallowed, including a failed cast
   * of a non-player sender to OfflinePlayer.
   */
  public boolean onCommand(CommandSender commandSender, Command command, String label, String[] commandArgs)
  {
    if (command.getName().equalsIgnoreCase("website")) {
      try {
        // checkEquals returns false for a missing key, so an absent Website_Enabled sends nothing
        // rather than defaulting to on.
        if (checkEquals(getInstance().getConfig().get("Website_Enabled"), Boolean.valueOf(true))) {
          // With Website_Lines true, the link is framed by the up and bottom lines, sent as three
          // separate messages in that order. False sends the link alone, and a missing or
          // non-boolean value sends nothing.
          if (checkEquals(getInstance().getConfig().get("Website_Lines"), Boolean.valueOf(true))) {
            // Messages.yml is reloaded from disk for each line, so edits show up without a
            // restart; a missing key becomes the text null through String.valueOf.
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Website_Up_Line"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Website_Link"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Website_Bottom_Line"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
          }
          if (checkEquals(getInstance().getConfig().get("Website_Lines"), Boolean.valueOf(false))) {
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Website_Link"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
          }
        }
        if (checkEquals(getInstance().getConfig().get("Website_Enabled"), Boolean.valueOf(false)));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    if (command.getName().equalsIgnoreCase("discord")) {
      try {
        // Same structure as the website branch, driven by the Discord_ keys.
        if (checkEquals(getInstance().getConfig().get("Discord_Enabled"), Boolean.valueOf(true))) {
          if (checkEquals(getInstance().getConfig().get("Discord_Lines"), Boolean.valueOf(true))) {
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Discord_Up_Line"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Discord_Link"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Discord_Bottom_Line"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
          }
          if (checkEquals(getInstance().getConfig().get("Discord_Lines"), Boolean.valueOf(false))) {
            commandSender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer)commandSender, ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Discord_Link"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
          }
        }
        if (checkEquals(getInstance().getConfig().get("Discord_Enabled"), Boolean.valueOf(false)));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    // Reached for any other command routed to this plugin, which is still reported as handled.
    return true;
  }

  public static void procedure(String procedure, List procedureArgs) throws Exception {
  }

  public static Object function(String function, List functionArgs) throws Exception {
    return null;
  }

  public void onDisable() {
  }

  /**
   * Normalises any value to a List. A List is returned as the same instance, an array (primitive
   * arrays included, through reflection) and a Collection are copied element by element, an
   * Iterator is drained, and anything else becomes a one-element list. A null argument fails at
   * getClass with a NullPointerException.
   */
  public static List createList(Object obj) {
    if (obj instanceof List) return (List)obj;
    List list = new ArrayList();
    if (obj.getClass().isArray()) { int length = Array.getLength(obj);
      for (int i = 0; i < length; i++) {
        list.add(Array.get(obj, i));
      }
      return list;
    }
    if ((obj instanceof Collection)) {
      list.addAll((Collection)obj);
    }
    else if ((obj instanceof Iterator))
      ((Iterator)obj).forEachRemaining(list::add);
    else {
      list.add(obj);
    }
    return list;
  }

  /**
   * Copies a bundled resource from the jar root to the same relative path in the data folder, only
   * when no file exists there yet, so a server owner's edits survive restarts.
   */
  public static void createResourceFile(String path) {
    Path file = getInstance().getDataFolder().toPath().resolve(path);
    if (Files.notExists(file))
      try (InputStream resourceAsStream = PluginMain.class.getResourceAsStream("/" + path)) {
        // Creates the data folder and any subfolders on first run, because Files.copy does not
        // create missing parent directories.
        Files.createDirectories(file.getParent());
        Files.copy(resourceAsStream, file);
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  public static PluginMain getInstance() {
    return instance;
  }

  public void onEnable()
  {
    // Must come first, since createResourceFile and the event handlers reach the plugin only
    // through getInstance.
    instance = this;
    // Registers the four @EventHandler methods below with the server.
    getServer().getPluginManager().registerEvents(this, this);
    createResourceFile("config.yml");
    createResourceFile("Messages.yml");
  }

  /**
   * Sends a title and subtitle to the joining player, with FadeIn, Stay and FadeOut read from
   * config.yml as tick counts. Each timing is cast to Number, so it must be numeric, and a missing
   * key makes the handler fail.
   */
  @EventHandler(priority=EventPriority.NORMAL)
  public void onJoinTitle(PlayerJoinEvent event) throws Exception
  {
    if (checkEquals(getInstance().getConfig().get("Title_Enabled"), Boolean.valueOf(true))) {
      event.getPlayer().sendTitle(PlaceholderAPI.setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Title"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))), PlaceholderAPI.setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("Subtitle"))).replaceAll("&x&$1&$2&$3&$4&$5&$6"))), ((Number)getInstance().getConfig().get("FadeIn")).intValue(), ((Number)getInstance().getConfig().get("Stay")).intValue(), ((Number)getInstance().getConfig().get("FadeOut")).intValue());
    }
    if (checkEquals(getInstance().getConfig().get("Title_Enabled"), Boolean.valueOf(false)));
  }

  @EventHandler(priority=EventPriority.NORMAL)
  public void onJoinMessage(PlayerJoinEvent event) throws Exception {
    if (checkEquals(getInstance().getConfig().get("JoinQuit_Enabled"), Boolean.valueOf(true))) {
      // The %join% token is replaced with the player's name first, then hex and & codes are
      // translated, and PlaceholderAPI runs last.
      event.setJoinMessage(PlaceholderAPI.setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("JoinMessage")).replace("%join%", event.getPlayer().getName())).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
    }
    if (checkEquals(getInstance().getConfig().get("JoinQuit_Enabled"), Boolean.valueOf(false)));
  }

  @EventHandler(priority=EventPriority.NORMAL)
  public void onQuitMessage(PlayerQuitEvent event) throws Exception {
    if (checkEquals(getInstance().getConfig().get("JoinQuit_Enabled"), Boolean.valueOf(true))) {
      // Uses %quit% as the name token and otherwise follows the same steps as the join message.
      event.setQuitMessage(PlaceholderAPI.setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("QuitMessage")).replace("%quit%", event.getPlayer().getName())).replaceAll("&x&$1&$2&$3&$4&$5&$6"))));
    }
    if (checkEquals(getInstance().getConfig().get("JoinQuit_Enabled"), Boolean.valueOf(false)));
  }

  @EventHandler(priority=EventPriority.NORMAL)
  public void onJoinActionBar(PlayerJoinEvent event) throws Exception {
    if (checkEquals(getInstance().getConfig().get("ActionBar_Enabled"), Boolean.valueOf(true))) {
      // The action bar takes components, so fromLegacyText splits the finished coloured string
      // into TextComponents that keep its colours; %player% is the name token here.
      event.getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(PlaceholderAPI.setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', HEX_PATTERN.matcher(String.valueOf(YamlConfiguration.loadConfiguration(new File(getInstance().getDataFolder(), "Messages.yml")).get("ActionBar")).replace("%player%", event.getPlayer().getName())).replaceAll("&x&$1&$2&$3&$4&$5&$6")))));
    }
    if (checkEquals(getInstance().getConfig().get("ActionBar_Enabled"), Boolean.valueOf(false)));
  }

  /**
   * Null on either side gives false, and two Numbers compare by double value, so Integer 20 equals
   * Double 20.0. Anything else uses equals, so Boolean.TRUE matches only a Boolean true, not the
   * string "true".
   */
  public static boolean checkEquals(Object o1, Object o2)
  {
    if ((o1 == null) || (o2 == null)) {
      return false;
    }
    if (((o1 instanceof Number)) && ((o2 instanceof Number)))
      return ((Number)o1).doubleValue() == ((Number)o2).doubleValue();
    return o1.equals(o2);
  }
}
