// Stand-in for the Bukkit server, the host program that loads the plugins; it is not rebuilt, and
// does only the host's part: it loads each plugin by its plugin.yml, enables it, and plays players,
// chat, clicks, commands and spawns from console lines, as ../shared/DESIGN.md lists them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {
	private static final Logger LOG = Logger.getLogger("Minecraft");
	private final File folder;
	private final List<URL> sources;
	private final PrintStream out;
	private final CommandSender console;
	private final Map<String, World> worlds = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	/**
	 * @param folder	the working folder, which holds plugins/<name>/
	 * @param sources	each plugin's jar or class folder, holding its plugin.yml
	 * @param out		where messages, chat, spawns and the Minecraft logger's records go
	 */
	public StandInServer(File folder, List<URL> sources, PrintStream out) {
		this.folder = folder;
		this.sources = sources;
		this.out = out;
		console = message -> out.println("[console] " + message);
		for (Handler handler : LOG.getHandlers()) {
			LOG.removeHandler(handler);
		}
		LOG.setUseParentHandlers(false);
		LOG.addHandler(new Handler() {
			public void publish(LogRecord record) {
				// Only the record's level and message are printed, so a logged throwable's stack
				// trace is dropped, whereas the Bukkit server's console shows it.
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
				out.flush();
			}

			public void close() {
			}
		});
	}

	/** Loads every plugin anew, constructs its main class, then enables them all. */
	public void enable() throws IOException, ReflectiveOperationException {
		for (URL source : sources) {
			URLClassLoader loader = new URLClassLoader(new URL[] { source }, getClass().getClassLoader());
			PluginDescriptionFile description;
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				description = new PluginDescriptionFile(in);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor()
					.newInstance();
			plugin.init(description, this, new File(folder, "plugins/" + description.getName()));
			plugins.add(plugin);
		}
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onEnable();
			} catch (RuntimeException e) {
				LOG.log(Level.SEVERE, "Error enabling " + plugin.getDescription().getName() + ": " + e, e);
			}
		}
	}

	/** Disables every plugin and drops its listeners. */
	public void disable() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				LOG.log(Level.SEVERE, "Error disabling " + plugin.getDescription().getName() + ": " + e, e);
			}
			getPluginManager().unregisterEvents(plugin);
		}
		plugins.clear();
	}

	/** Plays one console line; false once it was stop. A bad line prints one line saying so. */
	public boolean line(String line) {
		String[] word = line.trim().split("\\s+");
		try {
			switch (word[0]) {
			case "seed" -> world(word[1]).setSeed(Long.parseLong(word[2]));
			case "join" -> {
				Player player = new Player(word[1], location(world(word[2]), word, 3), out);
				players.put(word[1], player);
				getPluginManager().callEvent(new PlayerJoinEvent(player));
			}
			case "op" -> player(word[1]).setOp(true);
			case "perm" -> player(word[1]).addPermission(word[2]);
			case "move" -> player(word[1]).setLocation(location(player(word[1]).getWorld(), word, 2));
			case "world" -> {
				Player player = player(word[1]);
				Location from = player.getLocation();
				player.setLocation(new Location(world(word[2]), from.getX(), from.getY(), from.getZ()));
				getPluginManager().callEvent(new PlayerChangedWorldEvent(player));
			}
			case "hold" -> player(word[1]).setItemInHand(new ItemStack(Material.valueOf(word[2])));
			case "click" -> {
				Block block = word.length > 3 ? new Block(Integer.parseInt(word[3]), Integer.parseInt(word[5]))
						: null;
				getPluginManager().callEvent(new PlayerInteractEvent(player(word[1]), Action.valueOf(word[2]), block));
			}
			case "chat" -> {
				PlayerChatEvent event = new PlayerChatEvent(player(word[1]), line.trim().split("\\s+", 3)[2]);
				getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					out.println("<" + word[1] + "> " + event.getMessage());
				}
			}
			case "cmd" -> command(word[1].equals("console") ? console : player(word[1]), word[2],
					Arrays.copyOfRange(word, 3, word.length));
			case "spawn" -> {
				EntityType type = EntityType.valueOf(word[1]);
				CreatureSpawnEvent event = new CreatureSpawnEvent(type, location(world(word[2]), word, 3));
				getPluginManager().callEvent(event);
				out.println((event.isCancelled() ? "cancelled " : "spawned ") + type);
			}
			case "quit" -> {
				getPluginManager().callEvent(new PlayerQuitEvent(player(word[1])));
				players.remove(word[1]);
			}
			case "reload" -> {
				disable();
				enable();
			}
			case "stop" -> {
				disable();
				return false;
			}
			default -> throw new IllegalArgumentException("unknown action " + word[0]);
			}
		} catch (RuntimeException | IOException | ReflectiveOperationException e) {
			out.println("bad line: " + line + " (" + e + ")");
		}
		return true;
	}

	/** Runs the command of the plugin that declares it; false from onCommand sends its usage. */
	private void command(CommandSender sender, String name, String[] args) {
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> declared = plugin.getDescription().getCommands().get(name);
			if (declared != null) {
				if (!plugin.onCommand(sender, new Command(name), name, args)) {
					sender.sendMessage(String.valueOf(declared.get("usage")).replace("<command>", name));
				}
				return;
			}
		}
		// An undeclared command throws and the whole line is reported as bad, whereas Bukkit
		// answers the sender with an unknown-command message.
		throw new IllegalArgumentException("unknown command " + name);
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static Location location(World world, String[] word, int at) {
		return new Location(world, Double.parseDouble(word[at]), Double.parseDouble(word[at + 1]),
				Double.parseDouble(word[at + 2]));
	}

	/** Loads the jars in plugins/ of the working folder and plays standard input, in UTF-8. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		System.setOut(out);
		List<URL> jars = new ArrayList<>();
		File[] files = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (files != null) {
			// Plugins load and enable in sorted file-name order, and the depend and softdepend
			// keys of plugin.yml are never read, whereas Bukkit orders loading by them.
			Arrays.sort(files);
			for (File file : files) {
				jars.add(file.toURI().toURL());
			}
		}
		StandInServer server = new StandInServer(new File("."), jars, out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		boolean running = true;
		String line;
		while (running && (line = in.readLine()) != null) {
			if (!line.isBlank()) {
				running = server.line(line);
			}
		}
		if (running) {
			server.disable();
		}
		System.exit(0);
	}
}
