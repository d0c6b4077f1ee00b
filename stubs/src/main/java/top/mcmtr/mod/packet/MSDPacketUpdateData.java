// Stand-in for the catenary addon's MSDPacketUpdateData: hands a new or changed catenary straight to the addon's
// server-side data of that level, which keeps one wire per pair of nodes.
package top.mcmtr.mod.packet;

import net.minecraft.class_3218;
import top.mcmtr.core.data.Catenary;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MSDPacketUpdateData {
	private static final Map<class_3218, CopyOnWriteArrayList<Catenary>> CATENARIES = new WeakHashMap<>();

	private MSDPacketUpdateData() {
	}

	public static synchronized void sendDirectlyToServerCatenary(class_3218 level, Catenary catenary) {
		final CopyOnWriteArrayList<Catenary> catenaries = CATENARIES.computeIfAbsent(level, key -> new CopyOnWriteArrayList<>());
		catenaries.removeIf(catenary::sameNodes);
		catenaries.add(catenary);
	}
}
