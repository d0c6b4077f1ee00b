// Stand-in for the game's ItemTransforms / ModelTransformation (class_809): an item model's display transform for each
// display context.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_809 {
	/** NO_TRANSFORMS: the identity in every context. */
	public static final class_809 field_4301 = new class_809(new EnumMap<>(class_811.class));
	private final Map<class_811, class_804> transforms;

	public class_809(Map<class_811, class_804> transforms) {
		this.transforms = transforms;
	}

	/** getTransform */
	public class_804 method_3503(class_811 context) {
		return transforms.getOrDefault(context, class_804.field_4284);
	}
}
