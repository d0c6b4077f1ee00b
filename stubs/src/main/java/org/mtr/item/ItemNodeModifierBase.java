// Stand-in for the host rail mod's ItemNodeModifierBase: the base of the items that connect or remove rails between nodes.
// The first node clicked (and its transport mode) is kept in the stack's custom data; clicking a second node of that mode
// connects (or removes) the rail between them, each end facing along its node toward the other.
package org.mtr.item;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

import java.util.function.Consumer;

public abstract class ItemNodeModifierBase extends class_1792 {

	private static final String TAG_POSITION = "node_position";
	private static final String TAG_TRANSPORT_MODE = "transport_mode";
	protected final boolean forNonContinuousMovementNode;
	protected final boolean forContinuousMovementNode;
	protected final boolean forAirplaneNode;
	protected final boolean isConnector;

	protected ItemNodeModifierBase(net.minecraft.class_1792.class_1793 settings) {
		this(true, false, false, true, settings);
	}

	protected ItemNodeModifierBase(boolean forNonContinuousMovementNode, boolean forContinuousMovementNode, boolean forAirplaneNode, boolean isConnector, net.minecraft.class_1792.class_1793 settings) {
		super(settings);
		this.forNonContinuousMovementNode = forNonContinuousMovementNode;
		this.forContinuousMovementNode = forContinuousMovementNode;
		this.forAirplaneNode = forAirplaneNode;
		this.isConnector = isConnector;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		final class_1937 world = context.method_8045();
		if (world.method_8608() || !clickCondition(context)) {
			return class_1269.field_5811;
		}
		final class_1799 stack = context.method_8041();
		final class_9279 data = stack.method_57824(class_9334.field_49628);
		final class_2487 tag = data == null ? new class_2487() : data.method_57461();
		if (tag.method_10545(TAG_POSITION)) {
			final class_2338 posFirst = class_2338.method_10092(tag.method_10537(TAG_POSITION));
			tag.method_10551(TAG_POSITION);
			if (!posFirst.equals(context.method_8037())) {
				onEndClick(context, posFirst, tag);
			}
			stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
		} else {
			tag.method_10544(TAG_POSITION, context.method_8037().method_10063());
			tag.method_10582(TAG_TRANSPORT_MODE, ((BlockNode) world.method_8320(context.method_8037()).method_26204()).transportMode.toString());
			stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
		}
		return class_1269.field_5812;
	}

	/**
	 * The second click (context) on a node: connects or removes the rail from the node clicked first, if both nodes are of
	 * the transport mode kept in the stack's data, which is then cleared.
	 */
	protected void onEndClick(class_1838 context, class_2338 posFirst, class_2487 compoundTag) {
		final class_1937 world = context.method_8045();
		final class_2338 posStart = posFirst, posEnd = context.method_8037();
		final String transportMode = compoundTag.method_10558(TAG_TRANSPORT_MODE);
		compoundTag.method_10551(TAG_TRANSPORT_MODE);
		final class_2680 stateStart = world.method_8320(posStart);
		final class_2680 stateEnd = world.method_8320(posEnd);
		final class_3222 player = context.method_8036() instanceof class_3222 serverPlayer ? serverPlayer : null;
		if (!(stateStart.method_26204() instanceof BlockNode blockNode) || !(stateEnd.method_26204() instanceof BlockNode blockNodeEnd) || blockNode.transportMode != blockNodeEnd.transportMode || !blockNode.transportMode.toString().equals(transportMode)) {
			return;
		}
		if (isConnector) {
			final ObjectObjectImmutablePair<Angle, Angle> angles = Rail.getAngles(MTR.blockPosToPosition(posStart), BlockNode.getAngle(stateStart), MTR.blockPosToPosition(posEnd), BlockNode.getAngle(stateEnd));
			onConnect(world, context.method_8041(), blockNode.transportMode, stateStart, stateEnd, posStart, posEnd, angles.left(), angles.right(), player);
		} else {
			onRemove(world, posStart, posEnd, player);
		}
	}

	/**
	 * Only node blocks can be clicked.
	 */
	protected boolean clickCondition(class_1838 context) {
		return context.method_8045().method_8320(context.method_8037()).method_26204() instanceof BlockNode;
	}

	protected abstract void onConnect(class_1937 world, class_1799 stack, org.mtr.core.data.TransportMode transportMode, class_2680 stateStart, class_2680 stateEnd, class_2338 posStart, class_2338 posEnd, Angle facingStart, Angle facingEnd, class_3222 player);

	protected abstract void onRemove(class_1937 world, class_2338 posStart, class_2338 posEnd, class_3222 player);

	/**
	 * Passes the rail between the two positions in the level's simulator, or null when there is none (its caller reports that).
	 */
	public static void getRail(class_1937 world, class_2338 posStart, class_2338 posEnd, class_3222 player, Consumer<Rail> consumer) {
		final Simulator simulator = MTR.getSimulator(world);
		consumer.accept(simulator == null ? null : simulator.getRail(MTR.blockPosToPosition(posStart), MTR.blockPosToPosition(posEnd)));
	}
}
