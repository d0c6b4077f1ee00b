// Stand-in for the game's DimensionType (class_2874): the properties callers read, and where a dimension's files lie
// in the world folder.
package net.minecraft;

import java.nio.file.Path;

/** comp_642 hasSkyLight, comp_643 hasCeiling. */
public record class_2874(boolean comp_642, boolean comp_643) {
	/** Stand-in only: the types of the three dimensions the stand-in world has (others are like the overworld). */
	static class_2874 of(class_5321<class_1937> dimension) {
		return new class_2874(dimension != class_1937.field_25180 && dimension != class_1937.field_25181, dimension == class_1937.field_25180);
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
}
