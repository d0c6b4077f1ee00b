/*
 * Exposes BlockNode's IS_CONNECTED property and angle lookup for the project's BlockState holder,
 * passing its data field to BlockNode.getAngle.
 */
package cn.garvelio.rte.compat;

import cn.garvelio.rte.mapping.holder.BlockState;

import net.minecraft.class_2746;

import org.mtr.block.BlockNode;

public final class MtrNodes {
	public static final class_2746 IS_CONNECTED = BlockNode.IS_CONNECTED;

	private MtrNodes() {
	}

	public static float getAngle(BlockState state) {
		return BlockNode.getAngle(state.data);
	}
}
