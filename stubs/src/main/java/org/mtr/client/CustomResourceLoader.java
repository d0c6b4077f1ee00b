// Stand-in for the host rail mod's CustomResourceLoader: the resources loaded from resource packs (here: rail styles).
package org.mtr.client;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.resource.RailResource;

import java.util.function.Consumer;

public class CustomResourceLoader {
	private static final ObjectArrayList<RailResource> RAILS = new ObjectArrayList<>();
	private static final Object2ObjectAVLTreeMap<String, RailResource> RAILS_CACHE = new Object2ObjectAVLTreeMap<>();

	public static ObjectImmutableList<RailResource> getRails() {
		return new ObjectImmutableList<>(RAILS);
	}

	/** Calls the consumer with the rail style of this id (direction suffix ignored), if loaded. */
	public static void getRailById(String railId, Consumer<RailResource> consumer) {
		final RailResource railResource = RAILS_CACHE.get(RailResource.getIdWithoutDirection(railId));
		if (railResource != null) {
			consumer.accept(railResource);
		}
	}
}
