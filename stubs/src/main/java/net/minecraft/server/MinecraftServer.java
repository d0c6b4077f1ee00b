// Stand-in for the game's MinecraftServer: the levels, the player list, operators, the commands, the world folder,
// a task queue and the tick that fires the server and level tick events and sends each level's changed blocks (run by
// standin.host.ServerHost).
package net.minecraft.server;

import net.minecraft.class_5219;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.events.common.TickEvent;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

public class MinecraftServer implements Executor {
	private final Path worldFolder;
	private final List<class_3218> levels = new CopyOnWriteArrayList<>();
	private final class_3324 playerList = new class_3324(this);
	private final Map<UUID, Integer> operators = new ConcurrentHashMap<>();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final class_2170 commands;
	private volatile Thread thread;
	private int tickCount;

	/** The stand-in's own constructor: a dedicated server on that world folder; its commands are built here, as in the game. */
	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		commands = new class_2170(class_2170.class_5364.field_25420);
	}

	/** Stand-in only: the host adds the levels (overworld first). */
	public void addLevel(class_3218 level) {
		levels.add(level);
	}

	/** Stand-in only: sets a player's operator level (0 takes it away). */
	public void setOperator(UUID player, int level) {
		operators.put(player, level);
	}

	public Iterable<class_3218> method_3738() {
		return levels;
	}

	public class_3218 method_30002() {
		return levels.get(0);
	}

	public class_3324 method_3760() {
		return playerList;
	}

	public int method_3780() {
		return tickCount;
	}

	public class_2170 method_3734() {
		return commands;
	}

	/** The console's command source: permission level 4, feedback printed to standard output. */
	public class_2168 method_3739() {
		return new class_2168(this, levels.isEmpty() ? null : method_30002(), null, 4, "Server", text -> System.out.println(text.getString()));
	}

	public Path method_27050(class_5218 resource) {
		return worldFolder.resolve(resource.method_27423()).normalize();
	}

	/** A player's operator level. */
	public int method_3835(GameProfile profile) {
		return operators.getOrDefault(profile.getId(), 0);
	}

	/** A dedicated server has no single-player owner. */
	public boolean method_19466(GameProfile profile) {
		return false;
	}

	public boolean method_18854() {
		return Thread.currentThread() == thread;
	}

	/** Runs the task now on the server thread, else at the start of the next tick. */
	@Override
	public void execute(Runnable task) {
		if (method_18854()) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	/** One server tick: queued tasks, then the tick events of the server and of each level (the hooks Architectury adds). */
	public void method_3748(BooleanSupplier hasTimeLeft) {
		thread = Thread.currentThread();
		tickCount++;
		TickEvent.SERVER_PRE.invoker().tick(this);
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		for (final class_3218 level : levels) {
			TickEvent.SERVER_LEVEL_PRE.invoker().tick(level);
			level.tickTime();
			level.method_14178().method_12127(hasTimeLeft, true);
			TickEvent.SERVER_LEVEL_POST.invoker().tick(level);
		}
		TickEvent.SERVER_POST.invoker().tick(this);
	}

	/** Stand-in only: makes the calling thread the server thread (the host's main loop). */
	public void claimThread() {
		thread = Thread.currentThread();
	}

	/** Sends a chat line to the console. */
	public void method_43496(class_2561 message) {
		System.out.println(message.getString());
	}

	/** The world's save properties; its level name is the world folder's name (added by client). */
	public class_5219 method_27728() {
		return () -> worldFolder.getFileName() == null ? "world" : worldFolder.getFileName().toString();
	}
}
