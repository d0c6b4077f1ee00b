// Stand-in for the catenary addon's start: registers its node blocks under the "msd" namespace by the ids the mod's
// callers name (the "catenary_with_*" nodes, and their "_mirror" twins, are drawn with a model: their block entities are
// of a type of their own, which the addon's model renderer draws).
package top.mcmtr.mod;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;
import top.mcmtr.mod.blocks.BlockNodeBase;

public final class Init {
	private static final String[] MODEL_NODES = {"catenary_with_long_counterweight", "catenary_with_short_counterweight", "catenary_with_long", "catenary_with_long_top", "catenary_with_short", "catenary_with_short_top", "catenary_with_long_counterweight_mirror", "catenary_with_short_counterweight_mirror"};
	private static final String[] NODES = {"catenary_node", "catenary_node_style_2", "short_catenary_node", "short_catenary_node_style_2", "new_catenary_node", "rigid_catenary_node", "electric_node", "trans_catenary_node"};

	public static class_2591<BlockCatenaryWithModel.BlockCatenaryWithModelEntity> CATENARY_WITH_MODEL;

	private Init() {
	}

	public static void init() {
		final class_2248[] modelNodes = new class_2248[MODEL_NODES.length];
		for (int i = 0; i < MODEL_NODES.length; i++) {
			modelNodes[i] = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("msd", MODEL_NODES[i]), new BlockCatenaryWithModel(class_4970.class_2251.method_9637()));
		}
		CATENARY_WITH_MODEL = class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("msd", "catenary_with_model"),
				class_2591.class_2592.method_20528((pos, state) -> new BlockCatenaryWithModel.BlockCatenaryWithModelEntity(CATENARY_WITH_MODEL, pos, state), modelNodes).method_11034(null));
		for (final String id : NODES) {
			class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("msd", id), new BlockNodeBase(class_4970.class_2251.method_9637()));
		}
	}
}
