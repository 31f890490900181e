package vb.$jointitle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vb.stubs.StandInServer;

class PluginMainTest {
  /**
   * The rule line expected before and after the website and discord texts, with the stub's chat
   * prefix.
   */
  static final String LINE = "chat: §7§m----------";

  @TempDir
  Path folder;
  StandInServer server;
  Path data;

  /** A new server with the plug-in loaded from target/classes, and one text of a data file edited. */
  void start(String file, String from, String to) throws Exception {
    // Each call makes a fresh server folder, so a test may call start again and get empty players
    // and receivers.
    Path serverFolder = Files.createTempDirectory(folder, "server");
    server = new StandInServer(serverFolder.toFile());
    server.load(new File("target/classes"));
    data = serverFolder.resolve("plugins/JoinTitle");
    // The edit runs after load, once the plug-in has written its data files; replacing "" with ""
    // leaves the file as written.
    Files.writeString(data.resolve(file), Files.readString(data.resolve(file)).replace(from, to));
  }

  List<String> got(String name, String kind) {
    // Filters by the prefix the stub prints, such as chat or title; a name with no player fails,
    // since get gives null.
    return server.players.get(name).lines.stream().filter(line -> line.startsWith(kind)).collect(Collectors.toList());
  }

  @Test
  void loadWritesTheDataFilesAndKeepsEditedOnes() throws Exception {
    start("config.yml", "Stay: 70", "Stay: 99");
    assertTrue(Files.readString(data.resolve("Messages.yml")).contains("JoinMessage:"));
    // A second server on the same folder loads the plug-in again; Stay: 99 surviving shows an
    // edited config.yml is kept.
    new StandInServer(data.getParent().getParent().toFile()).load(new File("target/classes"));
    assertTrue(Files.readString(data.resolve("config.yml")).contains("Stay: 99"));
  }

  @Test
  void websiteSendsItsLinesOrTheLinkOrNothing() throws Exception {
    String link = "chat: §bOur website: §fhttps://example.com";
    start("config.yml", "", "");
    server.run("join Alex");
    assertTrue(server.run("Alex /website"));
    assertEquals(List.of(LINE, link, LINE), got("Alex", "chat"));
    // From the console the command still returns true, but nothing is sent.
    assertTrue(server.run("website"));
    assertEquals(List.of(), server.console.lines);

    start("config.yml", "Website_Lines: true", "Website_Lines: false");
    server.run("join Alex");
    server.run("Alex /website");
    assertEquals(List.of(link), got("Alex", "chat"));

    start("config.yml", "Website_Enabled: true", "Website_Enabled: false");
    server.run("join Alex");
    server.run("Alex /website");
    assertEquals(List.of(), got("Alex", "chat"));
  }

  @Test
  void discordSendsItsLines() throws Exception {
    start("config.yml", "", "");
    server.run("join Sam");
    assertTrue(server.run("Sam /discord"));
    assertEquals(List.of(LINE, "chat: §9Join our Discord: §fhttps://discord.gg/example", LINE), got("Sam", "chat"));
  }

  @Test
  void joinShowsTheTitleUnlessATimeIsMissing() throws Exception {
    start("config.yml", "Stay: 70", "Stay: 60");
    server.run("join Alex");
    // The hex colour arrives as §x followed by one § code per digit; the numbers are fade-in, stay
    // and fade-out, stay being 60 from the edit.
    assertEquals(List.of("title: §x§f§f§8§8§0§0Welcome | §7Have fun, Alex! (10/60/20)"), got("Alex", "title"));

    // Deleting the FadeIn text leaves the title without a time, so none is sent, while the action
    // bar and join message still are.
    start("config.yml", "FadeIn: 10", "");
    server.run("join Alex");
    assertEquals(List.of(), got("Alex", "title"));
    assertEquals(1, got("Alex", "action bar").size());
    assertEquals(List.of("§a+ §7Alex"), server.broadcast.lines);
  }

  @Test
  void joinReplacesTheJoinMessageWhenEnabled() throws Exception {
    // #00FF00 and &l become § codes, and both %join% and %player_name% become the name.
    start("Messages.yml", "&a+ &7%join%", "#00FF00%join% &lis %player_name%");
    server.run("join Alex");
    assertEquals(List.of("§x§0§0§f§f§0§0Alex §lis Alex"), server.broadcast.lines);

    start("config.yml", "JoinQuit_Enabled: true", "JoinQuit_Enabled: false");
    server.run("join Alex");
    // With the job disabled, the server's own join message stays.
    assertEquals(List.of("§eAlex joined the game"), server.broadcast.lines);
  }

  @Test
  void quitReplacesTheQuitMessage() throws Exception {
    start("config.yml", "", "");
    server.run("join Alex");
    server.run("quit Alex");
    // The broadcast keeps the join and quit lines in order.
    assertEquals(List.of("§a+ §7Alex", "§c- §7Alex"), server.broadcast.lines);
  }

  @Test
  void joinShowsTheActionBarInColour() throws Exception {
    start("Messages.yml", "&eHello", "#FF8800Hello");
    server.run("join Alex");
    assertEquals(List.of("action bar: §x§f§f§8§8§0§0Hello, Alex!"), got("Alex", "action bar"));
  }

  @Test
  void createListTurnsAValueIntoAList() {
    List<String> list = List.of("a");
    // A List comes back as the same object.
    assertSame(list, PluginMain.createList(list));
    assertEquals(List.of(1, 2), PluginMain.createList(new int[] {1, 2}));
    assertEquals(List.of("a"), PluginMain.createList(Set.of("a")));
    assertEquals(List.of("a", "b"), PluginMain.createList(Arrays.asList("a", "b").iterator()));
    assertEquals(List.of(3), PluginMain.createList(3));
  }

  @Test
  void onlyABooleanSettingEnablesAJob() throws Exception {
    // Two nulls are not equal; 1 equals 1.0 and 1L across number types, but not true.
    assertFalse(PluginMain.checkEquals(null, null));
    assertFalse(PluginMain.checkEquals(true, null));
    assertTrue(PluginMain.checkEquals(1, 1.0));
    assertTrue(PluginMain.checkEquals(1L, 1));
    assertFalse(PluginMain.checkEquals(1, true));

    // Quoting makes the YAML value the string 'true', which does not enable the action bar.
    start("config.yml", "ActionBar_Enabled: true", "ActionBar_Enabled: 'true'");
    server.run("join Alex");
    assertEquals(List.of(), got("Alex", "action bar"));
  }
}
