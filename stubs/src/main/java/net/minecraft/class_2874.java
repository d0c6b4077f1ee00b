// Stand-in for the game's DimensionType (class_2874): the properties of a kind of dimension, and where a dimension's
// files lie in the world folder. Components that callers read carry the game's names.
package net.minecraft;

import java.nio.file.Path;
import java.util.OptionalLong;

/** comp_642 hasSkyLight, comp_643 hasCeiling, comp_646 coordinateScale, comp_655 effectsLocation. */
public record class_2874(OptionalLong fixedTime, boolean comp_642, boolean comp_643, boolean ultraWarm, boolean natural,
		double comp_646, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height, int logicalHeight,
		class_6862<class_2248> infiniburn, class_2960 comp_655, float ambientLight, class_7512 monsterSettings) {
	/** The moon's size in each of its eight phases. */
	public static final float[] field_24752 = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

	/** Stand-in only: the type of each of the stand-in world's dimensions (the nether has a ceiling and, like the end, no sky light). */
	static class_2874 of(class_5321<class_1937> dimension) {
		final boolean nether = dimension == class_1937.field_25180;
		final boolean end = dimension == class_1937.field_25181;
		return new class_2874(nether || end ? OptionalLong.of(nether ? 18000 : 6000) : OptionalLong.empty(), !nether && !end, nether, nether,
			!end, nether ? 8 : 1, !nether && !end, nether, -64, 384, 384, null,
			class_2960.method_60656(nether ? "the_nether" : end ? "the_end" : "overworld"), nether ? 0.1F : 0, new class_7512(nether, !nether));
	}

	/** hasFixedTime */
	public boolean method_29960() {
		return fixedTime.isPresent();
	}

	/** getTeleportationScale: how far one block in "from" goes in "to". */
	public static double method_31109(class_2874 from, class_2874 to) {
		return from.comp_646 / to.comp_646;
	}

	/** timeOfDay: the sun's angle as a fraction of a turn, 0 at noon. */
	public float method_28528(long time) {
		final double fraction = (fixedTime.orElse(time) / 24000.0 - 0.25) - Math.floor(fixedTime.orElse(time) / 24000.0 - 0.25);
		final double eased = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
		return (float) (fraction * 2.0 + eased) / 3.0F;
	}

	/** moonPhase, 0 to 7. */
	public int method_28531(long time) {
		return (int) Math.floorMod(time / 24000L, 8L);
	}

	/** hasRaids */
	public boolean method_44221() {
		return monsterSettings.hasRaids();
	}

	/** getStorageFolder: the overworld in the world folder itself, the nether in DIM-1, the end in DIM1, others under dimensions/. */
	public static Path method_12488(class_5321<class_1937> dimension, Path worldFolder) {
		if (dimension == class_1937.field_25179) {
			return worldFolder;
		}
		if (dimension == class_1937.field_25180) {
			return worldFolder.resolve("DIM-1");
		}
		if (dimension == class_1937.field_25181) {
			return worldFolder.resolve("DIM1");
		}
		final class_2960 id = dimension.method_29177();
		return worldFolder.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832());
	}

	/** MonsterSettings: the two flags callers ask about. */
	public record class_7512(boolean piglinSafe, boolean hasRaids) {
	}
}
