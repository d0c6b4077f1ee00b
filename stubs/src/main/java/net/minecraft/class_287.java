// Stand-in for the game's BufferBuilder (class_287): collects vertices (position, colour and light kept) of one draw mode/format.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
	private final class_293.class_5596 mode;
	private final class_293 format;
	/** Stand-in only: the x, y, z, argb and packed light of each vertex received. */
	public final List<float[]> vertices = new ArrayList<>();
	private float[] current;

	public class_287(class_293.class_5596 mode, class_293 format) {
		this.mode = mode;
		this.format = format;
	}

	@Override
	public class_4588 method_22912(float x, float y, float z) {
		current = new float[]{x, y, z, -1, 0};
		vertices.add(current);
		return this;
	}

	@Override
	public class_4588 method_1336(int red, int green, int blue, int alpha) {
		if (current != null) {
			current[3] = Float.intBitsToFloat(alpha << 24 | red << 16 | green << 8 | blue);
		}
		return this;
	}

	@Override
	public class_4588 method_22913(float u, float v) {
		return this;
	}

	@Override
	public class_4588 method_60796(int u, int v) {
		return this;
	}

	@Override
	public class_4588 method_22921(int u, int v) {
		if (current != null) {
			current[4] = Float.intBitsToFloat(v << 16 | u & 0xFFFF);
		}
		return this;
	}

	@Override
	public class_4588 method_22914(float x, float y, float z) {
		return this;
	}

	/** build(): the finished mesh, or null when no vertex was added. */
	public class_9801 method_60794() {
		return vertices.isEmpty() ? null : new class_9801(mode, format, vertices.size());
	}
}
