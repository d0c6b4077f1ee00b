// Stand-in for the game's ClientChunkCache / ClientChunkManager (class_631): the client's view of its level's chunks
// (views over the level's block storage, like the server's chunk cache here).
package net.minecraft;

public class class_631 extends class_2802 {
	private final class_638 level;

	public class_631(class_638 level) {
		this.level = level;
	}

	public class_2818 method_21730(int x, int z) {
		return new class_2818(level, new class_1923(x, z));
	}

	public class_2818 method_12126(int x, int z, boolean create) {
		return method_21730(x, z);
	}

	/** hasChunk: the client holds the chunks within the view distance of its player (all of them before it has one). */
	public boolean method_12123(int x, int z) {
		final class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null) {
			return true;
		}
		final class_1923 center = client.field_1724.method_31476();
		final int distance = client.field_1690.method_42503().method_41753();
		return Math.abs(x - center.field_9181) <= distance && Math.abs(z - center.field_9180) <= distance;
	}

	public class_1922 method_16399() {
		return level;
	}

	public String method_12122() {
		return "Client Chunk Cache: " + level.method_27983().method_29177();
	}

	public class_631(class_638 level, int loadDistance) {
		this(level);
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** setMobSpawnOptions */ public void method_12128(boolean a0, boolean a1) {}
	/** updateLoadDistance */ public void method_20180(int a0) {}
	/** setChunkForced */ public void method_12124(class_1923 a0, boolean a1) {}
	/** getLoadedChunkCount */ public int method_14151() {return 0;}

	public void close() {
	}
}
