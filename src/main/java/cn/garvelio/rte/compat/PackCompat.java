/*
 * Opens streams from a class_3262 pack, either by root path segments or by class_3264 type and
 * class_2960 location, giving null instead of throwing when the pack returns no supplier.
 */
package cn.garvelio.rte.compat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

public final class PackCompat {
	private PackCompat() {
	}

	public static String packId(class_3262 pack) {
		return pack.method_14409();
	}

	public static InputStream openRoot(class_3262 pack, String... segments) throws IOException {
		class_7367<InputStream> supplier = pack.method_14410(segments);
		// The stream comes from the supplier's get, which may throw IOException; the caller must
		// close it.
		return supplier == null ? null : supplier.get();
	}

	public static InputStream open(class_3262 pack, class_3264 type, class_2960 location) throws IOException {
		class_7367<InputStream> supplier = pack.method_14405(type, location);
		// Same null handling as openRoot.
		return supplier == null ? null : supplier.get();
	}
}
