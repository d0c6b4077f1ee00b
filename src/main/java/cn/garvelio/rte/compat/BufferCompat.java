/*
 * Wraps a two-step draw: begin gets a builder for the given mode and format from the shared
 * class_289 instance, and draw finishes that builder and hands the result to
 * class_286.method_43433.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_293;
import net.minecraft.class_9801;

public final class BufferCompat {
	private BufferCompat() {
	}

	public static class_287 begin(class_293.class_5596 mode, class_293 format) {
		return class_289.method_1348().method_60827(mode, format);
	}

	public static void draw(class_287 builder) {
		class_9801 meshData = builder.method_60794();
		// A null result from method_60794 is skipped, so method_43433 is only reached with real
		// data.
		if (meshData != null) {
			class_286.method_43433(meshData);
		}
	}
}
