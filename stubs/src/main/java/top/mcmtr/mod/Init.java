// Stand-in for the catenary addon's start: registers its node blocks under the "msd" namespace by the ids the mod's
// callers name (the "catenary_with_*" nodes, and their "_mirror" twins, are drawn with a model).
package top.mcmtr.mod;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;
import top.mcmtr.mod.blocks.BlockNodeBase;

public final class Init {
	private static final String[] MODEL_NODES = {"catenary_with_long_counterweight", "catenary_with_short_counterweight", "catenary_with_long", "catenary_with_long_top", "catenary_with_short", "catenary_with_short_top", "catenary_with_long_counterweight_mirror", "catenary_with_short_counterweight_mirror"};
	private static final String[] NODES = {"catenary_node", "catenary_node_style_2", "short_catenary_node", "short_catenary_node_style_2", "new_catenary_node", "rigid_catenary_node", "electric_node", "trans_catenary_node"};

	private Init() {
	}

	public static void init() {
		for (final String id : MODEL_NODES) {
			class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("msd", id), new BlockCatenaryWithModel(class_4970.class_2251.method_9637()));
		}
		for (final String id : NODES) {
			class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("msd", id), new BlockNodeBase(class_4970.class_2251.method_9637()));
		}
	}
}
