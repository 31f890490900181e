// Stand-in for the Minecraft server, the host program; not a real server. It loads one plug-in jar
// (or folder of classes) by its plugin.yml, enables it, and plays the console lines that make players
// join, quit and run commands, printing what each receiver gets, § codes raw.
package vb.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
  public final Receiver console = new Receiver("console");
  public final Receiver broadcast = new Receiver("broadcast");
  public final Map<String, StandInPlayer> players = new HashMap<>();
  private final Map<Method, Listener> handlers = new LinkedHashMap<>();
  private final File folder;
  private Map<?, ?> commands;
  private JavaPlugin plugin;

  /** The plug-in's data folder is plugins/NAME/ under folder. */
  public StandInServer(File folder) {
    this.folder = folder;
  }

  /** Arguments: the plug-in jar. Reads console lines until stop or the end of the input. */
  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(new File("."));
    server.load(new File(args[0]));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.run(line);
    server.plugin.onDisable();
  }

  public void load(File jar) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
    Map<?, ?> description;
    try (InputStream in = loader.findResource("plugin.yml").openStream()) {
      description = new Yaml().load(in);
    }
    commands = (Map<?, ?>)description.get("commands");
    plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(this, new File(folder, "plugins/" + description.get("name")));
    plugin.onEnable();
  }

  /** Plays one console line; returns what the command's executor returned, or true for join and quit. */
  public boolean run(String line) {
    String[] words = line.trim().split(" +");
    if (words[0].equals("join")) {
      players.put(words[1], new StandInPlayer(words[1]));
      return announce(call(new PlayerJoinEvent(players.get(words[1]), "\u00a7e" + words[1] + " joined the game")).getJoinMessage());
    }
    if (words[0].equals("quit")) {
      return announce(call(new PlayerQuitEvent(players.remove(words[1]), "\u00a7e" + words[1] + " left the game")).getQuitMessage());
    }
    CommandSender sender = console;
    if (words.length > 1 && words[1].startsWith("/")) {
      sender = players.get(words[0]);
      words = Arrays.copyOfRange(words, 1, words.length);
      words[0] = words[0].substring(1);
    }
    if (commands == null || !commands.containsKey(words[0])) {
      System.out.println("Unknown command");
      return false;
    }
    return plugin.onCommand(sender, new Command(words[0]) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  private boolean announce(String message) {
    if (message != null) broadcast.print(message);
    return true;
  }

  /** Hands the event to every handler that takes it; one that throws is printed, and the others still run. */
  private <T> T call(T event) {
    handlers.forEach((method, listener) -> {
      if (method.getParameterTypes()[0].isInstance(event)) {
        try {
          method.invoke(listener, event);
        } catch (ReflectiveOperationException e) {
          e.printStackTrace();
        }
      }
    });
    return event;
  }

  public PluginManager getPluginManager() {
    return this;
  }

  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
    }
  }

  /** The console, or a player: prints and keeps the lines it gets. */
  public static class Receiver implements CommandSender {
    public final List<String> lines = new ArrayList<>();
    private final String name;

    Receiver(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public void sendMessage(String message) {
      print("chat: " + message);
    }

    void print(String line) {
      System.out.println("[" + name + "] " + line);
      lines.add(line);
    }
  }

  public static class StandInPlayer extends Receiver implements Player {
    StandInPlayer(String name) {
      super(name);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      print("title: " + title + " | " + subtitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")");
    }

    public Spigot spigot() {
      return new Spigot() {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
          print(position.name().toLowerCase().replace('_', ' ') + ": " + BaseComponent.toLegacyText(components));
        }
      };
    }
  }
}
