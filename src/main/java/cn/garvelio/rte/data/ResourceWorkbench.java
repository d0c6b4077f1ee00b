package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;

/**
 * Resource projects edited in the workbench, one folder each under config/rte/workbench. A project
 * whose folder holds an "autoload" file is loaded when the client first enters a world.
 */
public final class ResourceWorkbench {
	public static final List<Path> LOADED = new ArrayList<>();

	private ResourceWorkbench() {
	}

	public static Path root() {
		return class_310.method_1551().field_1697.toPath().resolve("config").resolve("rte").resolve("workbench");
	}

	public static void autoloadAll() {
		LOADED.clear();
		if (!Files.isDirectory(root())) return;
		try (Stream<Path> projects = Files.list(root())) {
			projects.filter(project -> Files.exists(project.resolve("autoload"))).forEach(LOADED::add);
		} catch (IOException e) {
			RTE.LOGGER.warn("Failed listing workbench projects", e);
		}
	}
}
