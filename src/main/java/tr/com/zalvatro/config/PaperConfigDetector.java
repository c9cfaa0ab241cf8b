/*
 * Inspects and edits server configuration files for the plugin. Detection scans up to six
 * candidate Paper or Purpur files for the shield-block damage-tick setting, unless config.yml
 * forces a result with force-enable or by turning off auto-detect-paper-setting. Paper edits use
 * the same file order and first try an in-place text substitution that leaves surrounding lines
 * untouched, then fall back to a structured YAML set and save. server.properties edits replace a
 * key=value line or append one. No file state is cached, so every call reads the disk again.
 */
package tr.com.zalvatro.config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import tr.com.zalvatro.ZalvaTro;

public class PaperConfigDetector {
    private final ZalvaTro plugin;
    
    // Possible setting paths according to PaperMC/Purpur version
    private static final List<String> SETTING_PATHS = Arrays.asList(
            "unsupported-settings.skip-vanilla-damage-tick-when-shield-blocked",
            "game-mechanics.skip-vanilla-damage-tick-when-shield-blocked",
            "skip-vanilla-damage-tick-when-shield-blocked"
    );

    public PaperConfigDetector(ZalvaTro plugin) {
        this.plugin = plugin;
    }

    /**
     * Precedence runs force-enable, then the manual sound.enabled value when auto-detection is
     * off, then the file scan. A false value does not stop the scan: if paper-global.yml has false
     * and purpur.yml has true, the result is true.
     */
    public boolean isShieldDamageTickSkipped() {
        // forced fallback check
        if (plugin.getConfig().getBoolean("force-enable", false)) {
            plugin.getLogger().info("Shield fix is forcibly enabled via plugin config.yml.");
            return true;
        }

        if (!plugin.getConfig().getBoolean("auto-detect-paper-setting", true)) {
            boolean enabled = plugin.getConfig().getBoolean("sound.enabled", true);
            plugin.getLogger().info("Auto-detection is disabled. Using manual setting: " + enabled);
            return enabled;
        }

        // Each relative path is tried first under the world container and then against the working
        // directory, in the order listed.
        File serverRoot = Bukkit.getWorldContainer(); // The server root folder
        File[] possibleFiles = new File[] {
                new File(serverRoot, "config/paper-global.yml"),
                new File("config/paper-global.yml"),
                new File(serverRoot, "paper.yml"),
                new File("paper.yml"),
                new File(serverRoot, "purpur.yml"),
                new File("purpur.yml")
        };

        for (File file : possibleFiles) {
            if (file.exists()) {
                try {
                    YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                    for (String path : SETTING_PATHS) {
                        if (yaml.contains(path)) {
                            // With default false, a key holding anything other than a boolean
                            // counts as not skipped.
                            boolean isSkipped = yaml.getBoolean(path, false);
                            plugin.getLogger().info("Found paper setting '" + path + "' in " + file.getName() + ": " + isSkipped);
                            if (isSkipped) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed read is logged and the loop moves on to the next candidate file.
                    plugin.getLogger().log(Level.WARNING, "Failed to read configuration file: " + file.getAbsolutePath(), e);
                }
            }
        }

        plugin.getLogger().info("No active 'skip-vanilla-damage-tick-when-shield-blocked: true' setting found in paper configs.");
        return false;
    }

    /**
     * Returns the first existing candidate even if it lacks the key. If none exists, it creates
     * only the config directory, not the file, and returns the default path.
     */
    public File findPaperConfigFile() {
        File serverRoot = Bukkit.getWorldContainer();
        File[] possibleFiles = new File[] {
                new File(serverRoot, "config/paper-global.yml"),
                new File("config/paper-global.yml"),
                new File(serverRoot, "paper.yml"),
                new File("paper.yml"),
                new File(serverRoot, "purpur.yml"),
                new File("purpur.yml")
        };
        for (File file : possibleFiles) {
            if (file.exists()) {
                return file;
            }
        }
        // If none exist, we should target config/paper-global.yml by default
        File defaultFile = new File(serverRoot, "config/paper-global.yml");
        if (!defaultFile.getParentFile().exists()) {
            defaultFile.getParentFile().mkdirs();
        }
        return defaultFile;
    }

    public boolean updatePaperSetting(String keyName, boolean value) {
        File targetFile = findPaperConfigFile();
        plugin.getLogger().info("Updating paper setting '" + keyName + "' to " + value + " in " + targetFile.getPath());
        try {
            // Direct text file modification to preserve comments and formatting
            if (targetFile.exists()) {
                List<String> lines = Files.readAllLines(targetFile.toPath(), StandardCharsets.UTF_8);
                boolean replaced = false;
                // The match is made on the leaf key only and ignores case. Indentation and any
                // trailing text are kept: "  skip-vanilla-damage-tick-when-shield-blocked: false #
                // x" becomes "...: true # x". Every matching line in the file is replaced.
                String regex = "(?i)^(\\s*" + Pattern.quote(keyName) + "\\s*:\\s*)(true|false)(.*)$";

                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i);
                    if (line.matches(regex)) {
                        lines.set(i, line.replaceAll(regex, "$1" + value + "$3"));
                        replaced = true;
                    }
                }

                // If no line matched, because the key is absent or its value is not a literal true
                // or false, the code falls through to the YAML route below.
                if (replaced) {
                    Files.write(targetFile.toPath(), lines, StandardCharsets.UTF_8);
                    plugin.getLogger().info("Successfully updated '" + keyName + "' to " + value + " using direct file edit.");
                    return true;
                }
            }

            // If it wasn't replaced in yml (e.g. empty file or new file), use structured YAML parse & save
            YamlConfiguration yaml = targetFile.exists() ? YamlConfiguration.loadConfiguration(targetFile) : new YamlConfiguration();
            // Check for active paths in the freshly loaded yaml
            String targetPath = "unsupported-settings." + keyName;
            // The first of these paths already present in the loaded YAML is reused; otherwise the
            // key is created under unsupported-settings.
            List<String> possiblePaths = Arrays.asList(
                    "unsupported-settings." + keyName,
                    "game-mechanics." + keyName,
                    keyName
            );

            for (String path : possiblePaths) {
                if (yaml.contains(path)) {
                    targetPath = path;
                    break;
                }
            }

            yaml.set(targetPath, value);
            // Also creates the file when findPaperConfigFile returned a path that does not yet
            // exist.
            yaml.save(targetFile);
            plugin.getLogger().info("Successfully saved '" + targetPath + ": " + value + "' to " + targetFile.getName());
            return true;
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update setting '" + keyName + "' in file " + targetFile.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * Looks under the world container and then in the working directory. If neither holds
     * server.properties, it returns false without creating one.
     */
    public boolean updateServerProperty(String key, String value) {
        File serverRoot = Bukkit.getWorldContainer();
        File[] possibleFiles = new File[] {
                new File(serverRoot, "server.properties"),
                new File("server.properties")
        };
        
        File targetFile = null;
        for (File file : possibleFiles) {
            if (file.exists()) {
                targetFile = file;
                break;
            }
        }
        
        if (targetFile == null) {
            plugin.getLogger().warning("server.properties not found!");
            return false;
        }
        
        plugin.getLogger().info("Updating server.properties '" + key + "' to '" + value + "' in " + targetFile.getPath());
        try {
            List<String> lines = Files.readAllLines(targetFile.toPath(), StandardCharsets.UTF_8);
            boolean replaced = false;
            // Unlike the Paper regex, this one is case-sensitive, and everything after '=' counts
            // as the old value: "enforce-secure-profile=true" becomes
            // "enforce-secure-profile=false".
            String regex = "^(\\s*" + Pattern.quote(key) + "\\s*=\\s*)(.*)$";
            
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.matches(regex)) {
                    lines.set(i, line.replaceAll(regex, "$1" + value));
                    replaced = true;
                }
            }
            
            if (!replaced) {
                // A missing key is added as a new last line, so the file is always rewritten on
                // this path.
                lines.add(key + "=" + value);
                plugin.getLogger().info("Key '" + key + "' not found in server.properties, appending.");
            }
            
            Files.write(targetFile.toPath(), lines, StandardCharsets.UTF_8);
            plugin.getLogger().info("Successfully updated server.properties '" + key + "' to '" + value + "'.");
            return true;
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to update server.properties key '" + key + "'", e);
            return false;
        }
    }
}
