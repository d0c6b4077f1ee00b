// Stand-in for the game's dedicated server as run by the Fabric loader: calls the entrypoints, builds the server
// (overworld, nether, end; world folder from -Dstandin.world, default run/world), starts the host mod's web server
// (port from -Dmtr.webserver.port, default 0 = a free port), fires the lifecycle events, ticks 20 times a second and
// reads console lines from standard input. Unless -Dstandin.client=false it also creates the client (class_310) before the
// entrypoints, joins it as the first player to join (or the one named by -Dstandin.clientPlayer), ticks it after
// each server tick and then draws its frame (in its window, when a display is there). Console lines:
//   stop                      ends the server (so does the end of the input)
//   join <name> [opLevel]     a player joins (opLevel: operator level, default 0)
//   leave <name>              a player leaves
//   as <name> <command>       runs a command as that player (feedback shown as "[to name] ...")
//   tick <n>                  lets n ticks pass before the next line is read (for piped input)
//   <command>                 runs a command as the console (permission level 4)
package standin.host;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;
import org.mtr.core.servlet.Webserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServerHost {
	private static final String END = "\u0000end";
	public final MinecraftServer server;
	private class_310 client;
	private Webserver webserver;
	private int waitTicks;
	private boolean running = true;

	private ServerHost(MinecraftServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		final ServerHost host = boot(Path.of(System.getProperty("standin.world", "run/world")));
		host.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Builds the server on that world folder and fires the start events; the mod's commands are built here. */
	public static ServerHost start(Path worldFolder) throws IOException {
		Files.createDirectories(worldFolder);
		final MinecraftServer server = new MinecraftServer(worldFolder);
		server.claimThread();
		for (final var dimension : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
			server.addLevel(new class_3218(server, dimension));
		}
		final ServerHost host = new ServerHost(server);
		LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
		host.webserver = new Webserver(Integer.getInteger("mtr.webserver.port", 0));
		host.webserver.start();
		System.out.println("[standin] web server on http://127.0.0.1:" + host.webserver.getPort() + "/");
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);
		System.out.println("[standin] server started, world " + worldFolder.toAbsolutePath());
		return host;
	}

	/** Reads console lines (on a reader thread) while ticking at 20 ticks per second, until stop or end of input. */
	public void console(BufferedReader in) throws InterruptedException {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add(END);
		}, "console");
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (running) {
			while (waitTicks == 0 && running) {
				final String line = lines.poll();
				if (line == null) {
					break;
				}
				handle(line.equals(END) ? "stop" : line);
			}
			if (!running) {
				break;
			}
			tick();
			next += 50_000_000L;
			TimeUnit.NANOSECONDS.sleep(Math.max(0, next - System.nanoTime()));
		}
	}

	/** One server tick. */
	public void tick() {
		server.method_3748(() -> true);
		if (client != null) {
			ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
			client.runTasks();
			if (client.field_1755 != null) {
				client.field_1755.method_25393();
			}
			client.method_1508();
			if (client.field_1687 != null) {
				client.field_1687.method_18116();
				client.field_1713.method_3057();
			}
			ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
			client.method_1523(true);
		}
		if (waitTicks > 0) {
			waitTicks--;
		}
	}

	/** Handles one console line; false once the server has stopped. */
	public boolean handle(String line) {
		final String[] words = line.trim().split(" +", 3);
		switch (words[0]) {
			case "" -> {
			}
			case "stop" -> stop();
			case "tick" -> waitTicks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
			case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
			case "leave" -> {
				final class_3222 player = server.method_3760().method_14566(words[1]);
				if (player != null) {
					if (client != null && client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
						client.method_1562().method_48296().method_10747(class_2561.method_43470("Disconnected"));
					}
					PlayerEvent.PLAYER_QUIT.invoker().quit(player);
					server.method_3760().method_14571().remove(player);
					System.out.println(words[1] + " left the game");
				}
			}
			case "as" -> {
				if (words.length < 3 || server.method_3760().method_14566(words[1]) == null) {
					System.out.println("[standin] no such player (join <name> first): " + line);
				} else {
					command(words[1], words[2]);
				}
			}
			default -> command(null, line.trim());
		}
		return running;
	}

	/**
	 * Runs a command as that player (null: the console, level 4) and returns its feedback lines, which are also printed
	 * (a player's as "[to name] ...").
	 */
	public List<String> command(String playerName, String command) {
		final List<String> feedback = new ArrayList<>();
		final class_3222 player = playerName == null ? null : server.method_3760().method_14566(playerName);
		if (playerName != null && player == null) {
			throw new IllegalArgumentException("no such player: " + playerName);
		}
		final class_2168 source = player == null ? new class_2168(server, server.method_30002(), null, 4, "Server", text -> {
			feedback.add(text.getString());
			System.out.println(text.getString());
		}) : new class_2168(server, player.method_51469(), player, server.method_3835(player.method_7334()), playerName, text -> {
			feedback.add(text.getString());
			player.method_43496(text);
		});
		server.method_3734().method_44252(source, command);
		return feedback;
	}

	/** The port of the host mod's web server. */
	public int webPort() {
		return webserver.getPort();
	}

	/** Runs the entrypoints (once per class loader) and starts a server on that world folder. */
	public static ServerHost boot(Path worldFolder) throws IOException {
		final class_310 client = "false".equals(System.getProperty("standin.client")) ? null : class_310.method_1551() == null ? new class_310() : class_310.method_1551();
		Entrypoints.runAll();
		final ServerHost host = start(worldFolder);
		host.client = client;
		return host;
	}

	/** A player joins: operator level set, added to the player list, join event fired. */
	public class_3222 join(String name, int operatorLevel) {
		final GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		final class_3222 player = new class_3222(server, server.method_30002(), profile, class_8791.method_53821());
		server.setOperator(profile.getId(), operatorLevel);
		server.method_3760().method_14571().add(player);
		if (client != null && client.field_1724 == null && name.equals(System.getProperty("standin.clientPlayer", name))) {
			// the client is in the world before the join event, whose packets it then receives
			client.join(server, profile);
			System.out.println("[standin] the client plays as " + name);
		}
		PlayerEvent.PLAYER_JOIN.invoker().join(player);
		System.out.println(name + " joined the game");
		return player;
	}

	/** Fires the stopping events, stops the web server and ends the loop. */
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		System.out.println("[standin] stopping the server");
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(server);
		webserver.stop();
		if (client != null && client.method_1562() != null && client.method_1576() == server) {
			// as when the integrated server closes: the client leaves the world
			client.method_1562().method_48296().method_10747(class_2561.method_43470("Server closed"));
		}
		LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
	}
}
