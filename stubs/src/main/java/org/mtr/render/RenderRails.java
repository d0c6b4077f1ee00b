// Stand-in for the host rail mod's RenderRails: the rails near the camera drawn as textured strips (through the host's
// world pass) under the models of their styles that a resource pack has, skipped when hidden behind blocks (occlusion
// culling); one-way rails get arrows; while the player holds a rail item or the brush, the node blocks around the player
// get their direction bars, and a rail item that has its first node clicked shows the rail it would make to the node
// looked at, flashing.
package org.mtr.render;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.client.CustomResourceLoader;
import org.mtr.client.IDrawing;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;
import org.mtr.item.ItemBrush;
import org.mtr.item.ItemNodeModifierBase;
import org.mtr.libraries.com.logisticscraft.occlusionculling.OcclusionCullingInstance;
import org.mtr.libraries.com.logisticscraft.occlusionculling.cache.OcclusionCache;
import org.mtr.libraries.com.logisticscraft.occlusionculling.util.Vec3d;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.resource.RailResource;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Each call first clears the occlusion cache, then tests each known rail against a box from its
 * start to its end point (one block taller) and queues the strips of the visible ones to
 * MainRenderer. The node bars (every node within 16 blocks on each axis) and the flashing preview
 * rail are handled only while a rail item or the brush is held.
 */
public final class RenderRails {
	public static final class_2960 RAIL_TEXTURE = class_2960.method_60655("mtr", "textures/block/rail.png");
	private static final class_2960 ARROW_TEXTURE = class_2960.method_60655("mtr", "textures/block/one_way_rail_arrow.png");
	private static final class_2960 NODE_TEXTURE = class_2960.method_60655("mtr", "textures/block/white.png");
	private static final OcclusionCullingInstance OCCLUSION = new OcclusionCullingInstance(256, (x, y, z) -> {
		final class_638 level = class_310.method_1551().field_1687;
		return level != null && !level.method_8320(new class_2338(x, y, z)).method_26215();
	}, new MapCache());

	private RenderRails() {
	}

	public enum RenderState {NORMAL, FLASHING}

	/** One strip quad along a rail: the block it is in, its four corners on the ground and its two heights. */
	@FunctionalInterface
	public interface RenderRailWithBlockPos {
		void render(class_2338 blockPos, double x1, double z1, double x2, double z2, double x3, double z3, double x4, double z4, double y1, double y2);
	}

	public static void render() {
		final class_310 client = class_310.method_1551();
		final class_638 level = client.field_1687;
		final class_746 player = client.field_1724;
		if (level == null || player == null) {
			return;
		}
		final class_243 camera = client.field_1773.method_19418().method_19326();
		final Vec3d viewer = new Vec3d(camera.field_1352, camera.field_1351, camera.field_1350);
		OCCLUSION.resetCache();
		MinecraftClientData.getInstance().railIdMap.values().forEach(rail -> {
			final Vector start = rail.railMath.getPosition(0, false), end = rail.railMath.getPosition(rail.railMath.getLength(), false);
			if (OCCLUSION.isAABBVisible(new Vec3d(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.min(start.z, end.z)), new Vec3d(Math.max(start.x, end.x), Math.max(start.y, end.y) + 1, Math.max(start.z, end.z)), viewer)) {
				renderRail(level, rail, RenderState.NORMAL);
			}
		});
		if (!isHoldingRailRelated(player)) {
			return;
		}
		final BooleanSupplier nodeBarShown = () -> true;
		final class_2338 playerPos = player.method_24515();
		for (int x = -16; x <= 16; x++) {
			for (int y = -16; y <= 16; y++) {
				for (int z = -16; z <= 16; z++) {
					final class_2338 pos = playerPos.method_10069(x, y, z);
					final class_2680 state = level.method_8320(pos);
					if (state.method_26204() instanceof BlockNode) {
						renderNode(state, pos, nodeBarShown, MainRenderer.getFlashingLight());
					}
				}
			}
		}
		// the rail the held item would make from its first node to the node looked at
		final class_1799 stack = player.method_5998(class_1268.field_5808);
		final class_9279 data = stack.method_57824(class_9334.field_49628);
		if (!(stack.method_7909() instanceof ItemNodeModifierBase) || data == null || !data.method_57461().method_10545("node_position") || !(client.field_1765 instanceof class_3965 hit)) {
			return;
		}
		final class_2338 posStart = class_2338.method_10092(data.method_57461().method_10537("node_position")), posEnd = hit.method_17777();
		final class_2680 stateStart = level.method_8320(posStart), stateEnd = level.method_8320(posEnd);
		if (!(stateStart.method_26204() instanceof BlockNode node) || !(stateEnd.method_26204() instanceof BlockNode) || posStart.equals(posEnd)) {
			return;
		}
		final Position start = MTR.blockPosToPosition(posStart), end = MTR.blockPosToPosition(posEnd);
		final ObjectObjectImmutablePair<Angle, Angle> angles = Rail.getAngles(start, BlockNode.getAngle(stateStart), end, BlockNode.getAngle(stateEnd));
		final Rail rail = Rail.newRail(start, angles.left(), end, angles.right(), Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 20, 20, false, false, true, false, true, node.transportMode);
		if (rail.isValid()) {
			renderRail(level, rail, RenderState.FLASHING);
		}
	}

	private static void renderRail(class_638 level, Rail rail, RenderState renderState) {
		renderRailStandard(level, rail, 0.0625F, renderState, 1, RAIL_TEXTURE, 0, 0, 1, 1);
		if (rail.getSpeedLimitKilometersPerHour(false) == 0 || rail.getSpeedLimitKilometersPerHour(true) == 0) {
			renderRailOneWayArrows(rail, 0.0625F);
		}
	}

	/** The rail's strip (under its styles' models, when a resource pack has them), flashing when so drawn. */
	private static void renderRailStandard(class_638 world, Rail rail, float yOffset, RenderState renderState, float railWidth, class_2960 texture, float u1, float v1, float u2, float v2) {
		final boolean[] hasStyleModels = {false};
		for (final String style : rail.getStyles()) {
			CustomResourceLoader.getRailById(style, railResource -> hasStyleModels[0] = true);
		}
		renderWithinRenderDistance(rail, (blockPos, x1, z1, x2, z2, x3, z3, x4, z4, y1, y2) -> {
			final int light = renderState == RenderState.FLASHING ? MainRenderer.getFlashingLight() : class_761.method_23794(world, blockPos);
			MainRenderer.scheduleRender(texture, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> IDrawing.drawTexture(matrixStack, vertexConsumer,
					x1, y1 + yOffset, z1, x2, y1 + yOffset, z2, x3, y2 + yOffset, z3, x4, y2 + yOffset, z4, offset, u1, v1, u2, v2, class_2350.field_11036, -1, light));
		}, 1, railWidth, yOffset);
		if (hasStyleModels[0]) {
			renderRailStandard(world, rail, renderState, yOffset);
		}
	}

	/**
	 * The models of the rail's styles that a resource pack has (RailResource), one every repeat interval along the rail
	 * within the view distance, each turned along the rail where it starts.
	 */
	private static void renderRailStandard(class_638 world, Rail rail, RenderState renderState, float yOffset) {
		final ObjectArrayList<RailResource> railResources = new ObjectArrayList<>();
		for (final String style : rail.getStyles()) {
			CustomResourceLoader.getRailById(style, railResources::add);
		}
		final class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
		final double maxDistance = class_310.method_1551().field_1690.method_42503().method_41753() * 16D;
		final double length = rail.railMath.getLength();
		for (final RailResource railResource : railResources) {
			for (double at = 0; at < length; at += railResource.getRepeatInterval()) {
				final Vector a = rail.railMath.getPosition(at, false), b = rail.railMath.getPosition(Math.min(length, at + railResource.getRepeatInterval()), false);
				if (Math.hypot(a.x - camera.field_1352, a.z - camera.field_1350) > maxDistance) {
					continue;
				}
				final int light = renderState == RenderState.FLASHING ? MainRenderer.getFlashingLight() : class_761.method_23794(world, new class_2338((int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)));
				final float yaw = (float) Math.atan2(b.x - a.x, b.z - a.z), pitch = (float) Math.atan2(b.y - a.y, Math.hypot(b.x - a.x, b.z - a.z));
				final StoredMatrixTransformations storedMatrixTransformations = new StoredMatrixTransformations(a.x, a.y + yOffset, a.z);
				storedMatrixTransformations.add(graphicsHolder -> {
					graphicsHolder.matrixStack.method_22907(class_7833.field_40716.rotation(yaw));
					graphicsHolder.matrixStack.method_22907(class_7833.field_40714.rotation(-pitch));
				});
				railResource.render(storedMatrixTransformations, light);
			}
		}
	}

	private static void renderRailOneWayArrows(Rail rail, float yOffset) {
		renderWithinRenderDistance(rail, (blockPos, x1, z1, x2, z2, x3, z3, x4, z4, y1, y2) -> MainRenderer.scheduleRender(ARROW_TEXTURE, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> IDrawing.drawTexture(matrixStack, vertexConsumer,
				x1, y1 + yOffset + 0.125, z1, x2, y1 + yOffset + 0.125, z2, x3, y2 + yOffset + 0.125, z3, x4, y2 + yOffset + 0.125, z4, offset, 0, 0.25F, 1, 0.75F, class_2350.field_11036, -1, MainRenderer.getFlashingLight())), 1, 1, yOffset);
	}

	/** The node's direction bar on top of it, when shouldRender says so. */
	private static void renderNode(class_2680 blockState, class_2338 blockPos, BooleanSupplier shouldRender, int light) {
		if (!shouldRender.getAsBoolean()) {
			return;
		}
		final double angle = Math.toRadians(BlockNode.getAngle(blockState));
		final double dx = Math.cos(angle) / 2, dz = Math.sin(angle) / 2, px = -dz / 4, pz = dx / 4;
		final double x = blockPos.method_10263() + 0.5, y = blockPos.method_10264() + 1.01, z = blockPos.method_10260() + 0.5;
		MainRenderer.scheduleRender(NODE_TEXTURE, false, QueuedRenderLayer.EXTERIOR, (matrixStack, vertexConsumer, offset) -> IDrawing.drawTexture(matrixStack, vertexConsumer,
				x - dx + px, y, z - dz + pz, x + dx + px, y, z + dz + pz, x + dx - px, y, z + dz - pz, x - dx - px, y, z - dz - pz, offset, 0, 0, 1, 1, class_2350.field_11036, -1, light));
	}

	/** Walks the rail in steps of interval, handing each quad (width wide) within the view distance to the callback. */
	private static void renderWithinRenderDistance(Rail rail, RenderRailWithBlockPos callback, double interval, float width, float yOffset) {
		final class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
		final double maxDistance = class_310.method_1551().field_1690.method_42503().method_41753() * 16D;
		final double length = rail.railMath.getLength();
		for (double at = 0; at < length; at += interval) {
			final Vector a = rail.railMath.getPosition(at, false), b = rail.railMath.getPosition(Math.min(length, at + interval), false);
			final double horizontal = Math.hypot(b.x - a.x, b.z - a.z);
			if (horizontal == 0 || Math.hypot(a.x - camera.field_1352, a.z - camera.field_1350) > maxDistance) {
				continue;
			}
			final double px = -(b.z - a.z) / horizontal * width / 2, pz = (b.x - a.x) / horizontal * width / 2;
			callback.render(new class_2338((int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)), a.x + px, a.z + pz, a.x - px, a.z - pz, b.x - px, b.z - pz, b.x + px, b.z + pz, a.y, b.y);
		}
	}

	/** Holding a rail item (connector or remover) or the brush. */
	public static boolean isHoldingRailRelated(class_1657 player) {
		for (final class_1268 hand : class_1268.values()) {
			final Object item = player.method_5998(hand).method_7909();
			if (item instanceof ItemNodeModifierBase || item instanceof ItemBrush) {
				return true;
			}
		}
		return false;
	}

	/** The host's occlusion cache: states by block position, until reset. */
	static final class MapCache implements OcclusionCache {
		private final Map<Long, Integer> states = new HashMap<>();
		private long last;

		public void resetCache() {
			states.clear();
		}

		public void setVisible(int x, int y, int z) {
			states.put(class_2338.method_10064(x, y, z), 1);
		}

		public void setHidden(int x, int y, int z) {
			states.put(class_2338.method_10064(x, y, z), 2);
		}

		public int getState(int x, int y, int z) {
			last = class_2338.method_10064(x, y, z);
			return states.getOrDefault(last, 0);
		}

		public void setLastHidden() {
			states.put(last, 2);
		}

		public void setLastVisible() {
			states.put(last, 1);
		}
	}
}
