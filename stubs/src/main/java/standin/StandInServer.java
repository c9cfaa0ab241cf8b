// Stand-in of a Paper server, not the real one: it loads plugins/*.jar, enables them, runs console commands and
// passes events to listeners. The folder it runs in is the server root.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the server and its plug-in manager: load enables each plug-in from its plugin.yml,
 * dispatchCommand sends console lines to the commands those files name, and callEvent passes
 * events to handlers kept in one list sorted by priority.
 */
public class StandInServer implements Server, PluginManager {
    private final File root;
    private final Console console = new Console();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();

    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Starts in the working directory: enables each plugins/*.jar, then reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        System.out.println("Done. Type a command, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.dispatchCommand(server.console, line.trim());
            }
        }
        server.stop();
    }

    /** Enables the plug-in whose plugin.yml the loader holds, with the data folder plugins/NAME/. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        description.getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(), new PluginCommand()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugins.forEach(Plugin::onDisable);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Console getConsoleSender() {
        return console;
    }

    /** Runs "name args..." as the plug-in command of that name; false, and an unknown-command message, when there is none. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public File getWorldContainer() {
        return root;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Registered(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(registered -> registered.annotation().priority()));
    }

    /** Calls, in priority order, each handler that takes this event, passing over a cancelled one where ignoreCancelled. */
    @Override
    public void callEvent(Event event) {
        for (Registered registered : handlers) {
            boolean skipped = registered.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (!skipped && registered.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registered.method().invoke(registered.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // A handler that throws stops the event here, and no later handler runs;
                    // Bukkit's plug-in manager instead logs the failure and goes on to the
                    // remaining handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + registered.method(), e);
                }
            }
        }
    }

    private record Registered(Listener listener, Method method, EventHandler annotation) {
    }

    /** The console: every permission, and what it is sent is printed. */
    public static class Console extends StandInSender implements ConsoleCommandSender {
        Console() {
            super("CONSOLE", true);
        }

        @Override
        public void sendMessage(String message) {
            super.sendMessage(message);
            System.out.println(message.replaceAll("\u00a7.", ""));
        }
    }
}
