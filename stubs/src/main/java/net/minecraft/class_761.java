// Stand-in for the game's LevelRenderer / WorldRenderer (class_761): only a reload of the chunk meshes (nothing to rebuild).
package net.minecraft;

public class class_761 {
	/** Stand-in only: how often reload() was asked. */
	public int reloads;

	public void method_3279() {
		reloads++;
	}

	/** getLightmapCoordinates: the level's sky and block light at pos, packed as the light texture reads them (added by clientB). */
	public static int method_23794(class_1937 level, class_2338 pos) {
		return class_765.method_23687(level.method_8314(class_1944.field_9282, pos), level.method_8314(class_1944.field_9284, pos));
	}

	/** drawBox (added by client): the box's 12 edges as line vertices. */
	public static void method_22982(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
		final org.joml.Matrix4f pose = matrices.method_23760().method_23761();
		final double[][] c = {{box.field_1323, box.field_1322, box.field_1321}, {box.field_1320, box.field_1325, box.field_1324}};
		final int[][] edges = {{0, 0, 0, 1, 0, 0}, {0, 0, 0, 0, 1, 0}, {0, 0, 0, 0, 0, 1}, {1, 1, 1, 0, 1, 1}, {1, 1, 1, 1, 0, 1}, {1, 1, 1, 1, 1, 0},
				{1, 0, 0, 1, 1, 0}, {1, 0, 0, 1, 0, 1}, {0, 1, 0, 1, 1, 0}, {0, 1, 0, 0, 1, 1}, {0, 0, 1, 1, 0, 1}, {0, 0, 1, 0, 1, 1}};
		for (final int[] e : edges) {
			for (int end = 0; end < 2; end++) {
				consumer.method_22918(pose, (float) c[e[end * 3]][0], (float) c[e[end * 3 + 1]][1], (float) c[e[end * 3 + 2]][2]).method_22915(red, green, blue, alpha).method_22914(e[3] - e[0], e[4] - e[1], e[5] - e[2]);
			}
		}
	}
}
