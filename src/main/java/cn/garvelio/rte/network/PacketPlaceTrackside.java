/*
 * Each placement pairs a packed position with an SNBT string. The server first requires permission
 * at the anchor and a BlockEyeCandy there. For each placement it then checks permission and that
 * the spot is free, replaceable or already eye candy, parses the string, sets the anchor's state
 * there and loads the parsed tag into the new BlockEntityEyeCandy. Placements are independent: a
 * failure on one skips only that one.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Expand the selected Trackside Block from the anchor and copy its full NBT. */
public class PacketPlaceTrackside extends RtePacket {
	private final long anchorPos;
	private final List<Object[]> placements; // {Long placePos, String nbtSnbt}

	public PacketPlaceTrackside(RtePacketReader receiver) {
		this.anchorPos = receiver.readLong();
		int count = receiver.readInt();
		this.placements = new ArrayList<>();
		for (int i = 0; i < count; i++) this.placements.add(new Object[]{receiver.readLong(), receiver.readString()});
	}
	public PacketPlaceTrackside(long anchorPos, List<Object[]> placements) { this.anchorPos = anchorPos; this.placements = placements; }

	@Override protected void write(RtePacketWriter sender) {
		sender.writeLong(anchorPos);
		sender.writeInt(placements.size());
		// Each entry's first element is cast to Long and its second to String, so a placement list
		// built with other types fails here with ClassCastException.
		for (Object[] entry : placements) { sender.writeLong((Long) entry[0]); sender.writeString((String) entry[1]); }
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null) return;
			class_3218 level = McCompat.serverLevel(player);
			// A denied anchor stops the whole request and is logged, while a denied placement
			// further down is only skipped, without logging.
			if (!RailEditPermission.allowedAt(player, anchorPos)) { RailEditPermission.logRejected("PacketPlaceTrackside", player); return; }
			class_2338 anchor = class_2338.method_10092(anchorPos);
			class_2680 anchorState = level.method_8320(anchor);
			if (!(anchorState.method_26204() instanceof BlockEyeCandy)) return;

			for (Object[] entry : placements) {
				if (!RailEditPermission.allowedAt(player, (Long) entry[0])) continue;
				class_2338 at = class_2338.method_10092((Long) entry[0]);
				class_2680 cur = level.method_8320(at);
				// Unlike the parallel-node packet, an existing BlockEyeCandy at the target is
				// overwritten rather than skipped.
				if (!cur.method_26215() && !McCompat.canBeReplaced(cur) && !(cur.method_26204() instanceof BlockEyeCandy)) continue;
				class_2487 tag;
				try {
					// The string is parsed before any block is set, so an entry whose SNBT fails
					// to parse leaves the world unchanged at that position.
					tag = class_2522.method_10718((String) entry[1]);
				} catch (Exception e) {
					continue;
				}
				level.method_8501(at, anchorState);
				class_2586 be = level.method_8321(at);
				if (be instanceof BlockEyeCandy.BlockEntityEyeCandy eyeCandy) {
					eyeCandy.readCompoundTag(new CompoundTag(tag));
					be.method_5431();
					level.method_8413(at, be.method_11010(), be.method_11010(), 3);
				}
			}
		});
	}

	public static void sendPlaceC2S(long anchorPos, List<Object[]> placements) {
		RteClientNetwork.sendToServer(new PacketPlaceTrackside(anchorPos, placements));
	}
}
