// Stand-in for NeoForge's ModList: the loaded mods' containers by mod id (the loader adds each mod it loads).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Map<String, ModContainer> containers = new LinkedHashMap<>();

	private ModList() {
	}

	public static ModList get() {
		return INSTANCE;
	}

	public Optional<? extends ModContainer> getModContainerById(String modId) {
		return Optional.ofNullable(containers.get(modId));
	}

	/** Stand-in only: the loader adds a mod it loads. */
	public void add(ModContainer container) {
		containers.put(container.getModId(), container);
	}
}
