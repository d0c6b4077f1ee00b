/*
 * Lets a client set the rule for one rail of one depot, with the rule sent as an ordinal of
 * DepotRailRules.Rule. On the server thread the request is dropped for an empty rail id or when
 * RailEditPermission rejects the player. Otherwise the rule is stored and the rules are saved at
 * once.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.data.DepotRailRules;
import cn.garvelio.rte.util.RailEditPermission;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketSetDepotRailRule extends RtePacket {
	private final long depotId;
	private final String railId;
	private final int rule;
	public PacketSetDepotRailRule(RtePacketReader receiver) {
		depotId = receiver.readLong();
		railId = receiver.readString();
		rule = receiver.readInt();
	}
	public PacketSetDepotRailRule(long depotId, String railId, DepotRailRules.Rule rule) {
		this.depotId = depotId;
		// A null rail id becomes empty, and the server ignores an empty one.
		this.railId = railId == null ? "" : railId;
		this.rule = rule.ordinal();
	}
	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeLong(depotId);
		sender.writeString(railId);
		sender.writeInt(rule);
	}
	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null || railId.isEmpty()) return;
			if (!RailEditPermission.allowedRailId(player, railId)) {
				RailEditPermission.logRejected("PacketSetDepotRailRule", player);
				return;
			}
			// With three rules, a sent 7 becomes index 2 and -1 becomes 0.
			DepotRailRules.Rule[] rules = DepotRailRules.Rule.values();
			// Out-of-range ordinals are clamped to a valid rule
			DepotRailRules.set(depotId, railId, rules[Math.max(0, Math.min(rules.length - 1, rule))]);
			DepotRailRules.save();
		});
	}
}
