// Stand-in for the game's ClientLevel (class_638): the client's copy of a dimension; it has no server. Its particles are
// made by the client's particle engine.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
	public class_638(class_5321<class_1937> dimension) {
		super(dimension);
	}

	@Override
	public MinecraftServer method_8503() {
		return null;
	}

	@Override
	public boolean method_8608() {
		return true;
	}

	/** setBlock: stored, then the sections around the block are marked for redrawing (their light may have changed). */
	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		final boolean changed = super.method_8652(pos, state, flags);
		if (changed && class_310.method_1551() != null) {
			class_310.method_1551().field_1769.method_18145(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
		}
		return changed;
	}

	/** addParticle: made by the client's particle engine when within 32 blocks of the camera. */
	@Override
	public void method_8406(class_2394 options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		final class_310 client = class_310.method_1551();
		if (client.field_1773.method_19418().method_19326().method_1028(x, y, z) <= 32 * 32) {
			client.field_1713.method_3056(options, x, y, z, xSpeed, ySpeed, zSpeed);
		}
	}

	// Client-side members (added by client).
	private final class_631 chunkManager = new class_631(this);

	public class_631 method_2935() {
		return chunkManager;
	}

	@Override
	public class_631 method_8398() {
		return chunkManager;
	}

	/** Sky brightness 0..1 from the time of day (full by day, 0.2 at midnight). */
	public float method_23783(float tickDelta) {
		final double angle = (method_8532() % 24000L) / 24000.0 * 2 * Math.PI;
		return (float) (0.6 + 0.4 * Math.cos(angle));
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** setSpawnPos */ public void method_27873(class_2338 a0, float a1) {}
	/** asString */ public String method_31419() {return null;}
	/** getCloudsColor */ public class_243 method_23785(float a0) {return null;}
	/** playSoundAtBlockCenter */ public void method_45446(class_2338 a0, class_3414 a1, class_3419 a2, float a3, float a4, boolean a5) {}
	/** tickEntities: each spawned entity ticks */ public void method_18116() {standinEntities().forEach(class_1297::method_5773);}

	/** The game's constructor (added by client). */
	public class_638(class_634 connection, class_5271 properties, class_5321<class_1937> dimension, class_6880<class_2874> dimensionType, int loadDistance, int simulationDistance,
			java.util.function.Supplier<class_3695> profiler, class_761 worldRenderer, boolean debugWorld, long seed) {
		this(dimension);
	}

	/** ClientLevel.ClientLevelData: difficulty and flatness of the client's world. */
	public static class class_5271 {
		public final boolean field_24608;

		public class_5271(Object difficulty, boolean hardcore, boolean flatWorld) {
			this.field_24608 = flatWorld;
		}
	}

	/** Sounds: there is no audio device here (added by client). */
	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	public void method_43129(class_1657 except, class_1297 entity, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	/** tick: the client level's time follows the server here, so there is nothing of its own to advance. */
	public void method_8441(java.util.function.BooleanSupplier shouldKeepTicking) {
	}

	/** Leaving the level: nothing is held open here. */
	public void close() {
	}
}
