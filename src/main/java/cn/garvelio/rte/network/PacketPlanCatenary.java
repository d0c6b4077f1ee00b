/*
 * Sends a fully planned catenary structure from client to server, where
 * MsdBridge.serverPlacePlanned places it after a permission check across all placements. Each node
 * carries five values held at the same index in five lists: a packed position in a one-element
 * array, a three-component offset, a block id, a facing int and a rotation double. Links follow as
 * pairs of longs. Unlike PacketPlaceCatenary there is no source position, so permission is checked
 * only across the placements.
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

public class PacketPlanCatenary extends RtePacket {

	private final String            typeName;
	private final List<long[]>      placements;
	private final List<double[]>    offsets;
	private final List<String>      blockIds;
	private final List<Integer>     facings;
	private final List<Double>      rotations;
	private final List<long[]>      links;

	// 从网络包读取
	public PacketPlanCatenary(RtePacketReader receiver) {
		this.typeName = receiver.readString();
		int nodeCount = receiver.readInt();
		this.placements = new ArrayList<>();
		this.offsets = new ArrayList<>();
		this.blockIds = new ArrayList<>();
		this.facings = new ArrayList<>();
		this.rotations = new ArrayList<>();
		// Each node's fields are read in the order write emits them: position, offset x, y, z,
		// block id, facing, rotation; changing one side alone shifts every later read.
		for (int i = 0; i < nodeCount; i++) {
			this.placements.add(new long[]{receiver.readLong()});
			this.offsets.add(new double[]{receiver.readDouble(), receiver.readDouble(), receiver.readDouble()});
			this.blockIds.add(receiver.readString());
			this.facings.add(receiver.readInt());
			this.rotations.add(receiver.readDouble());
		}
		int linkCount = receiver.readInt();
		this.links = new ArrayList<>();
		for (int i = 0; i < linkCount; i++) {
			this.links.add(new long[]{receiver.readLong(), receiver.readLong()});
		}
	}

	public PacketPlanCatenary(String typeName, List<long[]> placements, List<double[]> offsets,
							  List<String> blockIds, List<Integer> facings, List<Double> rotations,
							  List<long[]> links) {
		this.typeName = typeName;
		this.placements = placements;
		this.offsets = offsets;
		this.blockIds = blockIds;
		this.facings = facings;
		this.rotations = rotations;
		this.links = links;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeString(this.typeName);
		sender.writeInt(this.placements.size());
		// The node count comes from placements, and offsets, blockIds, facings and rotations are
		// read at the same index, so each needs at least as many entries as placements; a null in
		// facings or rotations fails on unboxing.
		for (int i = 0; i < this.placements.size(); i++) {
			sender.writeLong(this.placements.get(i)[0]);
			double[] off = this.offsets.get(i);
			sender.writeDouble(off[0]);
			sender.writeDouble(off[1]);
			sender.writeDouble(off[2]);
			sender.writeString(this.blockIds.get(i));
			sender.writeInt(this.facings.get(i));
			sender.writeDouble(this.rotations.get(i));
		}
		sender.writeInt(this.links.size());
		for (long[] link : this.links) {
			sender.writeLong(link[0]);
			sender.writeLong(link[1]);
		}
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null || !MsdBridge.isLoaded()) return;
			// A single failed permission check drops the whole plan and logs it; nothing is placed
			// partially.
			if (!RailEditPermission.allowedAll(player, placements)) { RailEditPermission.logRejected("PacketPlanCatenary", player); return; }
			class_3218 level = McCompat.serverLevel(player);
			MsdBridge.serverPlacePlanned(level, placements, offsets, blockIds, facings, rotations, links, typeName);
		});
	}

	/** 客户端发送计划结构。 */
	public static void sendPlanC2S(String typeName, List<long[]> placements, List<double[]> offsets,
								   List<String> blockIds, List<Integer> facings, List<Double> rotations,
								   List<long[]> links) {
		RteClientNetwork.sendToServer(new PacketPlanCatenary(typeName, placements, offsets, blockIds, facings, rotations, links));
	}
}
