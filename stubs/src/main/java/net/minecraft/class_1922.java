// Stand-in for the game's BlockGetter (class_1922): something blocks can be read from.
package net.minecraft;

public interface class_1922 {
	/** getBlockState */
	class_2680 method_8320(class_2338 pos);

	// Members the mod's holder BlockView calls (mapping).
	/** getBlockEntity */
	class_2586 method_8321(class_2338 pos);

	/** getFluidState */
	class_3610 method_8316(class_2338 pos);

	/** getLightEmission */
	int method_8317(class_2338 pos);

	/** getMaxLightLevel */
	default int method_8315() {
		return 15;
	}

	/** getBlockFloorHeight: full blocks only here; -infinity over two air blocks. */
	default double method_30347(class_2338 pos) {
		return !method_8320(pos).method_26215() ? 1.0 : !method_8320(pos.method_10074()).method_26215() ? 0.0 : Double.NEGATIVE_INFINITY;
	}

	/** clipWithInteractionOverride: the shape's own hit. */
	default class_3965 method_17745(class_243 from, class_243 to, class_2338 pos, class_265 shape, class_2680 state) {
		return shape.method_1092(from, to, pos);
	}
}
