// Stand-in for the game's MeshData / BuiltBuffer (class_9801): a finished mesh (mode, format, vertex count).
package net.minecraft;

public class class_9801 implements AutoCloseable {
	public final class_293.class_5596 mode;
	public final class_293 format;
	public final int vertexCount;

	public class_9801(class_293.class_5596 mode, class_293 format, int vertexCount) {
		this.mode = mode;
		this.format = format;
		this.vertexCount = vertexCount;
	}

	@Override
	public void close() {
	}
}
