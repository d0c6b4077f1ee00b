/*
 * Applies a client-side rail edit on the server. The client rebuilds the rail and sends it and its
 * transposition as JSON, together with the hex ids of the rail and reverse it replaces. The server
 * checks permission for all four. It deletes each old id that differs from the new ones, then
 * sends the new rail, plus the reverse when its id differs, and marks the rail's endpoint node
 * blocks as connected. On the client, `sendUpdateC2S(Rail)` first finds the rail currently present
 * and carries its angles, Bezier curve and path mode onto the rebuild. The two-argument form then
 * clears render cache entries, replaces the client rail and sends the packet.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.util.RailEditPermission;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonParser;

public class PacketUpdateRail extends RtePacket {

	private final String railJson;
	private final String railReverseJson;
	private final String oldRailId;
	private final String oldRailReverseId;

	/**
	 * The four strings are read in the same order `write` sends them.
	 */
	public PacketUpdateRail(RtePacketReader receiver) {
		railJson = receiver.readString();
		railReverseJson = receiver.readString();
		oldRailId = receiver.readString();
		oldRailReverseId = receiver.readString();
	}

	public PacketUpdateRail(Rail original, Rail rebuilt) {
		// Both rails must implement `RailExtraSupplier`; otherwise these casts throw
		// `ClassCastException`.
		final Rail originalReverse = ((RailExtraSupplier) original).getTransposition();
		final Rail rebuiltReverse = ((RailExtraSupplier) rebuilt).getTransposition();
		railJson = Utilities.getJsonObjectFromData(rebuilt).toString();
		railReverseJson = Utilities.getJsonObjectFromData(rebuiltReverse).toString();
		oldRailId = original.getHexId();
		oldRailReverseId = originalReverse.getHexId();
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeString(railJson);
		sender.writeString(railReverseJson);
		sender.writeString(oldRailId);
		sender.writeString(oldRailReverseId);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			try {
				final Rail rail = new Rail(new JsonReader(JsonParser.parseString(railJson)));
				final Rail railReverse = new Rail(new JsonReader(JsonParser.parseString(railReverseJson)));
				// All four checks must pass, covering the new rail, its reverse and both old ids;
				// any refusal is logged and nothing is changed.
				if (!RailEditPermission.allowedRail(player, rail) || !RailEditPermission.allowedRail(player, railReverse) || !RailEditPermission.allowedRailId(player, oldRailId) || !RailEditPermission.allowedRailId(player, oldRailReverseId)) {
					RailEditPermission.logRejected("PacketUpdateRail", player);
					return;
				}
				// A null player falls back to a level taken from the server itself.
				final class_3218 level = player == null ? server.method_30002() : McCompat.serverLevel(player);
				// The set keeps the same id from being deleted twice when the old forward and
				// reverse ids are equal.
				final Set<String> deletedRailIds = new LinkedHashSet<>();
				// An old id equal to the new rail's id is not deleted, and neither is an empty id.
				if (!oldRailId.isEmpty() && !oldRailId.equals(rail.getHexId()) && deletedRailIds.add(oldRailId)) {
					MtrBridge.deleteRailOnServer(level, oldRailId);
				}
				if (!oldRailReverseId.isEmpty() && !oldRailReverseId.equals(railReverse.getHexId()) && deletedRailIds.add(oldRailReverseId)) {
					MtrBridge.deleteRailOnServer(level, oldRailReverseId);
				}
				MtrBridge.sendRailToServer(level, rail);
				// The reverse is sent only when its id differs from the forward rail's.
				if (!rail.getHexId().equals(railReverse.getHexId())) {
					MtrBridge.sendRailToServer(level, railReverse);
				}
				// Also mark both endpoint nodes as connected
				rte$markNodesConnected(level, rail);
			} catch (Exception exception) {
				RTE.LOGGER.error("Failed applying updated rail", exception);
			}
		});
	}

	/** Re-mark the block states at rail endpoints as connected (IS_CONNECTED=true). */
	private static void rte$markNodesConnected(class_3218 level, Rail rail) {
		if (!(rail instanceof RailExtraSupplier supplier)) return;
		for (final Position position : new Position[]{supplier.getExtraPosition1(), supplier.getExtraPosition2()}) {
			if (position == null) continue;
			try {
				// Coordinates are truncated toward zero by the int cast; for example, 10.7 becomes
				// 10 and -0.5 becomes 0.
				final class_2338 blockPos = new class_2338((int) position.getX(), (int) position.getY(), (int) position.getZ());
				final class_2680 state = level.method_8320(blockPos);
				// Only node blocks not already marked connected are rewritten, and a failure at
				// one endpoint does not stop the other.
				if (state.method_26204() instanceof BlockNode && !Boolean.TRUE.equals(state.method_11654((class_2769) MtrNodes.IS_CONNECTED))) {
					level.method_8501(blockPos, (class_2680) state.method_11657((class_2769) MtrNodes.IS_CONNECTED, Boolean.TRUE));
				}
			} catch (Exception ignored) {}
		}
	}

	public static void sendUpdateC2S(Rail rail) {
		// The rail passed in may be stale, so the current client rail at the same endpoints is
		// rebuilt instead.
		final Rail source = resolveCurrentRail(rail);
		final Rail rebuilt = RailRebuildHelper.rebuildFromCurrentState(source);
		if (source instanceof RailExtraSupplier origExtra && rebuilt instanceof RailExtraSupplier rebuiltExtra) {
			final double sourceRad1 = origExtra.getExtraAngle1Rad();
			final double sourceRad2 = origExtra.getExtraAngle2Rad();
			final Position sourceP1 = origExtra.getExtraPosition1();
			final Position rebuiltP1 = rebuiltExtra.getExtraPosition1();
			// The rebuild may list the endpoints in the opposite order. For example, source P1
			// (0,64,0) against rebuilt P1 (10,64,5) means the angles are swapped and the Bezier
			// curve is transposed; a missing position counts as the same order.
			final boolean sameOrder = sourceP1 == null || rebuiltP1 == null
					|| sourceP1.getX() == rebuiltP1.getX() && sourceP1.getY() == rebuiltP1.getY() && sourceP1.getZ() == rebuiltP1.getZ();
			final double preciseRad1 = sameOrder ? sourceRad1 : sourceRad2;
			final double preciseRad2 = sameOrder ? sourceRad2 : sourceRad1;
			rebuiltExtra.setExtraAngle1Rad(preciseRad1);
			rebuiltExtra.setExtraAngle2Rad(preciseRad2);
			final int pathMode = origExtra.getPathMode();
			final BezierCurve sourceCurve = origExtra.getBezierCurve();
			if (sourceCurve != null) {
				rebuiltExtra.setBezier(sameOrder ? sourceCurve : sourceCurve.getTransposition());
			}
			rebuiltExtra.setPathModeRaw(pathMode);
			// The rail geometry is recomputed only when both angles are finite; a NaN or infinite
			// angle leaves the rebuild's own geometry in place.
			if (Double.isFinite(preciseRad1) && Double.isFinite(preciseRad2)) {
				RailAngleExtra.rebuildRailMath(rebuilt, preciseRad1, preciseRad2);
			}
		}
		sendUpdateC2S(source, rebuilt);
	}

	public static void sendUpdateC2S(Rail original, Rail rebuilt) {
		// A null rail on either side sends nothing and leaves the client unchanged.
		if (original == null || rebuilt == null) return;
		try {
			// 清除渲染缓存
			RTEClient.railRenderDispatcher.evictRailByHexId(original.getHexId());
			// Both directions of both rails are evicted, because a cache entry could exist under
			// any of the four ids.
			RTEClient.railRenderDispatcher.evictRailByHexId(((RailExtraSupplier) original).getTransposition().getHexId());
			RTEClient.railRenderDispatcher.evictRailByHexId(rebuilt.getHexId());
			RTEClient.railRenderDispatcher.evictRailByHexId(((RailExtraSupplier) rebuilt).getTransposition().getHexId());
		} catch (Exception ignored) {}
		// 立即更新客户端原版铁轨数据，然后发送服务端更新包
		RailRebuildHelper.replaceClientRail(rebuilt);
		RteClientNetwork.sendToServer(new PacketUpdateRail(original, rebuilt));
	}

	/*
	 * 客户端上的铁轨可能已被替换，按端点坐标重新查找当前存在的铁轨。
	 */
	private static Rail resolveCurrentRail(Rail rail) {
		// Rails without endpoint data, or null, come back unchanged.
		if (rail == null || !(rail instanceof RailExtraSupplier supplier)) {
			return rail;
		}
		final Position position1 = supplier.getExtraPosition1();
		final Position position2 = supplier.getExtraPosition2();
		if (position1 == null || position2 == null) {
			return rail;
		}
		final Rail resolved = RailRebuildHelper.findClientRail(position1, position2);
		// When no current rail matches the endpoints, the rail that was passed in is used.
		return resolved == null ? rail : resolved;
	}
}
