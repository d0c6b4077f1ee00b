// Stand-in for the host rail mod's DataComponentTypes: the item data kinds the host adds (a rail tool's chosen start).
package org.mtr.registry;

import net.minecraft.class_2338;
import net.minecraft.class_9331;

import java.util.function.Supplier;

public final class DataComponentTypes {
	private static final class_9331<class_2338> START_POS_TYPE = class_9331.<class_2338>method_57873().named("mtr:start_pos").method_57880();
	public static final Supplier<class_9331<class_2338>> START_POS = () -> START_POS_TYPE;

	private DataComponentTypes() {
	}
}
