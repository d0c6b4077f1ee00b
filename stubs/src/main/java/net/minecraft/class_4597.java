// Stand-in for the game's MultiBufferSource / VertexConsumerProvider (class_4597): one vertex sink per render type. The
// buffer source keeps what it has drawn (x, y, z, argb, light per vertex, by render type) for tests to read.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 extends net.minecraft.client.renderer.MultiBufferSource {
	class_4588 method_23000(class_1921 renderType);

	/** immediate(builder): a buffer source drawing through the given builder. */
	static class_4598 method_22991(class_287 buffer) {
		return class_4598.method_22991(buffer);
	}

	/** BufferSource (Immediate): keeps a builder per render type until drawn. */
	class class_4598 implements class_4597 {
		private final Map<class_1921, class_287> pending = new LinkedHashMap<>();
		/** Stand-in only: the vertices drawn so far, by render type. */
		public final Map<class_1921, java.util.List<float[]>> drawn = new java.util.concurrent.ConcurrentHashMap<>();

		public class_4598() {
		}

		public static class_4598 method_22991(Object buffer) {
			return new class_4598();
		}

		@Override
		public class_4588 method_23000(class_1921 renderType) {
			return pending.computeIfAbsent(renderType, type -> class_289.method_1348().method_60827(type.method_23033(), type.method_23031()));
		}

		/** draw(): flushes every pending buffer. */
		public void method_22993() {
			pending.keySet().forEach(this::keep);
			pending.values().forEach(BufferCompatDraw::draw);
			pending.clear();
		}

		public void method_22994(class_1921 renderType) {
			keep(renderType);
			final class_287 builder = pending.remove(renderType);
			if (builder != null) {
				BufferCompatDraw.draw(builder);
			}
		}

		private void keep(class_1921 renderType) {
			final class_287 builder = pending.get(renderType);
			if (builder != null) {
				drawn.computeIfAbsent(renderType, type -> new java.util.concurrent.CopyOnWriteArrayList<>()).addAll(builder.vertices);
			}
		}

		public void method_37104() {
			method_22993();
		}
	}

	final class BufferCompatDraw {
		static void draw(class_287 builder) {
			final class_9801 mesh = builder.method_60794();
			if (mesh != null) {
				class_286.method_43433(mesh);
			}
		}
	}
}
