// Stand-in for the game's ServerLevel (class_3218): a level on the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

public class class_3218 extends class_1937 {
	private final MinecraftServer server;

	/** The stand-in's own constructor: the game's takes storage, generators and more that nothing here uses. */
	public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
		super(dimension);
		this.server = server;
	}

	@Override
	public MinecraftServer method_8503() {
		return server;
	}

	@Override
	public boolean method_8608() {
		return false;
	}

	private final class_3215 chunks = new class_3215(this);

	/** getChunkSource */
	public class_3215 method_14178() {
		return chunks;
	}

	@Override
	public class_3215 method_8398() {
		return chunks;
	}

	/** sendBlockUpdated: the chunk source sends the block to the client. */
	@Override
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
		chunks.method_14128(pos);
	}

	/** setDayTime */
	public void method_29199(long time) {
		dayTime = time;
	}

	/** The players in this level. */
	public List<class_3222> method_18456() {
		return server.method_3760().method_14571().stream().filter(player -> player.method_51469() == this).toList();
	}

	/** Stand-in only: the time step of the game's level tick (game time and day time go on by one). */
	public void tickTime() {
		gameTime++;
		dayTime++;
	}

	// Members the mod's holder ServerWorld calls (mapping).
	public static final class_2338 field_25144 = new class_2338(100, 50, 0);
	private final LongSet forcedChunks = new LongOpenHashSet();
	private long seed;
	private class_2338 spawnPos = new class_2338(0, 64, 0);

	/** The game's constructor: of its many parts the stand-in keeps the server, the dimension and the seed. */
	public class_3218(MinecraftServer server, Executor executor, class_32.class_5143 session, class_5268 levelData, class_5321<class_1937> dimension, class_5363 stem, class_3949 progressListener, boolean debug, long seed, List<class_5304> spawners, boolean tickTime, class_8565 randomSequences) {
		this(server, dimension);
		this.seed = seed;
	}

	/** getSeed */
	public long method_8412() {
		return seed;
	}

	/** setDefaultSpawnPos */
	public void method_8554(class_2338 pos, float angle) {
		spawnPos = pos.method_10062();
	}

	@Override
	public class_2338 method_43126() {
		return spawnPos;
	}

	/** isFlat: the stand-in world is empty, not a flat preset. */
	public boolean method_28125() {
		return false;
	}

	/** setChunkForced: true when it changed. */
	public boolean method_17988(int x, int z, boolean forced) {
		final boolean changed = forced ? forcedChunks.add(class_1923.method_8331(x, z)) : forcedChunks.remove(class_1923.method_8331(x, z));
		chunks.method_12124(new class_1923(x, z), forced);
		return changed;
	}

	/** getForcedChunks (packed chunk positions) */
	public LongSet method_17984() {
		return forcedChunks;
	}

	/** tick: the level's own time step. */
	public void method_18765(BooleanSupplier hasTimeLeft) {
		tickTime();
	}

	/** tickChunk: random ticks for randomTickSpeed random blocks of the chunk. */
	public void method_18203(class_2818 chunk, int randomTickSpeed) {
		final class_1923 pos = chunk.method_12004();
		for (int i = 0; i < randomTickSpeed; i++) {
			final class_2338 blockPos = new class_2338(pos.field_9181 * 16 + method_8409().method_43048(16), method_31607() + method_8409().method_43048(method_31605()), pos.field_9180 * 16 + method_8409().method_43048(16));
			final class_2680 state = method_8320(blockPos);
			if (state.method_26229()) {
				state.method_26199(this, blockPos, method_8409());
			}
		}
	}

	/** getRandomPlayer: an alive one, or null. */
	public class_3222 method_18779() {
		final List<class_3222> alive = method_18456().stream().filter(class_1297::method_5805).toList();
		return alive.isEmpty() ? null : alive.get(method_8409().method_43048(alive.size()));
	}

	/** getEntity: the stand-in level holds no entities but its players. */
	public class_1297 method_14190(UUID uuid) {
		return method_18470(uuid);
	}

	/** setWeatherParameters */
	public void method_27910(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		this.raining = raining;
		this.thundering = thundering;
	}

	/** playSound (to players near): the stand-in has no audio, so nobody hears it. */
	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 source, float volume, float pitch) {
	}

	/** playSound from an entity: as above. */
	public void method_43129(class_1657 except, class_1297 entity, class_3414 sound, class_3419 source, float volume, float pitch) {
	}

	/** dump: the level's state as text files in that folder. */
	public void method_21625(Path path) throws IOException {
		Files.createDirectories(path);
		Files.writeString(path.resolve("stats.txt"), "dimension: " + method_27983().method_29177() + "\nplayers: " + method_18456().size() + "\ngame time: " + method_8510() + "\n" + chunks.method_12122() + "\n");
	}
}
