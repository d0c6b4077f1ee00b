// Stand-in for the game's Level (class_1937): a dimension of the world, with its server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
	private static final class_5321<?> DIMENSION = class_5321.method_29180(class_2960.method_60656("dimension"));
	public static final class_5321<class_1937> field_25179 = class_5321.method_29179(DIMENSION, class_2960.method_60656("overworld"));
	public static final class_5321<class_1937> field_25180 = class_5321.method_29179(DIMENSION, class_2960.method_60656("the_nether"));
	public static final class_5321<class_1937> field_25181 = class_5321.method_29179(DIMENSION, class_2960.method_60656("the_end"));
	private final class_5321<class_1937> dimension;

	protected class_1937(class_5321<class_1937> dimension) {
		this.dimension = dimension;
	}

	public class_5321<class_1937> method_27983() {
		return dimension;
	}

	// Block storage (mapping): block states and block entities by packed position; unset positions hold air.
	private final java.util.Map<Long, class_2680> states = new java.util.concurrent.ConcurrentHashMap<>();
	private final java.util.Map<Long, class_2586> blockEntities = new java.util.concurrent.ConcurrentHashMap<>();

	/** getBlockState */
	@Override
	public class_2680 method_8320(class_2338 pos) {
		final class_2680 state = states.get(pos.method_10063());
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	/** setBlock: stores the state; a new block drops the old block entity and, if it is an entity block, makes its own. */
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		final class_2680 old = method_8320(pos);
		if (old == state) {
			return false;
		}
		final long key = pos.method_10063();
		if (state.method_26204() == class_2246.field_10124) {
			states.remove(key);
		} else {
			states.put(key, state);
		}
		final class_2586 blockEntity = blockEntities.get(key);
		if (old.method_26204() != state.method_26204() || blockEntity == null && state.method_26204() instanceof class_2343) {
			if (blockEntity != null) {
				blockEntity.method_11012();
				blockEntities.remove(key);
			}
			if (state.method_26204() instanceof class_2343 entityBlock) {
				final class_2586 created = entityBlock.method_10123(pos.method_10062(), state);
				if (created != null) {
					method_8438(created);
				}
			}
		} else if (blockEntity != null) {
			blockEntity.method_31664(state);
		}
		return true;
	}

	/** setBlockAndUpdate */
	public boolean method_8501(class_2338 pos, class_2680 state) {
		return method_8652(pos, state, 3);
	}

	/** removeBlock */
	public boolean method_8650(class_2338 pos, boolean moving) {
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	/** sendBlockUpdated (items): tells watching clients about a changed block; the stand-in keeps no client copies of chunks. */
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	/** getBlockEntity: null when none is there. */
	public class_2586 method_8321(class_2338 pos) {
		return blockEntities.get(pos.method_10063());
	}

	/** setBlockEntity: puts it at its own position in this level. */
	public void method_8438(class_2586 blockEntity) {
		blockEntity.method_31662(this);
		blockEntities.put(blockEntity.method_11016().method_10063(), blockEntity);
	}

	/** Ticks since the world began and the time of day; the server's tick advances both (class_3218.tickTime). */
	protected volatile long gameTime, dayTime;

	/** getGameTime */
	public long method_8510() {
		return gameTime;
	}

	/** getDayTime */
	public long method_8532() {
		return dayTime;
	}

	/** getMinBuildHeight and getHeight: blocks go from y -64 to 319, as in the game's overworld. */
	public int method_31607() {
		return -64;
	}

	public int method_31605() {
		return 384;
	}

	/** dimensionType */
	public class_2874 method_8597() {
		return class_2874.of(dimension);
	}

	/** getSharedSpawnPos: the stand-in world spawns at the origin, on sea level. */
	public class_2338 method_43126() {
		return new class_2338(0, 64, 0);
	}

	/** isLoaded (script): the stand-in keeps every position loaded. */
	public boolean method_8477(class_2338 pos) {
		return true;
	}

	/** getBestNeighborSignal (script): the strongest redstone signal the six neighbours send into pos, read live. */
	public int method_49804(class_2338 pos) {
		int best = 0;
		for (final class_2350 direction : class_2350.values()) {
			final class_2338 neighbor = pos.method_10093(direction);
			final class_2680 state = method_8320(neighbor);
			best = Math.max(best, state.method_26204().method_9524(state, this, neighbor, direction));
		}
		return best;
	}

	/** updateNeighborsAlways (script): signals are read live by method_49804, so the stand-in has nothing to refresh. */
	public void method_8452(class_2338 pos, class_2248 block) {
	}

	public abstract MinecraftServer method_8503();

	public abstract boolean method_8608();
}
