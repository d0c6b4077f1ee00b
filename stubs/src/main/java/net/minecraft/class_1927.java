// Stand-in for the game's Explosion (class_1927): an explosion at a place with a power; affecting the world removes the
// blocks it was given (no blast-ray computation here) and fire is not spread.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1927 {
	private final class_1937 level;
	private final class_1297 source;
	private final double x, y, z;
	private final float power;
	private final class_4179 destructionType;
	private final List<class_2338> affectedBlocks;

	public class_1927(class_1937 level, class_1297 source, double x, double y, double z, float power, boolean createFire, class_4179 destructionType, List<class_2338> affectedBlocks) {
		this.level = level;
		this.source = source;
		this.x = x;
		this.y = y;
		this.z = z;
		this.power = power;
		this.destructionType = destructionType;
		this.affectedBlocks = new ArrayList<>(affectedBlocks);
	}

	public class_1927(class_1937 level, class_1297 source, double x, double y, double z, float power, boolean createFire, class_4179 destructionType) {
		this(level, source, x, y, z, power, createFire, destructionType, List.of());
	}

	/** Exposure of an entity to a blast at pos: 1 when it is within the blast's reach of 8 blocks, else 0. */
	public static float method_17752(class_243 pos, class_1297 entity) {
		return entity.method_19538().method_1022(pos) <= 8 ? 1 : 0;
	}

	public void method_8350(boolean particles) {
		if (destructionType != class_4179.field_18685) {
			affectedBlocks.forEach(pos -> level.method_8650(pos, false));
		}
	}

	public class_1309 method_8347() {
		return source instanceof class_1309 living ? living : null;
	}

	public enum class_4179 {
		field_18685, field_18686, field_18687, field_47326
	}
}
