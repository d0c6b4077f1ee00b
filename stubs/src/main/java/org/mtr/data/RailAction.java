// Stand-in for the host rail mod's RailAction: a job that builds along a rail, run a step at a time by its
// RailActionModule. A bridge puts its block under the rail and clears the block the rail runs through, every half
// block, a block of rail per step.
package org.mtr.data;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;

import java.util.function.Consumer;

public class RailAction {
	private final class_3218 serverWorld;
	private final RailActionType type;
	private final Rail rail;
	private final class_2680 state;
	private final boolean isSlab;
	private final double length;
	private double distance;

	public RailAction(class_3218 serverWorld, class_3222 player, RailActionType type, Rail rail, int radius, int height, class_2680 state) {
		this.serverWorld = serverWorld;
		this.type = type;
		this.rail = rail;
		this.state = state;
		isSlab = state != null && state.method_26204() instanceof class_2482;
		length = rail.railMath.getLength();
	}

	public String getDescription() {
		return type.name();
	}

	public int getColor() {
		return 0;
	}

	/** One step of work; true when the action is done. */
	public boolean build() {
		return state == null || createBridge();
	}

	private boolean createBridge() {
		return create(false, editPos -> {
			final class_2338 pos = class_2338.method_49637(editPos.x, editPos.y, editPos.z);
			if (canPlace(serverWorld, pos.method_10074())) {
				serverWorld.method_8501(pos.method_10074(), state);
			}
			if (canPlace(serverWorld, pos)) {
				serverWorld.method_8501(pos, class_2246.field_10124.method_9564());
			}
		});
	}

	/** Hands the rail's positions of the next block of its length (every half block) to editPos; true once at the end. */
	protected boolean create(boolean removeExisting, Consumer<Vector> editPos) {
		for (final double end = Math.min(distance + 1, length); distance <= end; distance += 0.5) {
			editPos.accept(rail.railMath.getPosition(distance, false));
		}
		return distance > length;
	}

	/** The rail's own nodes are never built over. */
	private static boolean canPlace(class_3218 serverWorld, class_2338 blockPos) {
		return !(serverWorld.method_8320(blockPos).method_26204() instanceof BlockNode);
	}
}
