package tr.com.zalvatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInSender;
import standin.StandInServer;

class ZalvaTroTest {
    /**
     * The detector's key; the tests place it at the top level, under unsupported-settings, or
     * under game-mechanics.
     */
    private static final String SKIP = "skip-vanilla-damage-tick-when-shield-blocked";

    /**
     * JUnit gives each test a fresh folder, which serves as the server root holding config/,
     * purpur.yml, server.properties and plugins/ZalvaTro/.
     */
    @TempDir
    Path root;
    StandInServer server;
    ZalvaTro plugin;
    StandInSender admin = new StandInSender("Admin", true);
    StandInSender player = new StandInSender("Player", false);

    @BeforeEach
    void enable() throws Exception {
        // Written before the server loads the plug-in, so enabling already finds the setting true.
        write("config/paper-global.yml", "# Paper", "unsupported-settings:", "  " + SKIP + ": true");
        server = new StandInServer(root.toFile());
        plugin = (ZalvaTro) server.load(ZalvaTro.class.getClassLoader());
    }

    /**
     * Creates any missing parent folders first, so a file such as plugins/ZalvaTro/config.yml can
     * be written at any time; an existing file is replaced whole.
     */
    void write(String file, String... lines) throws Exception {
        Files.createDirectories(root.resolve(file).getParent());
        Files.write(root.resolve(file), List.of(lines));
    }

    List<String> lines(String file) throws Exception {
        return Files.readAllLines(root.resolve(file));
    }

    /**
     * Clears earlier output so that the result holds only this command's replies, and fails the
     * test if dispatchCommand returns false. The list returned is the sender's own, so the next
     * run empties it; copy it to keep it.
     */
    List<String> run(StandInSender sender, String line) {
        sender.messages.clear();
        assertTrue(server.dispatchCommand(sender, line));
        return sender.messages;
    }

    @Test
    void enableCopiesConfigRegistersCommandAndDetectsPaperSetting() {
        // Enabling copied the bundled config.yml into plugins/ZalvaTro, and even a player without
        // permission gets the status header from the bare command.
        assertTrue(Files.isRegularFile(root.resolve("plugins/ZalvaTro/config.yml")));
        assertTrue(plugin.isShieldFixActive());
        assertEquals("\u00a76=== SMP Fixes v1.0.0 ===", run(player, "zalvatro").get(0));
    }

    @Test
    void detectorOrder() throws Exception {
        // Paper says false here, so only force-enable can make the fix active.
        write("config/paper-global.yml", SKIP + ": false");
        write("plugins/ZalvaTro/config.yml", "force-enable: true");
        plugin.loadConfiguration();
        assertTrue(plugin.isShieldFixActive(), "force-enable wins");

        write("config/paper-global.yml", SKIP + ": true");
        // With auto-detection off, the true in the Paper file is ignored and sound.enabled false
        // alone turns the fix off.
        write("plugins/ZalvaTro/config.yml", "auto-detect-paper-setting: false", "sound:", "  enabled: false");
        plugin.loadConfiguration();
        assertFalse(plugin.isShieldFixActive(), "auto-detect off follows sound.enabled");

        // Paper nests the key under game-mechanics as false while purpur.yml has it true, and the
        // detector must still find the true.
        write("config/paper-global.yml", "game-mechanics:", "  " + SKIP + ": false");
        write("purpur.yml", SKIP + ": true");
        write("plugins/ZalvaTro/config.yml", "debug: false");
        plugin.loadConfiguration();
        assertTrue(plugin.isShieldFixActive(), "a false in paper-global.yml does not hide a true in purpur.yml");

        // With purpur.yml gone, only the false in paper-global.yml remains, so the fix turns off.
        Files.delete(root.resolve("purpur.yml"));
        plugin.loadConfiguration();
        assertFalse(plugin.isShieldFixActive());
    }

    @Test
    void statusAndHelpWithoutPermission() {
        // Copied because the next run clears the sender's list in place.
        List<String> status = List.copyOf(run(player, "zalvatro"));
        assertEquals(7, status.size());
        assertEquals("\u00a7eShield Sound Fix: \u00a7aACTIVE", status.get(1));
        // An unknown subcommand gives the same seven status lines as the bare command.
        assertEquals(status, run(player, "zalvatro unknown"));
    }

    @Test
    void reloadRereadsConfigAndSendsServerReloadsAsConsole() throws Exception {
        write("config/paper-global.yml", SKIP + ": false");
        List<String> messages = run(admin, "zalvatro reload");
        assertEquals("\u00a7a[SMP Fixes] Reload complete! Shield Sound Fix Status: \u00a7cINACTIVE", messages.get(messages.size() - 1));
        assertFalse(plugin.isShieldFixActive());
        assertEquals(List.of("Unknown command: purpur", "Unknown command: paper"), server.getConsoleSender().messages);
    }

    @Test
    void attributeSwapEditsTheLineKeepingComments() throws Exception {
        // The key sits under a comment line and carries a trailing comment, and both must survive
        // the edit.
        write("config/paper-global.yml", "# Paper", "unsupported-settings:", "  # swap", "  update-equipment-on-player-actions: true # note");
        write("purpur.yml", "update-equipment-on-player-actions: true");
        // attr-swap is accepted for attribute-swap and TRUE for true, and attribute-swap true
        // writes the Paper key as false.
        assertEquals("\u00a7a[SMP Fixes] Set 'update-equipment-on-player-actions' to false in paper config (attribute-swap: true).",
                run(admin, "zalvatro attr-swap TRUE").get(0));
        assertEquals(List.of("# Paper", "unsupported-settings:", "  # swap", "  update-equipment-on-player-actions: false # note"),
                lines("config/paper-global.yml"));
        // Only paper-global.yml is edited; the same key in purpur.yml stays true.
        assertEquals(List.of("update-equipment-on-player-actions: true"), lines("purpur.yml"));

        run(admin, "zalvatro attribute-swap false");
        assertEquals("  update-equipment-on-player-actions: true # note", lines("config/paper-global.yml").get(3));
        // The default of true makes this check fail unless the plug-in saved attribute-swap as
        // false in its own config.
        assertFalse(YamlConfiguration.loadConfiguration(root.resolve("plugins/ZalvaTro/config.yml").toFile()).getBoolean("attribute-swap", true));
    }

    @Test
    void shieldStunsSavesUnderUnsupportedSettingsWhenTheKeyIsMissing() throws Exception {
        // The skip key is absent and a second top-level section follows, so the command must add
        // the key under unsupported-settings without losing either section's entries.
        write("config/paper-global.yml", "unsupported-settings:", "  allow-headless-pistons: false", "proxies:", "  velocity: 'off'");
        run(admin, "zalvatro shield-stuns true");
        YamlConfiguration paper = YamlConfiguration.loadConfiguration(root.resolve("config/paper-global.yml").toFile());
        assertTrue(paper.getBoolean("unsupported-settings." + SKIP, false));
        assertTrue(paper.contains("unsupported-settings.allow-headless-pistons"));
        assertEquals("off", paper.getString("proxies.velocity", null));
        plugin.loadConfiguration();
        assertTrue(plugin.isShieldFixActive());
    }

    @Test
    void noChatReportRewritesServerPropertiesAndFailsWithoutIt() throws Exception {
        // The comment line and the unrelated property around the target check that only
        // enforce-secure-profile changes.
        write("server.properties", "#Minecraft server properties", "enforce-secure-profile=true", "motd=A Minecraft Server");
        run(admin, "zalvatro no-chat-report true");
        assertEquals(List.of("#Minecraft server properties", "enforce-secure-profile=false", "motd=A Minecraft Server"), lines("server.properties"));

        Files.delete(root.resolve("server.properties"));
        // nochat is accepted as a name; with server.properties gone, the command's only reply is
        // this failure line.
        assertEquals(List.of("\u00a7c[SMP Fixes] Failed to update server.properties."), run(admin, "zalvatro nochat false"));
        // The default of true shows that the plug-in's config was still saved with no-chat-report
        // false despite the failure.
        assertFalse(YamlConfiguration.loadConfiguration(root.resolve("plugins/ZalvaTro/config.yml").toFile()).getBoolean("no-chat-report", true));
    }

    @Test
    void tabCompletionForAdminsOnly() {
        PluginCommand command = server.getPluginCommand("zalvatro");
        assertEquals(List.of("reload", "attribute-swap", "shield-stuns", "no-chat-report"), command.tabComplete(admin, "zalvatro", new String[] {""}));
        // The prefix match ignores case.
        assertEquals(List.of("shield-stuns"), command.tabComplete(admin, "zalvatro", new String[] {"Sh"}));
        // nochatreports is taken as no-chat-report for the value slot, where the prefix F leaves
        // only false.
        assertEquals(List.of("false"), command.tabComplete(admin, "zalvatro", new String[] {"nochatreports", "F"}));
        // reload takes no value, so nothing is offered for its second argument.
        assertEquals(List.of(), command.tabComplete(admin, "zalvatro", new String[] {"reload", ""}));
        assertEquals(List.of(), command.tabComplete(player, "zalvatro", new String[] {""}));
    }

    @Test
    void settingCommandsRefusePlayersAndBadValues() throws Exception {
        write("server.properties", "enforce-secure-profile=true");
        // Snapshots taken so that the end of the test can show no refused or malformed command
        // touched these files.
        List<String> paper = lines("config/paper-global.yml");
        List<String> config = lines("plugins/ZalvaTro/config.yml");
        for (String line : List.of("zalvatro reload", "zalvatro attribute-swap true", "zalvatro shield-stuns false")) {
            assertEquals(List.of("\u00a7cNo Permission."), run(player, line));
        }
        // no-chat-report refuses with different wording from the other three commands.
        assertEquals(List.of("\u00a7cYou do not have permission to use this command."), run(player, "zalvatro no-chat-report true"));
        assertEquals(List.of("\u00a7cUsage: /zalvatro attribute-swap <true|false>"), run(admin, "zalvatro attribute-swap maybe"));
        assertEquals(List.of("\u00a7cUsage: /zalvatro shield-stuns <true|false>"), run(admin, "zalvatro shield-stun"));
        // yes is not accepted as a boolean value.
        assertEquals(List.of("\u00a7cUsage: /zalvatro no-chat-report <true|false>"), run(admin, "zalvatro no-chat-reports yes"));
        assertEquals(paper, lines("config/paper-global.yml"));
        assertEquals(config, lines("plugins/ZalvaTro/config.yml"));
        assertEquals(List.of("enforce-secure-profile=true"), lines("server.properties"));
        assertTrue(plugin.isShieldFixActive());
    }
}
