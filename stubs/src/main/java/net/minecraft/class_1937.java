// Stand-in for the game's Level (class_1937): a dimension of the world, with its server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
	private static final class_5321<class_2378<class_1937>> DIMENSION = class_5321.method_29180(class_2960.method_60656("dimension"));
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

	private final class_5819 random = class_5819.method_43047();

	/** getBlockState */
	@Override
	public class_2680 method_8320(class_2338 pos) {
		final class_2680 state = states.get(pos.method_10063());
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	/** setBlock: stores the state; a new block drops the old block entity and, if it is an entity block, makes its own; flag 2 sends the change (method_8413). */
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
		if ((flags & 2) != 0) {
			method_8413(pos, old, state, flags);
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

	/** sendBlockUpdated (items): tells watching clients about a changed block (a server level, through its chunk source). */
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	/** Stand-in only: the block entities of this level (the game walks its loaded chunks' block entities). */
	public java.util.Collection<class_2586> standinBlockEntities() {
		return blockEntities.values();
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

	/** getSectionIndexFromSectionY */
	public int method_31603(int sectionY) {
		return sectionY - (method_31607() >> 4);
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

	// Stand-in helpers (mapping): the level's players (the server level lists its own) and the block positions a box covers.
	private int randValue = new java.util.Random().nextInt();

	/** players */
	public java.util.List<? extends class_1657> method_18456() {
		return java.util.List.of();
	}

	private java.util.stream.Stream<class_2338> blocksIn(class_238 box) {
		final int x0 = (int) Math.floor(box.field_1323), y0 = (int) Math.floor(box.field_1322), z0 = (int) Math.floor(box.field_1321);
		final int x1 = (int) Math.ceil(box.field_1320), y1 = (int) Math.ceil(box.field_1325), z1 = (int) Math.ceil(box.field_1324);
		return java.util.stream.IntStream.range(x0, x1).boxed().flatMap(x -> java.util.stream.IntStream.range(y0, y1).boxed().flatMap(y -> java.util.stream.IntStream.range(z0, z1).mapToObj(z -> new class_2338(x, y, z))));
	}

	/** canPlace (mapping): a block may go where no entity's box would overlap its shape; the level keeps no free entities, so its players (0.6 x 1.8 boxes) are checked. */
	public boolean method_8628(class_2680 state, class_2338 pos, class_3726 context) {
		final class_265 shape = state.method_26220(this, pos);
		return shape.method_1110() || method_18456().stream().noneMatch(player -> shape.method_1096(pos.method_10263(), pos.method_10264(), pos.method_10260()).boxes.stream().anyMatch(box -> box.method_994(new class_238(player.method_23317() - 0.3, player.method_23318(), player.method_23321() - 0.3, player.method_23317() + 0.3, player.method_23318() + 1.8, player.method_23321() + 0.3))));
	}

	/** getChunkSource */
	public abstract class_2802 method_8398();

	/** Closes the level's chunk source (mapping). */
	public void close() throws java.io.IOException {
		method_8398().close();
	}

	public abstract MinecraftServer method_8503();

	public abstract boolean method_8608();

	/** Light level 0..15 of that kind (added by client): no light engine here, so the sky is fully lit and no block glows; as in the game, no light is inside a solid block. */
	public int method_8314(class_1944 type, class_2338 pos) {
		return type == class_1944.field_9284 && !method_8320(pos).method_26216(this, pos) ? 15 : 0;
	}

	/** getTopY (added by client): one above the highest block of that kind in the column, from the chunk's heightmap. */
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		return new class_2818(this, new class_1923(x >> 4, z >> 4)).method_12005(type, x, z);
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** isDay */ public boolean method_8530() {return method_8532() % 24000L < 13000L;}
	/** isNight */ public boolean method_23886() {return !method_8530();}
	/** getChunk */ public class_2791 method_22350(class_2338 a0) {return method_8500(a0);}
	/** isDebugWorld */ public boolean method_27982() {return false;}
	/** addImportantParticle */ public void method_8494(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {}
	/** getDismountHeight: the floor height at pos (full blocks only), -infinity over two air blocks */ public double method_30347(class_2338 a0) {return !method_22347(a0) ? 1.0 : !method_22347(a0.method_10074()) ? 0.0 : Double.NEGATIVE_INFINITY;}
	/** setMobSpawnOptions */ public void method_8424(boolean a0, boolean a1) {}
	/** raycastBlock: the shape's own hit */ public class_3965 method_17745(class_243 a0, class_243 a1, class_2338 a2, class_265 a3, class_2680 a4) {return a3.method_1092(a0, a1, a2);}
	/** getClosestPlayer (a3 < 0: any distance; a4 false: creative players ignored) */ public class_1657 method_18459(double a0, double a1, double a2, double a3, boolean a4) {class_1657 best = null; double bestDistance = a3 < 0 ? Double.MAX_VALUE : a3 * a3; for (final class_1657 player : method_18456()) {final double d = player.method_5649(a0, a1, a2); if ((a4 || !player.method_7337()) && !player.method_7325() && d < bestDistance) {best = player; bestDistance = d;}} return best;}
	/** isTopSolid: entities stand on any non-air block here (the stand-in's blocks are full cubes) */ public boolean method_8515(class_2338 a0, class_1297 a1) {return !method_22347(a0);}
	/** canPlayerModifyAt */ public boolean method_8505(class_1657 a0, class_2338 a1) {return true;}
	/** isClientSide (mapping: set from method_8608) */
	public final boolean field_9236 = method_8608();
	/** getMaxLightLevel */ public int method_8315() {return 15;}
	/** getMoonPhase */ public int method_30273() {return (int) (method_8532() / 24000L % 8L + 8L) % 8;}
	/** getFluidState */ public class_3610 method_8316(class_2338 a0) {return method_8320(a0).method_26227();}
	/** containsFluid */ public boolean method_22345(class_238 a0) {return blocksIn(a0).anyMatch(pos -> !method_8316(pos).method_15769());}
	/** getWorldChunk */ public class_2818 method_8500(class_2338 a0) {return method_8497(a0.method_10263() >> 4, a0.method_10260() >> 4);}
	/** getChunk */ public class_2818 method_8497(int a0, int a1) {return new class_2818(this, new class_1923(a0, a1));}
	/** isAir */ public boolean method_22347(class_2338 a0) {return method_8320(a0).method_26215();}
	/** isPlayerInRange */ public boolean method_18458(double a0, double a1, double a2, double a3) {return method_18456().stream().anyMatch(player -> !player.method_7325() && player.method_5649(a0, a1, a2) < a3 * a3);}
	/** getRandom */ public class_5819 method_8409() {return random;}
	/** getRandomPosInChunk (the game's linear congruential sequence) */ public class_2338 method_8536(int a0, int a1, int a2, int a3) {randValue = randValue * 3 + 1013904223; final int o = randValue >> 2; return new class_2338(a0 + (o & 15), a1 + (o >> 16 & a3), a2 + (o >> 8 & 15));}
	/** setBlockBreakingInfo */ public void method_8517(int a0, class_2338 a1, int a2) {}
	/** addSyncedBlockEvent: the block at pos handles it */ public void method_8427(class_2338 a0, class_2248 a1, int a2, int a3) {final class_2680 state = method_8320(a0); if (state.method_27852(a1)) state.method_26177(this, a0, a2, a3);}
	/** breakBlock */ public boolean method_22352(class_2338 a0, boolean a1) {return method_8650(a0, false);}
	/** breakBlock */ public boolean method_8651(class_2338 a0, boolean a1, class_1297 a2) {return method_8650(a0, false);}
	/** isChunkLoaded */ public boolean method_8393(int a0, int a1) {return true;}
	/** updateNeighbors */ public void method_8408(class_2338 a0, class_2248 a1) {}
	/** isRegionLoaded */ public boolean method_22343(class_2338 a0, class_2338 a1) {return true;}
	/** setBlockState */ public boolean method_30092(class_2338 a0, class_2680 a1, int a2, int a3) {return method_8652(a0, a1, a2);}
	/** doesNotIntersectEntities: no entity but a0 (players and spawned ones) overlaps the shape */ public boolean method_8611(class_1297 a0, class_265 a1) {return java.util.stream.Stream.concat(entities.stream(), method_18456().stream()).filter(entity -> entity != a0).noneMatch(entity -> a1.boxes.stream().anyMatch(box -> box.method_994(entity.standinBox())));}
	/** breakBlock */ public boolean method_30093(class_2338 a0, boolean a1, class_1297 a2, int a3) {return method_8650(a0, false);}
	/** getLunarTime */ public long method_30271() {return method_8532();}
	/** sendEntityStatus */ public void method_8421(class_1297 a0, byte a1) {}
	/** updateNeighborsExcept */ public void method_8508(class_2338 a0, class_2248 a1, class_2350 a2) {}
	/** spawnEntity: the level keeps it */ public boolean method_8649(class_1297 a0) {a0.level = this; return entities.add(a0);}
	private final java.util.List<class_1297> entities = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Stand-in only: the spawned entities (added by mixA). */ java.util.List<class_1297> standinEntities() {return entities;}
	/** isEmittingRedstonePower */ public boolean method_49807(class_2338 a0, class_2350 a1) {return method_8320(a0).method_26195(this, a0, a1) > 0;}
	/** updateNeighbor */ public void method_8492(class_2338 a0, class_2248 a1, class_2338 a2) {}
	/** isDirectionSolid */ public boolean method_24368(class_2338 a0, class_1297 a1, class_2350 a2) {return method_8320(a0).method_26169(this, a0, a1, a2);}
	/** getSeaLevel */ public int method_8615() {return 63;}
	/** playSound */ public void method_8486(double a0, double a1, double a2, class_3414 a3, class_3419 a4, float a5, float a6, boolean a7) {}
	/** getPlayerByUuid */ public class_1657 method_18470(java.util.UUID a0) {for (final class_1657 player : method_18456()) if (player.method_5667().equals(a0)) return player; return null;}
	/** getEntityById: a spawned entity or a player */ public class_1297 method_8469(int a0) {return java.util.stream.Stream.concat(entities.stream(), method_18456().stream()).filter(entity -> entity.method_5628() == a0).findFirst().orElse(null);}
	/** getBrightness: the game's face shading (down 0.5, up 1, north/south 0.8, west/east 0.6) */ public float method_24852(class_2350 a0, boolean a1) {return !a1 ? 1.0F : new float[]{0.5F, 1.0F, 0.8F, 0.8F, 0.6F, 0.6F}[a0.ordinal()];}
	/** getChunkAsView */ public class_1922 method_22338(int a0, int a1) {return this;}
	/** playSound */ public void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) {}
	/** isWater */ public boolean method_22351(class_2338 a0) {return false;}
	/** syncWorldEvent */ public void method_8444(class_1657 a0, int a1, class_2338 a2, int a3) {}
	/** getClosestPlayer */ public class_1657 method_18460(class_1297 a0, double a1) {return method_18459(a0.method_23317(), a0.method_23318(), a0.method_23321(), a1, false);}
	/** setLightningTicksLeft */ public void method_8509(int a0) {}
	/** disconnect */ public void method_8525() {}
	/** isThundering */ public boolean method_8546() {return thundering;}
	/** isSpaceEmpty: no block (all full cubes here) inside the box */ public boolean method_18026(class_238 a0) {return blocksIn(a0).allMatch(this::method_22347);}
	/** addImportantParticle */ public void method_17452(class_2394 a0, boolean a1, double a2, double a3, double a4, double a5, double a6, double a7) {}
	/** the level's random (mapping: the same source as method_8409) */
	public final class_5819 field_9229 = random;
	/** addParticle */ public void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {}
	/** isSavingDisabled */ public boolean method_8458() {return false;}
	/** removeBlockEntity */ public void method_8544(class_2338 a0) {final class_2586 removed = blockEntities.remove(a0.method_10063()); if (removed != null) removed.method_11012();}
	/** isRaining */ public boolean method_8419() {return raining;}
	protected boolean raining, thundering;
	/** isRegionLoaded */ public boolean method_22341(int a0, int a1, int a2, int a3, int a4, int a5) {return true;}
	/** addParticle */ public void method_8466(class_2394 a0, boolean a1, double a2, double a3, double a4, double a5, double a6, double a7) {}
	/** getChunk */ public class_2791 method_8392(int a0, int a1) {return method_8497(a0, a1);}
	/** getMoonSize */ public float method_30272() {return 0.0F;}
	/** getSkyAngle */ public float method_30274(float a0) {return 0.0F;}
	/** syncWorldEvent */ public void method_20290(int a0, class_2338 a1, int a2) {}
	/** getAmbientDarkness */ public int method_8594() {return 0;}
	/** getLuminance */ public int method_8317(class_2338 a0) {return 0;}

	/** getTopPosition (added by client): the block above the column's top of that heightmap kind. */
	public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
	}

	// Difficulty and scoreboard of the level (added by client).
	private final class_269 scoreboard = new class_269();

	public class_1267 method_8407() {
		return class_1267.field_5802;
	}

	public class_269 method_8428() {
		return scoreboard;
	}

	// Light engine and registries of the level (added by client).
	private final class_3568 lightingProvider = new class_3568();

	public class_3568 method_22336() {
		return lightingProvider;
	}

	/** isSkyVisible: no block above pos up to the build limit. */
	public boolean method_8311(class_2338 pos) {
		return method_8624(class_2902.class_2903.field_13202, pos.method_10263(), pos.method_10260()) <= pos.method_10264();
	}

	public class_5455 method_30349() {
		return class_5455.field_40585;
	}
}
