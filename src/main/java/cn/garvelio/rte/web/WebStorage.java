/*
 * Holds the rte_webmap folder for the web map and reads and writes named files in it for the web
 * services. onServerStarted sets the folder and then loads auth, audit and dispatch data.
 * onServerStopping saves dispatch and auth data, clears state and unsets the folder. After that,
 * every read returns nothing and every write is dropped.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.util.AtomicFileWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * 网页地图的持久化数据，存放在存档目录下的 rte_webmap/。
 * 服务器关闭时（{@link #onServerStopping}）root 置空，此后的读写静默跳过。
 */
public final class WebStorage {
	private static volatile MinecraftServer server;
	private static volatile Path root;

	private WebStorage() {
	}

	public static void onServerStarted(MinecraftServer minecraftServer) {
		server = minecraftServer;
		// The folder is set before the three loads so that any reads they make through this class
		// find it.
		root = minecraftServer.method_27050(class_5218.field_24188).resolve("rte_webmap");
		WebAuthService.load();
		AuditService.load();
		DispatchService.load();
	}

	public static void onServerStopping() {
		// 先保存调度与认证数据，再清空内存状态；root 置空后 append/write 静默丢弃。
		DispatchService.save();
		WebAuthService.save();
		DispatchService.clear();
		AuditService.clear();
		server = null;
		root = null;
	}

	public static MinecraftServer server() {
		return server;
	}

	static String read(String name) {
		// root is read once into a local so a concurrent onServerStopping cannot null it between
		// the check and the resolve.
		Path base = root;
		if (base == null) return null;
		Path file = base.resolve(name);
		try {
			// A missing file, or a path that is not a regular file, gives null; I/O errors are
			// logged and also give null.
			return Files.isRegularFile(file) ? Files.readString(file) : null;
		} catch (Exception e) {
			RTE.LOGGER.warn("[WebMap] failed to read {}: {}", file, e.toString());
			return null;
		}
	}

	static List<String> readLines(String name) {
		Path base = root;
		if (base == null) return List.of();
		Path file = base.resolve(name);
		try {
			// Same rules as read, except that an empty list stands for a missing or unreadable
			// file.
			return Files.isRegularFile(file) ? Files.readAllLines(file) : List.of();
		} catch (Exception e) {
			RTE.LOGGER.warn("[WebMap] failed to read {}: {}", file, e.toString());
			return List.of();
		}
	}

	static void write(String name, String content) {
		Path base = root;
		if (base == null) return;
		try {
			Files.createDirectories(base);
			// 原子替换：进程中途被杀不会留下截断的半截 JSON。
			AtomicFileWriter.writeString(base.resolve(name), content);
		} catch (Exception e) {
			RTE.LOGGER.warn("[WebMap] failed to write {}: {}", name, e.toString());
		}
	}

	static void append(String name, String line) {
		Path base = root;
		if (base == null) return;
		try {
			Files.createDirectories(base);
			// Each call adds one line plus the platform line separator and creates the file if
			// needed. Unlike write, this is a plain append, not an atomic replace.
			Files.writeString(base.resolve(name), line + System.lineSeparator(),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (Exception e) {
			RTE.LOGGER.warn("[WebMap] failed to append {}: {}", name, e.toString());
		}
	}
}
