/*
 * Sends a client's request to place catenary nodes and link them; on the server it passes a
 * permission check and then goes whole to MsdBridge.serverPlaceAndLink. Each node is a one-element
 * long array holding a packed position, paired by index with a tag string in nodeTags, and each
 * link is two longs. The reader constructor and write must keep the same order: source position,
 * type name, node count, node pairs, link count, link pairs.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.MsdBridge;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketPlaceCatenary extends RtePacket {

	private final long                sourceStatePos;
	private final String              typeName;
	private final List<long[]>        nodePlacements;
	private final List<String>        nodeTags;
	private final List<long[]>        links;

	public PacketPlaceCatenary(RtePacketReader receiver) {
		this.sourceStatePos = receiver.readLong();
		this.typeName = receiver.readString();
		int nodeCount = receiver.readInt();
		this.nodePlacements = new ArrayList<>();
		this.nodeTags = new ArrayList<>();
		// Both lists are filled in one loop so index i in each describes the same node.
		for (int i = 0; i < nodeCount; i++) {
			this.nodePlacements.add(new long[]{receiver.readLong()});
			this.nodeTags.add(receiver.readString());
		}
		int linkCount = receiver.readInt();
		this.links = new ArrayList<>();
		for (int i = 0; i < linkCount; i++) {
			this.links.add(new long[]{receiver.readLong(), receiver.readLong()});
		}
	}

	public PacketPlaceCatenary(long sourceStatePos, String typeName, List<long[]> nodePlacements, List<String> nodeTags, List<long[]> links) {
		this.sourceStatePos = sourceStatePos;
		this.typeName = typeName;
		this.nodePlacements = nodePlacements;
		this.nodeTags = nodeTags;
		this.links = links;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeLong(this.sourceStatePos);
		sender.writeString(this.typeName);
		sender.writeInt(this.nodePlacements.size());
		// The count comes from nodePlacements and nodeTags is read at the same index, so nodeTags
		// needs at least as many entries as nodePlacements.
		for (int i = 0; i < this.nodePlacements.size(); i++) {
			sender.writeLong(this.nodePlacements.get(i)[0]);
			sender.writeString(this.nodeTags.get(i));
		}
		sender.writeInt(this.links.size());
		for (long[] link : this.links) {
			sender.writeLong(link[0]);
			sender.writeLong(link[1]);
		}
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		// The work runs inside server.execute and returns with nothing placed when the player is
		// null or MsdBridge reports it is not loaded.
		server.execute(() -> {
			if (player == null || !MsdBridge.isLoaded()) return;
			// If either check fails, at the source position or across all node placements, the
			// request is logged and dropped whole, with nothing placed.
			if (!RailEditPermission.allowedAt(player, sourceStatePos) || !RailEditPermission.allowedAll(player, nodePlacements)) { RailEditPermission.logRejected("PacketPlaceCatenary", player); return; }
			class_3218 level = McCompat.serverLevel(player);
			MsdBridge.serverPlaceAndLink(level, nodePlacements, nodeTags, sourceStatePos, links, typeName);
		});
	}

	/** 客户端发送放置+连接请求。 */
	public static void sendPlaceC2S(long sourceStatePos, String typeName, List<long[]> nodePlacements, List<String> nodeTags, List<long[]> links) {
		RteClientNetwork.sendToServer(new PacketPlaceCatenary(sourceStatePos, typeName, nodePlacements, nodeTags, links));
	}
}
