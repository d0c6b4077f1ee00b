// Stand-in for the host rail mod's IBlock: block helpers; getStatePropertySafe reads a property without failing when the
// state lacks it (then the property's first value).
package org.mtr.block;

import net.minecraft.class_2680;
import net.minecraft.class_2769;

public interface IBlock {
	static <T extends Comparable<T>> T getStatePropertySafe(class_2680 state, class_2769<T> property) {
		return state.method_28498(property) ? state.method_11654(property) : property.method_11898().iterator().next();
	}
}
