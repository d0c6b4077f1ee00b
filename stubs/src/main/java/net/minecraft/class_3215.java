// Stand-in for the game's ServerChunkCache (class_3215): a server level's chunks. The stand-in world holds every
// chunk in memory, so each one is loaded and complete; forced chunks are only remembered. The blocks changed in a tick go
// to the client playing in the level at its end.
package net.minecraft;

import com.mojang.datafixers.DataFixer;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class class_3215 extends class_2802 {
	private final class_3218 level;
	private final class_2794 generator;
	private final Set<class_1923> forced = ConcurrentHashMap.newKeySet();
	private final Set<class_2338> changed = ConcurrentHashMap.newKeySet();

	public class_3215(class_3218 level) {
		this(level, null, null, null, null, null, 10, 10, false, null, null, null);
	}

	public class_3215(class_3218 level, class_32.class_5143 storage, DataFixer fixer, class_3485 structures, Executor executor,
			class_2794 generator, int viewDistance, int simulationDistance, boolean sync, class_3949 progress, class_5567 status,
			Supplier<class_26> dataStorage) {
		this.level = level;
		this.generator = generator;
	}

	/** getChunkNow: the loaded chunk (every chunk is). */
	@Override
	public class_2818 method_21730(int x, int z) {
		return new class_2818(level, new class_1923(x, z));
	}

	/** getChunk(x, z, load) */
	@Override
	public class_2818 method_12126(int x, int z, boolean load) {
		return method_21730(x, z);
	}

	/** getChunk at a status; the stand-in's chunks have reached every status. */
	public class_2791 method_12121(int x, int z, class_2806 status, boolean create) {
		return method_21730(x, z);
	}

	/** hasChunk */
	@Override
	public boolean method_12123(int x, int z) {
		return true;
	}

	/** pollTask: the stand-in runs no chunk work in the background, so there is never one waiting. */
	public boolean method_19492() {
		return false;
	}

	/** gatherStats */
	@Override
	public String method_12122() {
		return "ServerChunkCache: forced " + forced.size();
	}

	/** getChunkDebugData */
	public String method_23273(class_1923 pos) {
		return "chunk " + pos.field_9181 + ", " + pos.field_9180 + (forced.contains(pos) ? " (forced)" : "");
	}

	/** getGenerator */
	public class_2794 method_12129() {
		return generator;
	}

	/** getLevel */
	public class_3218 method_16434() {
		return level;
	}

	@Override
	public class_1922 method_16399() {
		return level;
	}

	/** updateChunkForced */
	@Override
	public void method_12124(class_1923 pos, boolean force) {
		if (force) {
			forced.add(pos);
		} else {
			forced.remove(pos);
		}
	}

	/** move: a player's view follows it (every chunk is loaded already). */
	public void method_14096(class_3222 player) {
	}

	/** save: the stand-in's chunks live in memory only. */
	public void method_17298(boolean flush) {
	}

	/** setSpawnSettings: the stand-in spawns no mobs. */
	@Override
	public void method_12128(boolean monsters, boolean animals) {
	}

	/** blockChanged: the block goes to the client with the level's other changes at the end of its tick (method_12127). */
	public void method_14128(class_2338 pos) {
		changed.add(pos.method_10062());
	}

	/** tick: the client playing in this level gets each block changed since the last tick, its state and its block entity's data. */
	public void method_12127(BooleanSupplier hasTimeLeft, boolean tickChunks) {
		final class_310 client = class_310.method_1551();
		final boolean watched = client != null && client.method_1576() == level.method_8503() && client.field_1687 != null && client.field_1687.method_27983().equals(level.method_27983());
		for (final class_2338 pos : List.copyOf(changed)) {
			changed.remove(pos);
			final class_2680 state = level.method_8320(pos);
			final class_2586 blockEntity = level.method_8321(pos);
			final class_2487 data = blockEntity == null ? null : blockEntity.method_38244(level.method_30349());
			if (watched) {
				client.execute(() -> {
					client.field_1687.method_8652(pos, state, 3);
					final class_2586 clientBlockEntity = client.field_1687.method_8321(pos);
					if (data != null && clientBlockEntity != null) {
						clientBlockEntity.method_58690(data, client.field_1687.method_30349());
					}
				});
			}
		}
	}

	@Override
	public void close() {
	}
}
