// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** One world, the players online, the plugin found on the classpath, its commands and recipes. */
public final class Server {

    private final File folder;
    private final PrintStream out;
    final World world = new World("world");
    final CommandSender console = new CommandSender("CONSOLE");
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    final List<ShapedRecipe> recipes = new ArrayList<>();
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        // A plugin named PlaceholderAPI is registered on every start, whatever is installed.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        description.getCommands().keySet().forEach(name -> commands.put(name, new Command(name)));
        description.getPermissions().forEach((name, values) ->
                permissionDefaults.put(name, String.valueOf(values.get("default"))));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Prints a line of the host's output, colour codes removed. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** A typed command line (no leading slash) goes to the declared command's executor. */
    public void dispatchCommand(CommandSender sender, String line) {
        // Unlike Bukkit's dispatchCommand, which returns whether a command was found, this returns
        // nothing and drops the executor's result.
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    /** The plugin.yml default of a permission (true, false, op, not op), or null if undeclared. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    public Map<String, String> getPermissionDefaults() {
        return permissionDefaults;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, offlineId(name), op, new Location(world, 0, 64, 0));
        players.put(name, player);
        names.put(player.getUniqueId(), name);
        return player;
    }

    /** Offline-mode ids: the same name always gets the same id. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        // Unknown names get the offline-mode id at once; a Bukkit server in online mode may look
        // the name up remotely instead.
        return online != null ? new OfflinePlayer(online.getUniqueId(), online.getName())
                : new OfflinePlayer(offlineId(name), name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return new OfflinePlayer(id, names.get(id));
    }
}
