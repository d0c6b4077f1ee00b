package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3304;
import net.minecraft.class_3902;
import net.minecraft.class_5352;
import net.minecraft.class_9224;

/**
 * Resource projects edited in the workbench, one folder each under config/rte/workbench, laid out as a resource pack.
 * A project whose folder holds an "autoload" file is loaded when the client first enters a world: the client's
 * resources are reloaded with the loaded projects over its selected packs, so their vehicles, rail models and eye
 * candies load, and their errors are reported, as those of any pack.
 */
public final class ResourceWorkbench {
	public static final List<Path> LOADED = new ArrayList<>();
	private static final String PACK_PREFIX = "rte_workbench/";

	private ResourceWorkbench() {
	}

	public static Path root() {
		return class_310.method_1551().field_1697.toPath().resolve("config").resolve("rte").resolve("workbench");
	}

	public static void autoloadAll() {
		LOADED.clear();
		if (!Files.isDirectory(root())) return;
		try (Stream<Path> projects = Files.list(root())) {
			projects.filter(project -> Files.exists(project.resolve("autoload"))).sorted().forEach(LOADED::add);
		} catch (IOException e) {
			RTE.LOGGER.warn("Failed listing workbench projects", e);
		}
		final class_310 client = class_310.method_1551();
		final List<String> ids = LOADED.stream().map(project -> PACK_PREFIX + project.getFileName()).toList();
		// The client's resources already hold these projects when the last reload loaded them.
		if (client.method_1478().method_29213().map(class_3262::method_14409).filter(id -> id.startsWith(PACK_PREFIX)).toList().equals(ids)) return;
		final List<class_3262> packs = new ArrayList<>(client.method_1520().method_29211());
		LOADED.forEach(project -> packs.add(new class_3259(new class_9224(PACK_PREFIX + project.getFileName(), class_2561.method_43470(project.getFileName().toString()), class_5352.field_25348, Optional.empty()), project)));
		((class_3304) client.method_1478()).method_18232(client, client, CompletableFuture.completedFuture(class_3902.field_17274), packs);
	}
}
