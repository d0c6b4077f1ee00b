// Stand-in for the host rail mod's RailAction: a job that builds along a rail, run a step at a time by its
// RailActionModule. A bridge puts its block under the rail every half block.
package org.mtr.data;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;

public class RailAction {
	private final class_3218 serverWorld;
	private final RailActionType type;
	private final Rail rail;
	private final class_2680 state;

	public RailAction(class_3218 serverWorld, class_3222 player, RailActionType type, Rail rail, int radius, int height, class_2680 state) {
		this.serverWorld = serverWorld;
		this.type = type;
		this.rail = rail;
		this.state = state;
	}

	public String getDescription() {
		return type.name();
	}

	public int getColor() {
		return 0;
	}

	/** One step of work; true when the action is done. */
	public boolean build() {
		if (state != null && type == RailActionType.BRIDGE) {
			for (double distance = 0; distance <= rail.railMath.getLength(); distance += 0.5) {
				final Vector position = rail.railMath.getPosition(distance, false);
				serverWorld.method_8501(class_2338.method_49637(position.x, position.y - 1, position.z), state);
			}
		}
		return true;
	}
}
