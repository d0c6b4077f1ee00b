/*
 * Asks the server to delete a rail and its reverse-direction rail by hex id. On the client,
 * sendUpdateC2S looks up the reverse id through the rail's transposition, removes the rail from
 * the client's own view, and sends the packet. On the server thread, both ids must pass the
 * permission check. Each distinct, non-empty id is then deleted through MtrBridge.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.util.RailEditPermission;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Rail;

/** Deletes a rail and its reverse direction on the server. */
public class PacketDeleteRail extends RtePacket {
	private final String railId;
	private final String reverseRailId;

	public PacketDeleteRail(RtePacketReader packetByteBuf) {
		railId = packetByteBuf.readString();
		reverseRailId = packetByteBuf.readString();
	}

	public PacketDeleteRail(String railId, String reverseRailId) {
		// A null id becomes "". write never gets null this way, and the server treats an empty id
		// as "no rail".
		this.railId = railId == null ? "" : railId;
		this.reverseRailId = reverseRailId == null ? "" : reverseRailId;
	}

	@Override
	protected void write(RtePacketWriter packetByteBuf) {
		packetByteBuf.writeString(railId);
		packetByteBuf.writeString(reverseRailId);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null) return;
			// Both ids must be allowed. If either is refused, nothing is deleted.
			if (!RailEditPermission.allowedRailId(player, railId)
					|| !RailEditPermission.allowedRailId(player, reverseRailId)) {
				RailEditPermission.logRejected("PacketDeleteRail", player);
				return;
			}
			// The set avoids deleting the same id twice when railId equals reverseRailId. For
			// example, with both set to "ab", deleteRailOnServer runs once.
			final Set<String> deleted = new LinkedHashSet<>();
			if (!railId.isEmpty() && deleted.add(railId)) {
				MtrBridge.deleteRailOnServer(McCompat.serverLevel(player), railId);
			}
			if (!reverseRailId.isEmpty() && deleted.add(reverseRailId)) {
				MtrBridge.deleteRailOnServer(McCompat.serverLevel(player), reverseRailId);
			}
		});
	}

	public static void sendUpdateC2S(Rail rail) {
		if (rail == null) return;
		String reverseId = "";
		try {
			// Any failure here, such as a failed cast or a null transposition, leaves reverseId
			// empty, so only the rail itself is deleted.
			reverseId = ((RailExtraSupplier) rail).getTransposition().getHexId();
		} catch (Exception ignored) {
		}
		// The client removes its copy before sending, without waiting for the server's answer.
		RailRebuildHelper.removeClientRail(rail);
		RteClientNetwork.sendToServer(new PacketDeleteRail(rail.getHexId(), reverseId));
	}
}
