// Stand-in for the host rail mod's BlockNode: the rail node block that rails connect to.
package org.mtr.block;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_4970;
import org.mtr.core.data.TransportMode;

public class BlockNode extends class_2248 {
	/** The kind of rail this node takes (train nodes here). */
	public final TransportMode transportMode;

	/** The way the node faces, and whether a rail is connected to it (items). */
	public static final class_2753 FACING = class_2741.field_12481;
	public static final class_2746 IS_CONNECTED = class_2746.method_11825("is_connected");

	public BlockNode(class_4970.class_2251 settings) {
		this(settings, TransportMode.TRAIN);
	}

	public BlockNode(class_4970.class_2251 settings, TransportMode transportMode) {
		super(settings);
		this.transportMode = transportMode;
		method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043).method_11657(IS_CONNECTED, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING, IS_CONNECTED);
	}

	/** An empty-hand click on a node: nothing of its own here (rail mods hook it). */
	@Override
	protected net.minecraft.class_1269 method_55766(class_2680 state, net.minecraft.class_1937 level, net.minecraft.class_2338 pos, net.minecraft.class_1657 player, net.minecraft.class_3965 hit) {
		return super.method_55766(state, level, pos, player, hit);
	}

	/** The heading of the rails through the node in degrees, along its facing (east 0, south 90, west 180, north 270). */
	public static float getAngle(class_2680 state) {
		return (state.method_11654(FACING).method_10144() + 90) % 360;
	}
}
