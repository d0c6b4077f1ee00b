// Stand-in for the host rail mod's rail connector item (ItemRailModifier): connecting two nodes puts a rail of the item's
// type between them into the simulator of the level.
package org.mtr.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailType;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.UUID;

public class ItemRailModifier extends ItemNodeModifierBase {

	private final RailType railType;
	private final boolean isOneWay;

	public ItemRailModifier(class_1793 settings, RailType railType, boolean isOneWay) {
		super(settings);
		this.railType = railType;
		this.isOneWay = isOneWay;
	}

	/**
	 * Used in the air: what any item does (the mod hooks this use).
	 */
	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		return super.method_7836(world, player, hand);
	}

	/**
	 * Replaces any rail between the two nodes with a new one and marks both nodes connected; an invalid rail is not placed.
	 */
	@Override
	protected void onConnect(class_1937 world, class_1799 stack, TransportMode transportMode, class_2680 stateStart, class_2680 stateEnd, class_2338 posStart, class_2338 posEnd, Angle facingStart, Angle facingEnd, class_3222 player) {
		final Rail rail = createRail(player == null ? null : player.method_5667(), transportMode, stateStart, stateEnd, posStart, posEnd, facingStart, facingEnd);
		final Simulator simulator = MTR.getSimulator(world);
		if (rail != null && rail.isValid() && simulator != null) {
			simulator.rails.removeIf(other -> other.getHexId().equals(rail.getHexId()));
			simulator.rails.add(rail);
			simulator.sync();
			world.method_8501(posStart, stateStart.method_11657(BlockNode.IS_CONNECTED, true));
			world.method_8501(posEnd, stateEnd.method_11657(BlockNode.IS_CONNECTED, true));
		}
	}

	/**
	 * Takes the rail between the two nodes out of the simulator.
	 */
	@Override
	protected void onRemove(class_1937 world, class_2338 posStart, class_2338 posEnd, class_3222 player) {
		final Simulator simulator = MTR.getSimulator(world);
		if (simulator != null && simulator.rails.removeIf(rail -> rail.containsPos(MTR.blockPosToPosition(posStart)) && rail.containsPos(MTR.blockPosToPosition(posEnd)))) {
			simulator.sync();
		}
	}

	/**
	 * A rail of the item's type from the start node to the end node, each facing given as the heading into the rail.
	 */
	protected Rail createRail(UUID playerUuid, TransportMode transportMode, class_2680 stateStart, class_2680 stateEnd, class_2338 posStart, class_2338 posEnd, Angle facingStart, Angle facingEnd) {
		final ObjectArrayList<String> styles = new ObjectArrayList<>();
		return switch (railType) {
			case PLATFORM -> Rail.newPlatformRail(MTR.blockPosToPosition(posStart), facingStart, MTR.blockPosToPosition(posEnd), facingEnd, railType.railShape, 0, styles, transportMode);
			case SIDING -> Rail.newSidingRail(MTR.blockPosToPosition(posStart), facingStart, MTR.blockPosToPosition(posEnd), facingEnd, railType.railShape, 0, styles, transportMode);
			case TURN_BACK -> Rail.newTurnBackRail(MTR.blockPosToPosition(posStart), facingStart, MTR.blockPosToPosition(posEnd), facingEnd, railType.railShape, 0, styles, transportMode);
			default -> Rail.newRail(MTR.blockPosToPosition(posStart), facingStart, MTR.blockPosToPosition(posEnd), facingEnd, railType.railShape, 0, styles, railType.speedLimit, isOneWay ? 0 : railType.speedLimit, false, false, railType.canAccelerate, railType == RailType.RUNWAY, railType.hasSignal, transportMode);
		};
	}
}
