// Stand-in for the game's ChunkSource (class_2802): a level's chunks (the server's kind is class_3215).
package net.minecraft;

import java.io.IOException;

public abstract class class_2802 implements AutoCloseable {
	/** getChunkNow */
	public abstract class_2818 method_21730(int x, int z);

	/** getChunk(x, z, load) */
	public abstract class_2818 method_12126(int x, int z, boolean load);

	/** hasChunk */
	public abstract boolean method_12123(int x, int z);

	/** updateChunkForced */
	public abstract void method_12124(class_1923 pos, boolean force);

	/** setSpawnSettings */
	public abstract void method_12128(boolean monsters, boolean animals);

	/** gatherStats */
	public abstract String method_12122();

	/** getLevel */
	public abstract class_1922 method_16399();

	@Override
	public void close() throws IOException {
	}
}
