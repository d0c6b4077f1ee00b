// Stand-in for the Fabric API's ItemGroupEvents: per creative tab, listeners that add items when the tab is filled.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemGroupEvents {
	private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new ConcurrentHashMap<>();

	private ItemGroupEvents() {
	}

	public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> tab) {
		return EVENTS.computeIfAbsent(tab, key -> new Event<>(listeners -> entries -> listeners.forEach(l -> l.modifyEntries(entries))));
	}

	/** Stand-in only: fills a tab's entries the way the game does when the creative screen builds it. */
	public static FabricItemGroupEntries fill(class_5321<class_1761> tab) {
		final FabricItemGroupEntries entries = new FabricItemGroupEntries();
		modifyEntriesEvent(tab).invoker().modifyEntries(entries);
		return entries;
	}

	@FunctionalInterface
	public interface ModifyEntries {
		void modifyEntries(FabricItemGroupEntries entries);
	}
}
