// Stand-in for the host rail mod's ItemNodeModifierBase: the base of the items that connect or remove rails between nodes.
// The first node clicked (and its transport mode) is kept in the stack's custom data (ItemBlockClickingBase); clicking a
// second node of that mode connects (or removes) the rail between them, each end facing along its node toward the other.
package org.mtr.item;

import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

import java.util.function.Consumer;

public abstract class ItemNodeModifierBase extends ItemBlockClickingBase {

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

	/**
	 * The first click on a node: its transport mode is kept with it.
	 */
	@Override
	protected void onStartClick(class_1838 context, class_2487 compoundTag) {
		compoundTag.method_10582(TAG_TRANSPORT_MODE, ((BlockNode) context.method_8045().method_8320(context.method_8037()).method_26204()).transportMode.toString());
	}

	/**
	 * The second click (context) on a node: connects or removes the rail from the node clicked first, if both nodes are of
	 * the transport mode kept in the stack's data, which is then cleared.
	 */
	@Override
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
	@Override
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
