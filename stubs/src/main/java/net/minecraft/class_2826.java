// Stand-in for the game's LevelChunkSection (class_2826): a 16 x 16 x 16 part of a chunk, here a view over the level's
// own block storage.
package net.minecraft;

public class class_2826 {
	private final class_1937 level;
	private final int minX, minY, minZ;

	public class_2826(class_1937 level, int minX, int minY, int minZ) {
		this.level = level;
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
	}

	/** getBlockState at section-local coordinates. */
	public class_2680 method_12254(int x, int y, int z) {
		return level.method_8320(new class_2338(minX + x, minY + y, minZ + z));
	}

	/** hasOnlyAir */
	public boolean method_38292() {
		return !method_12265().method_19526(state -> !state.method_26215());
	}

	/** getStates: the section's block states. */
	public class_2841<class_2680> method_12265() {
		return predicate -> {
			for (int i = 0; i < 4096; i++) {
				if (predicate.test(method_12254(i & 15, i >> 8, i >> 4 & 15))) {
					return true;
				}
			}
			return false;
		};
	}
}
