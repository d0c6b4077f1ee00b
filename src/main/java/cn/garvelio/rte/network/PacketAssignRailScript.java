package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.mechanism.RailScriptPolicy;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

/**
 * C2S: assign (or clear) a mechanism group and rail script on a batch of rails. Each rail is
 * checked against {@link RailScriptPolicy} before it is changed.
 */
public class PacketAssignRailScript extends RtePacket {
	private final List<String> railIds;
	/** Mechanism group to assign; blank clears the binding. */
	private final String group;
	/** The script to bind to the rails. */
	private final String scriptId;

	public PacketAssignRailScript(List<String> railIds, String group, String scriptId) {
		this.railIds = railIds;
		// Only this constructor trims and maps null to blank. The reader constructor keeps the
		// strings as received.
		this.group = group == null ? "" : group.trim();
		this.scriptId = scriptId == null ? "" : scriptId.trim();
	}

	public PacketAssignRailScript(RtePacketReader packetByteBuf) {
		// The count is clamped to 0..256, so a negative value reads no ids.
		final int n = Math.max(0, Math.min(256, packetByteBuf.readInt()));
		railIds = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			railIds.add(packetByteBuf.readString());
		}
		group = packetByteBuf.readString();
		scriptId = packetByteBuf.readString();
	}

	@Override
	protected void write(RtePacketWriter packetByteBuf) {
		packetByteBuf.writeInt(railIds.size());
		railIds.forEach(packetByteBuf::writeString);
		packetByteBuf.writeString(group);
		packetByteBuf.writeString(scriptId);
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		server.execute(() -> {
			if (player == null) {
				return;
			}
			final Simulator sim;
			try {
				// Any failure while resolving the simulator ends handling with no reply.
				sim = MtrBridge.simulator(McCompat.serverLevel(player));
			} catch (Exception ignored) {
				return;
			}
			if (sim == null) {
				return;
			}
			// Resolve the rails on the simulator, then apply on the server thread.
			sim.run(() -> {
				final List<Rail> rails = new ArrayList<>();
				railIds.forEach(id -> {
					final Rail rail = sim.railIdMap.get(id);
					if (rail != null) {
						rails.add(rail);
					}
				});
				server.execute(() -> apply(server, player, rails));
			});
		});
	}

	private void apply(MinecraftServer server, class_3222 player, List<Rail> rails) {
		for (final Rail rail : rails) {
			// The policy is checked per rail, so a refused rail is logged and skipped while the
			// rest of the batch still applies.
			final String decision = RailScriptPolicy.decideAssign(
					player.method_5687(2), player.method_7337(),
					RailEditPermission.allowedRail(player, rail), group, scriptId);
			if (!decision.equals("ok")) {
				RTE.LOGGER.warn("[RailScript] assign on {} from {} refused: {}", rail.getHexId(), player.method_7334().getName(), decision);
				continue;
			}
			// Rails that are not RailExtraSupplier are skipped silently.
			if (rail instanceof RailExtraSupplier extra) {
				extra.setMechanismGroup(group);
				// An empty group also clears the script id.
				extra.setRailScriptId(group.isEmpty() ? "" : scriptId);
				// A (re)assignment starts the machine at its pose: identity, not hidden.
				extra.setMechanismTransform(MechanismTransform.IDENTITY);
				extra.setMechanismHidden(false);
				// Push the updated rail through MTR.
				MtrBridge.sendRailToServer(McCompat.serverLevel(player), rail);
			}
		}
	}
}
