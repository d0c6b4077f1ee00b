// Stand-in for the host rail mod's WorldMap: the dashboard map's picture of the world, one map colour a chunk (that of the
// top block of its middle column), taken from the client's level for the loaded chunks around the player; a chunk that is
// no longer loaded is dropped at the next tick.
package org.mtr.screen;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2802;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongIterator;

public class WorldMap {
	private final Long2IntOpenHashMap chunkColors = new Long2IntOpenHashMap();

	public void tick() {
		final class_310 client = class_310.method_1551();
		final class_638 level = client.field_1687;
		if (level == null || client.field_1724 == null) {
			return;
		}
		final class_2802 chunkManager = level.method_8398();
		for (final LongIterator iterator = chunkColors.keySet().iterator(); iterator.hasNext(); ) {
			final long chunk = iterator.nextLong();
			if (!chunkManager.method_12123(class_1923.method_8325(chunk), class_1923.method_8332(chunk))) {
				iterator.remove();
			}
		}
		final class_1923 center = client.field_1724.method_31476();
		final int radius = client.field_1690.method_42503().method_41753();
		for (int chunkX = center.field_9181 - radius; chunkX <= center.field_9181 + radius; chunkX++) {
			for (int chunkZ = center.field_9180 - radius; chunkZ <= center.field_9180 + radius; chunkZ++) {
				final long chunk = class_1923.method_8331(chunkX, chunkZ);
				if (!chunkColors.containsKey(chunk) && chunkManager.method_12123(chunkX, chunkZ)) {
					final int x = chunkX * 16 + 8, z = chunkZ * 16 + 8;
					final class_2338 pos = new class_2338(x, level.method_8624(class_2902.class_2903.field_13197, x, z) - 1, z);
					final int color = level.method_8320(pos).method_26205(level, pos).field_16011;
					if (color != 0) {
						chunkColors.put(chunk, color);
					}
				}
			}
		}
	}

	/** Each chunk on the map with its colour (RGB). */
	public void forEachChunk(ChunkConsumer consumer) {
		chunkColors.long2IntEntrySet().forEach(entry -> consumer.accept(class_1923.method_8325(entry.getLongKey()), class_1923.method_8332(entry.getLongKey()), entry.getIntValue()));
	}

	@FunctionalInterface
	public interface ChunkConsumer {
		void accept(int chunkX, int chunkZ, int color);
	}
}
