/*
 * Each entry is a pair of packed positions: where to place, and which existing node to copy. On
 * the server every pair is handled on its own. A pair is skipped if either position fails the
 * permission check, if the source is not a BlockNode, or if the target already holds a BlockNode
 * or a block that cannot be replaced. Otherwise the source state is set at the target and the
 * source block entity's saved tag is loaded into the new one.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.block.BlockNode;

/** Fill selected intermediate points with the source rail's native node block. */
public class PacketPlaceParallelNodes extends RtePacket {
	private final List<long[]> nodes; // {placePos, sourceNodePos}

	public PacketPlaceParallelNodes(RtePacketReader receiver) {
		int count = receiver.readInt();
		this.nodes = new ArrayList<>();
		for (int i = 0; i < count; i++) this.nodes.add(new long[]{receiver.readLong(), receiver.readLong()});
	}
	public PacketPlaceParallelNodes(List<long[]> nodes) { this.nodes = nodes; }

	@Override protected void write(RtePacketWriter sender) {
		sender.writeInt(nodes.size());
		for (long[] pair : nodes) { sender.writeLong(pair[0]); sender.writeLong(pair[1]); }
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null) return;
			class_3218 level = McCompat.serverLevel(player);
			for (long[] pair : nodes) {
				// Unlike the catenary and trackside packets, a denied pair is skipped without
				// logging and the loop moves on, so the other pairs can still be placed.
				if (!RailEditPermission.allowedAt(player, pair[0]) || !RailEditPermission.allowedAt(player, pair[1])) continue;
				class_2338 place = class_2338.method_10092(pair[0]);
				class_2338 src = class_2338.method_10092(pair[1]);
				class_2680 srcState = level.method_8320(src);
				if (!(srcState.method_26204() instanceof BlockNode)) continue;
				class_2680 at = level.method_8320(place);
				// A target holding a BlockNode is always skipped; any other block is skipped
				// unless method_26215 or McCompat.canBeReplaced accepts it.
				if (at.method_26204() instanceof BlockNode || (!at.method_26215() && !McCompat.canBeReplaced(at))) continue;
				level.method_8501(place, srcState);
				// 复制源结点块实体 NBT，把新结点当作源结点的并行镜像
				class_2586 srcBe = level.method_8321(src);
				if (srcBe != null) {
					try {
						class_2487 tag = McCompat.saveBlockEntity(srcBe);
						class_2586 dstBe = level.method_8321(place);
						if (dstBe != null) {
							McCompat.loadBlockEntity(dstBe, tag);
							dstBe.method_5431();
							// The source state is passed as both the old and the new state, with
							// flag 3.
							level.method_8413(place, srcState, srcState, 3);
						}
					} catch (Exception ignored) { /* 块实体同步失败不影响放置 */ }
				}
			}
		});
	}

	public static void sendPlaceC2S(List<long[]> nodes) {
		RteClientNetwork.sendToServer(new PacketPlaceParallelNodes(nodes));
	}
}
