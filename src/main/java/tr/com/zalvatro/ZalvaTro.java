/*
 * Loads config.yml into cached flags, asks a PaperConfigDetector whether the server's Paper or
 * Purpur files skip the vanilla damage tick on shield block, and registers a ShieldBlockListener
 * that is given this plugin. The /zalvatro command either shows a status view or runs one of four
 * subcommands: reload rereads everything and then dispatches the Paper and Purpur reloads, and
 * each of three toggles saves its flag to config.yml and then writes a related key into a server
 * file through the detector. The getters expose the cached flags, which change only on
 * loadConfiguration or a toggle. Tab completion offers subcommand names and true/false, but only
 * to senders with zalvatro.admin.
 */
package tr.com.zalvatro;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

import tr.com.zalvatro.config.PaperConfigDetector;
import tr.com.zalvatro.listener.ShieldBlockListener;

/**
 * Main plugin class. It owns the cached config flags, answers /zalvatro and registers the shield
 * listener. All subcommands except the status view need zalvatro.admin.
 */
public class ZalvaTro extends JavaPlugin implements CommandExecutor, TabCompleter {
    
    /**
     * Replaced by a fresh instance on each loadConfiguration; the toggle subcommands always use
     * the current one.
     */
    private PaperConfigDetector configDetector;
    /**
     * Set only in loadConfiguration, so a shield-stuns toggle leaves it unchanged until the next
     * reload.
     */
    private boolean shieldFixActive;
    
    private boolean debug;
    /**
     * Cached copies of config.yml keys; each toggle subcommand updates both the saved config and
     * its field, so the getters match the file without a reload.
     */
    private boolean noChatReportConfig;
    private boolean attributeSwapConfig;
    private boolean shieldStunsConfig;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        
        // Runs before the listener is created and registered, so the cached flags and the detector
        // already hold values when the listener first gets this plugin.
        loadConfiguration();
        getServer().getPluginManager().registerEvents(new ShieldBlockListener(this), this);
        
        // getCommand returns null when the command is not declared in plugin.yml; the plugin then
        // still enables, just without /zalvatro.
        if (getCommand("zalvatro") != null) {
            getCommand("zalvatro").setExecutor(this);
            getCommand("zalvatro").setTabCompleter(this);
        }
        
        getLogger().info("SMP Fixes v" + getDescription().getVersion() + " has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        getLogger().info("SMP Fixes has been disabled.");
    }

    /**
     * Rereads config.yml from disk, refreshes every cached flag, and builds a new detector. Called
     * on enable and by /zalvatro reload, so in-memory config edits that were not saved are lost
     * here.
     */
    public void loadConfiguration() {
        // Rereads from disk first so the getBoolean calls see the current file. A missing key
        // falls back to its default: false for debug, true for the other three.
        reloadConfig();
        
        this.debug = getConfig().getBoolean("debug", false);
        this.noChatReportConfig = getConfig().getBoolean("no-chat-report", true);
        this.attributeSwapConfig = getConfig().getBoolean("attribute-swap", true);
        this.shieldStunsConfig = getConfig().getBoolean("shield-stuns", true);
        
        // The detector reads force-enable, auto-detect-paper-setting and sound.enabled from the
        // config that was just reloaded, so its answer reflects the same file state as the flags
        // above.
        configDetector = new PaperConfigDetector(this);
        shieldFixActive = configDetector.isShieldDamageTickSkipped();
        
        if (shieldFixActive) {
            getLogger().info(">> Shield Block Sound Fix is ACTIVE.");
        } else {
            getLogger().info(">> Shield Block Sound Fix is INACTIVE (Vanilla damage tick enabled or setting disabled).");
        }
    }

    public boolean isShieldFixActive() {
        return shieldFixActive;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNoChatReportConfig() {
        return noChatReportConfig;
    }

    public boolean isAttributeSwapConfig() {
        return attributeSwapConfig;
    }

    public boolean isShieldStunsConfig() {
        return shieldStunsConfig;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments, or a first argument that matches no branch, falls through to the status
        // view at the end. That view has no permission check.
        if (args.length > 0) {
            // The subcommand is lower-cased, so "Reload" matches, and the true/false argument is
            // compared with equalsIgnoreCase.
            String subCommand = args[0].toLowerCase();
            if (subCommand.equals("reload")) {
                if (!sender.hasPermission("zalvatro.admin")) {
                    sender.sendMessage(ChatColor.RED + "No Permission.");
                    return true;
                }
                
                // The plugin config is reread before the two dispatches, so the status in the
                // final message reflects the Paper and Purpur files as they are on disk at this
                // point.
                loadConfiguration();
                sender.sendMessage(ChatColor.GREEN + "[SMP Fixes] Configuration reloaded successfully!");
                
                // Purpur & Paper reload eklentisi
                sender.sendMessage(ChatColor.YELLOW + "[SMP Fixes] Executing /purpur reload...");
                // Sent as the console, so the server reload runs under the console's permissions
                // rather than the sender's.
                getServer().dispatchCommand(getServer().getConsoleSender(), "purpur reload");
                
                sender.sendMessage(ChatColor.YELLOW + "[SMP Fixes] Executing /paper reload...");
                getServer().dispatchCommand(getServer().getConsoleSender(), "paper reload");
                
                sender.sendMessage(ChatColor.GREEN + "[SMP Fixes] Reload complete! Shield Sound Fix Status: " + 
                        (shieldFixActive ? ChatColor.GREEN + "ACTIVE" : ChatColor.RED + "INACTIVE"));
                return true;
            } else if (subCommand.equals("attribute-swap") || subCommand.equals("attributeswap") || subCommand.equals("attr-swap")) {
                if (!sender.hasPermission("zalvatro.admin")) {
                    sender.sendMessage(ChatColor.RED + "No Permission.");
                    return true;
                }
                
                // Only the words true or false in any case are accepted; "yes", "1" or a missing
                // argument produce the usage text.
                if (args.length < 2 || (!args[1].equalsIgnoreCase("true") && !args[1].equalsIgnoreCase("false"))) {
                    sender.sendMessage(ChatColor.RED + "Usage: /zalvatro attribute-swap <true|false>");
                    return true;
                }
                
                boolean inputVal = Boolean.parseBoolean(args[1]);
                // The Paper key is the inverse of the plugin flag: attribute-swap true writes
                // update-equipment-on-player-actions false.
                boolean targetPaperVal = !inputVal;
                
                // 1. config.yml dosyasını güncelle
                getConfig().set("attribute-swap", inputVal);
                // config.yml is saved before the Paper file is edited, so if that edit fails the
                // plugin flag still keeps the new value.
                saveConfig();
                this.attributeSwapConfig = inputVal;
                
                // 2. paper-global.yml dosyasını güncelle
                boolean success = configDetector.updatePaperSetting("update-equipment-on-player-actions", targetPaperVal);
                
                // A true result means only that the file on disk changed; Paper applies it after
                // its own reload, as the next message tells the sender.
                if (success) {
                    sender.sendMessage(ChatColor.GREEN + "[SMP Fixes] Set 'update-equipment-on-player-actions' to " + targetPaperVal + " in paper config (attribute-swap: " + inputVal + ").");
                    sender.sendMessage(ChatColor.YELLOW + "[SMP Fixes] Run /zalvatro reload to execute purpur reload & paper reload.");
                } else {
                    sender.sendMessage(ChatColor.RED + "[SMP Fixes] Failed to update paper configuration.");
                }
                return true;
            } else if (subCommand.equals("shield-stuns") || subCommand.equals("shieldstuns") || subCommand.equals("shield-stun")) {
                if (!sender.hasPermission("zalvatro.admin")) {
                    sender.sendMessage(ChatColor.RED + "No Permission.");
                    return true;
                }
                
                if (args.length < 2 || (!args[1].equalsIgnoreCase("true") && !args[1].equalsIgnoreCase("false"))) {
                    sender.sendMessage(ChatColor.RED + "Usage: /zalvatro shield-stuns <true|false>");
                    return true;
                }
                
                boolean inputVal = Boolean.parseBoolean(args[1]);
                // No inversion here: shield-stuns true writes
                // skip-vanilla-damage-tick-when-shield-blocked true.
                boolean targetPaperVal = inputVal;
                
                // 1. config.yml dosyasını güncelle
                getConfig().set("shield-stuns", inputVal);
                saveConfig();
                // shieldFixActive is not recomputed here, so the status view keeps showing the old
                // state until /zalvatro reload.
                this.shieldStunsConfig = inputVal;
                
                // 2. paper-global.yml dosyasını güncelle
                boolean success = configDetector.updatePaperSetting("skip-vanilla-damage-tick-when-shield-blocked", targetPaperVal);
                
                if (success) {
                    sender.sendMessage(ChatColor.GREEN + "[SMP Fixes] Set 'skip-vanilla-damage-tick-when-shield-blocked' to " + targetPaperVal + " in paper config.");
                    sender.sendMessage(ChatColor.YELLOW + "[SMP Fixes] Run /zalvatro reload to execute purpur reload & paper reload.");
                } else {
                    sender.sendMessage(ChatColor.RED + "[SMP Fixes] Failed to update paper configuration.");
                }
                return true;
            } else if (subCommand.equals("no-chat-report") || subCommand.equals("nochatreport") || subCommand.equals("no-chat-reports") || subCommand.equals("nochatreports") || subCommand.equals("nochat")) {
                if (!sender.hasPermission("zalvatro.admin")) {
                    sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                    return true;
                }
                
                if (args.length < 2 || (!args[1].equalsIgnoreCase("true") && !args[1].equalsIgnoreCase("false"))) {
                    sender.sendMessage(ChatColor.RED + "Usage: /zalvatro no-chat-report <true|false>");
                    return true;
                }
                
                // Example: "/zalvatro nochat true" gives inputVal true and targetVal false, so
                // server.properties gets enforce-secure-profile=false.
                boolean inputVal = Boolean.parseBoolean(args[1]);
                // inputVal "true" ise sohbet raporlama engeli aktif demektir, yani enforce-secure-profile "false" olmalıdır.
                boolean targetVal = !inputVal;
                
                // 1. config.yml dosyasını güncelle
                getConfig().set("no-chat-report", inputVal);
                saveConfig();
                this.noChatReportConfig = inputVal;
                
                // 2. server.properties dosyasını güncelle
                boolean success = configDetector.updateServerProperty("enforce-secure-profile", String.valueOf(targetVal));
                
                // Here the edited file is server.properties instead of a Paper file, which is why
                // this branch warns about a full restart instead of suggesting /zalvatro reload.
                if (success) {
                    sender.sendMessage(ChatColor.GREEN + "[SMP Fixes] Set 'enforce-secure-profile' to " + targetVal + " in server.properties (no-chat-report: " + inputVal + ").");
                    sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "[SMP Fixes] WARNING: This setting requires a FULL SERVER RESTART to take effect! A reload is NOT sufficient.");
                } else {
                    sender.sendMessage(ChatColor.RED + "[SMP Fixes] Failed to update server.properties.");
                }
                return true;
            }
        }
        
        sender.sendMessage(ChatColor.GOLD + "=== SMP Fixes v" + getDescription().getVersion() + " ===");
        sender.sendMessage(ChatColor.YELLOW + "Shield Sound Fix: " + 
                (shieldFixActive ? ChatColor.GREEN + "ACTIVE" : ChatColor.RED + "INACTIVE"));
        sender.sendMessage(ChatColor.GRAY + "Subcommands:");
        sender.sendMessage(ChatColor.GRAY + " - /zalvatro reload");
        sender.sendMessage(ChatColor.GRAY + " - /zalvatro attribute-swap <true|false>");
        sender.sendMessage(ChatColor.GRAY + " - /zalvatro shield-stuns <true|false>");
        sender.sendMessage(ChatColor.GRAY + " - /zalvatro no-chat-report <true|false>");
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list, not null, is returned for senders without zalvatro.admin, so they get no
        // suggestions.
        List<String> completions = new ArrayList<>();
        
        if (!sender.hasPermission("zalvatro.admin")) {
            return completions;
        }
        
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            // Only the canonical names are offered; the aliases are still accepted by onCommand
            // and by the second-argument check below.
            String[] subs = {"reload", "attribute-swap", "shield-stuns", "no-chat-report"};
            for (String sub : subs) {
                if (sub.startsWith(input)) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            // All aliases of the three toggles get true/false completion; reload takes no second
            // argument and gets none.
            if (subCommand.equals("attribute-swap") || subCommand.equals("attributeswap") || subCommand.equals("attr-swap")
                || subCommand.equals("shield-stuns") || subCommand.equals("shieldstuns") || subCommand.equals("shield-stun")
                || subCommand.equals("no-chat-report") || subCommand.equals("nochatreport") || subCommand.equals("no-chat-reports") || subCommand.equals("nochatreports") || subCommand.equals("nochat")) {
                String input = args[1].toLowerCase();
                String[] vals = {"true", "false"};
                for (String val : vals) {
                    if (val.startsWith(input)) {
                        completions.add(val);
                    }
                }
            }
        }
        
        return completions;
    }
}
