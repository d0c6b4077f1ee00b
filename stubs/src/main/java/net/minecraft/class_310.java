// Stand-in for the game's Minecraft client (class_310): the one client instance, the level and player it has joined,
// the integrated server it is joined to (server and client share this JVM here), a task queue that runs on the
// client thread, its particle engine and item renderer, and its window (class_1041), in which it draws a frame of the open
// screen after each tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
	private static class_310 instance;
	public class_746 field_1724;
	public class_638 field_1687;
	private MinecraftServer server;
	private class_634 connection;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private volatile Thread thread;
	// Client-side state used by screens and renderers (added by client).
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	private final class_1041 window = new class_1041();
	public final class_315 field_1690 = new class_315();
	public final class_757 field_1773 = new class_757();
	private final class_918 itemRenderer = new class_918();
	/** particleEngine */
	public final class_702 field_1713 = new class_702();
	/** gui: the HUD drawn over the level. */
	public final class_329 field_1705 = new class_329(this);
	public final class_761 field_1769 = new class_761();
	public class_239 field_1765;
	public java.io.File field_1697 = new java.io.File(System.getProperty("standin.clientDir", "run/client"));
	private class_3300 resourceManager = new class_3304();
	private final class_1060 textureManager = new class_1060();
	private final class_1144 soundManager = new class_1144();
	private final class_898 entityRenderDispatcher = new class_898();
	private final class_776 blockRenderManager = new class_776();
	private final class_4599 bufferBuilders = new class_4599(1);
	private final class_276 framebuffer = new class_276(854, 480);
	private boolean paused;
	public class_1297 field_1719;
	public class_1297 field_1692;
	public String field_1770 = "";
	public static boolean field_1703;
	private volatile boolean running = true;

	/** The stand-in's own constructor: the client, on the calling thread; its window's input reaches the keyboard and mouse. */
	public class_310() {
		instance = this;
		thread = Thread.currentThread();
		((class_3304) resourceManager).method_14477(textureManager);
		((class_3304) resourceManager).method_14477(field_1713);
		// the options file names the resource packs selected at the last run, which the client's resources are loaded from
		field_1690.method_1636(field_1697.toPath());
		resourcePackManager.method_14445();
		resourcePackManager.method_14447(field_1690.field_1887);
		method_1521();
		if (window.method_4490() != 0L) {
			field_1774.method_1472(window.method_4490());
			field_1729.method_1607(window.method_4490());
		}
	}

	/**
	 * render: with a window, takes its events and clears it; the game renderer draws the level (partial tick 1: the state
	 * of the tick just run), with or without a window; with one, the open screen is drawn at the cursor (as the game's GUI
	 * render) and the frame shown; then the render calls queued (RenderSystem.recordRenderCall) run, as each game frame does.
	 */
	public void method_1523(boolean tick) {
		final boolean windowed = window.method_4490() != 0L;
		if (windowed) {
			window.makeCurrent();
			org.lwjgl.glfw.GLFW.glfwPollEvents();
			org.lwjgl.opengl.GL11.glClear(org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT | org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT);
		}
		field_1773.method_3192(ignoreFrozen -> 1F, true);
		if (windowed) {
			if (field_1755 != null) {
				field_1755.method_25394(new class_332(this), (int) field_1729.guiX(), (int) field_1729.guiY(), 0);
			}
			window.method_15998();
		}
		com.mojang.blaze3d.systems.RenderSystem.replayQueue();
	}

	public static class_310 method_1551() {
		return instance;
	}

	/** The integrated server, or null when not in a world. */
	public MinecraftServer method_1576() {
		return server;
	}

	/** The connection's packet listener, or null when not in a world. */
	public class_634 method_1562() {
		return connection;
	}

	public boolean method_18854() {
		return Thread.currentThread() == thread;
	}

	/** Runs the task now on the client thread, else at the next runTasks. */
	@Override
	public void execute(Runnable task) {
		if (method_18854()) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	/** Stand-in only: the calling thread becomes the client thread and runs the queued tasks. */
	public void runTasks() {
		thread = Thread.currentThread();
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
	}

	/** Stand-in only: joins the server as that profile (the server's player of the same UUID), in the overworld, with no screen open (as after the game's loading screen). */
	public void join(MinecraftServer server, GameProfile profile) {
		method_1507(null);
		this.server = server;
		connection = new class_634(new class_2535(this));
		connection.joinProfile = profile;
		connection.method_11120(new class_2678(class_1937.field_25179));
	}

	/** Leaving the world, as after a disconnect. */
	void leave() {
		server = null;
		connection = null;
		field_1761 = null;
		field_1724 = null;
		field_1687 = null;
	}

	/** setScreen: closes the old screen, opens and initialises the new one at the window's GUI size. */
	public void method_1507(class_437 screen) {
		if (field_1755 != null && field_1755 != screen) {
			field_1755.method_25432();
		}
		field_1755 = screen;
		if (screen != null) {
			screen.method_25410(this, window.method_4486(), window.method_4502());
		}
	}

	public class_1041 method_22683() {
		return window;
	}

	public class_3300 method_1478() {
		return resourceManager;
	}

	public class_776 method_1541() {
		return blockRenderManager;
	}

	public class_1060 method_1531() {
		return textureManager;
	}

	public class_1144 method_1483() {
		return soundManager;
	}

	public class_898 method_1561() {
		return entityRenderDispatcher;
	}

	/** getItemRenderer */
	public class_918 method_1480() {
		return itemRenderer;
	}

	public class_4599 method_22940() {
		return bufferBuilders;
	}

	public class_276 method_1522() {
		return framebuffer;
	}

	public boolean method_1493() {
		return paused;
	}

	/** isLocalServer: this client plays on the integrated server it joined. */
	public boolean method_1496() {
		return server != null;
	}

	/** The multiplayer server entry: none, the client only joins the integrated server here. */
	public class_642 method_1558() {
		return null;
	}

	public boolean method_1555() {
		return false;
	}

	/** The holder's constructor from start arguments: a client in that run directory. */
	public class_310(class_542 args) {
		this();
		field_1697 = args.runDirectory;
	}

	public void method_18857(java.util.function.BooleanSupplier noTimeout) {
		runTasks();
	}

	public java.util.concurrent.CompletableFuture<Void> method_20493(Runnable task) {
		return java.util.concurrent.CompletableFuture.runAsync(task, this);
	}

	public <V> java.util.concurrent.CompletableFuture<V> method_5385(java.util.function.Supplier<V> task) {
		return java.util.concurrent.CompletableFuture.supplyAsync(task, this);
	}

	public void method_1490() {
		running = false;
	}

	public boolean method_22108() {
		return running;
	}

	public void close() {
		method_1490();
	}

	public void method_1514() {
		runTasks();
	}

	public void method_1574() {
		runTasks();
	}

	public String method_1547() {
		return "release";
	}

	public boolean method_1530() {
		return false;
	}

	public class_1297 method_1560() {
		return field_1719 != null ? field_1719 : field_1724;
	}

	public void method_1504(class_1297 entity) {
		field_1719 = entity;
	}

	public boolean method_27022(class_1297 entity) {
		return false;
	}

	public com.mojang.authlib.minecraft.MinecraftSessionService method_1495() {
		return null;
	}

	public com.mojang.datafixers.DataFixer method_1543() {
		return null;
	}

	public java.net.Proxy method_1487() {
		return java.net.Proxy.NO_PROXY;
	}

	private final class_3283 resourcePackManager = new class_3283(this::method_1479);

	/** getResourcePackDir: the resource pack folder of the run directory. */
	public java.nio.file.Path method_1479() {
		return field_1697.toPath().resolve("resourcepacks");
	}

	/** getResourcePackManager (added by clientA). */
	public class_3283 method_1520() {
		return resourcePackManager;
	}

	/** reloadResources: rescans the packs and loads the selected ones over the class path (added by client). */
	public java.util.concurrent.CompletableFuture<Void> method_1521() {
		resourcePackManager.method_14445();
		((class_3304) resourceManager).reload(resourcePackManager.method_29211());
		return java.util.concurrent.CompletableFuture.completedFuture(null);
	}

	// Input (added by mixA): keyboard, mouse and what the client does with the attack, use and pick keys each tick.
	public final class_309 field_1774 = new class_309(this);
	public final class_312 field_1729 = new class_312(this);
	public class_636 field_1761;
	/** Stand-in only: the block the player is breaking, or null. */
	public class_2338 breakingPos;

	/** handleInputEvents: the attack, use and pick key presses since the last tick, then the held attack key. */
	public void method_1508() {
		if (field_1724 == null) return;
		while (field_1690.field_1886.method_1436()) method_1536();
		while (field_1690.field_1904.method_1436()) method_1583();
		while (field_1690.field_1871.method_1436()) method_1511();
		method_1590(field_1755 == null && field_1690.field_1886.method_1434());
	}

	/** doAttack: starts breaking the block looked at; true when it did. */
	private boolean method_1536() {
		if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
			breakingPos = hit.method_17777();
			return true;
		}
		return false;
	}

	/** handleBlockBreaking: breaking goes on while the attack key is held on the same block, else stops. */
	private void method_1590(boolean breaking) {
		if (!breaking || !(field_1765 instanceof class_3965 hit) || !hit.method_17777().equals(breakingPos)) breakingPos = null;
	}

	/** doItemUse: for the main hand, then the off hand: the block looked at is used (with the item), else the item in the air. */
	private void method_1583() {
		for (final class_1268 hand : class_1268.values()) {
			final class_1799 stack = field_1724.method_5998(hand);
			if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
				final class_1269 result = field_1761.method_2896(field_1724, hand, hit);
				if (result != class_1269.field_5811) {
					return;
				}
			}
			if (!stack.method_7960() && field_1761.method_2919(field_1724, hand) != class_1269.field_5811) {
				return;
			}
		}
	}

	/** doItemPick: the stand-in's blocks have no pick stacks, so picking a block does nothing. */
	private void method_1511() {
	}
}
