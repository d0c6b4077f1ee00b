/*
 * Exchanges the build version, the protocol number, the manual notch multiplier and a bitmask of
 * permitted sync kinds. The server builds the packet from its own BuildConfig and RTEConfig values
 * and sends it to a joining player. The client then either adopts the server's multiplier and sync
 * permissions or, when the protocol numbers differ, disconnects with a message naming both
 * versions. Only the protocol integer decides the outcome; the version string appears only in
 * messages.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.BuildConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

public class PacketVersionCheck extends RtePacket {

	private final String remoteVersion;
	private final int remoteProtocolVersion;
	private final int remoteManualNotchMultiplier;
	private final int remoteSyncFlags;

	/**
	 * one bit per sync kind, so ALL_SYNC_FLAGS is 7.
	 */
	private static final int FLAG_VEHICLE_PATH = 1;
	private static final int FLAG_VEHICLE_MARKER = 1 << 1;
	private static final int FLAG_FULL_RAIL = 1 << 2;
	private static final int ALL_SYNC_FLAGS = FLAG_VEHICLE_PATH | FLAG_VEHICLE_MARKER | FLAG_FULL_RAIL;

	public PacketVersionCheck() {
		// takes the local build values and the current config, so the packet reflects this side's
		// settings at the moment it is constructed.
		this(BuildConfig.MOD_VERSION, BuildConfig.MOD_PROTOCOL_VERSION, RTEConfig.manualNotchMultiplier, packSyncFlags());
	}

	public PacketVersionCheck(String remoteVersion, int remoteProtocolVersion, int remoteManualNotchMultiplier, int remoteSyncFlags) {
		this.remoteVersion = remoteVersion;
		this.remoteProtocolVersion = remoteProtocolVersion;
		this.remoteManualNotchMultiplier = remoteManualNotchMultiplier;
		this.remoteSyncFlags = remoteSyncFlags;
	}

	public PacketVersionCheck(RtePacketReader receiver) {
		remoteVersion = receiver.readString();
		remoteProtocolVersion = receiver.readInt();
		remoteManualNotchMultiplier = receiver.readInt();
		// packets without a flags field allow every kind of sync
		int flags = ALL_SYNC_FLAGS;
		try {
			// flags are read last, matching write, which is why this is the only field that can be
			// absent.
			flags = receiver.readInt();
		} catch (Exception ignored) {
		}
		remoteSyncFlags = flags;
	}

	@Override
	protected void write(RtePacketWriter sender) {
		sender.writeString(remoteVersion);
		sender.writeInt(remoteProtocolVersion);
		sender.writeInt(remoteManualNotchMultiplier);
		sender.writeInt(remoteSyncFlags);
	}

	/**
	 * packs the three config booleans into bits; for example, path and rail allowed without
	 * markers gives 1 | 4 = 5.
	 */
	private static int packSyncFlags() {
		int flags = 0;
		if (RTEConfig.allowVehiclePathSync) flags |= FLAG_VEHICLE_PATH;
		if (RTEConfig.allowVehicleMarkerSync) flags |= FLAG_VEHICLE_MARKER;
		if (RTEConfig.allowFullRailSync) flags |= FLAG_FULL_RAIL;
		return flags;
	}
	@Override
	protected void handleClient() {
		ClientHandler.apply(remoteVersion, remoteProtocolVersion, remoteManualNotchMultiplier, remoteSyncFlags);
	}

	public static void sendVersionCheckS2C(class_3222 player) {
		RteNetwork.sendToPlayer(player, new PacketVersionCheck());
	}

	private static final class ClientHandler {
		private static void apply(String remoteVersion, int remoteProtocolVersion, int remoteManualNotchMultiplier, int remoteSyncFlags) {
			class_310 client = class_310.method_1551();
			client.execute(() -> {
				if (remoteProtocolVersion == BuildConfig.MOD_PROTOCOL_VERSION) {
					// clamped to 1..10, so a remote 0 becomes 1 and a remote 25 becomes 10.
					RTEConfig.manualNotchMultiplier = Math.max(1, Math.min(10, remoteManualNotchMultiplier));
					RTEConfig.allowVehiclePathSync = (remoteSyncFlags & FLAG_VEHICLE_PATH) != 0;
					RTEConfig.allowVehicleMarkerSync = (remoteSyncFlags & FLAG_VEHICLE_MARKER) != 0;
					RTEConfig.allowFullRailSync = (remoteSyncFlags & FLAG_FULL_RAIL) != 0;
					// logs only when some kind is turned off; flags 5 leave markers disabled, and
					// 5 != 7 triggers the message.
					if (remoteSyncFlags != ALL_SYNC_FLAGS) {
						RTE.LOGGER.info("[RTE] server restricted data sync: path={}, marker={}, rail={}",
								RTEConfig.allowVehiclePathSync, RTEConfig.allowVehicleMarkerSync, RTEConfig.allowFullRailSync);
					}
					return;
				}
				String localVersion = BuildConfig.MOD_VERSION + " (" + BuildConfig.MOD_PROTOCOL_VERSION + ")";
				String serverVersion = remoteVersion + " (" + remoteProtocolVersion + ")";
				class_2561 disconnectReason = class_2561.method_43470(
						"RTE version mismatch.\n"
								+ "Your version: " + localVersion + "\n"
								+ "Server version: " + serverVersion + "\n"
								+ "Please use matching RTE builds."
				);

				class_634 connection = client.method_1562();
				// the disconnect happens only when a connection exists, but the warning below is
				// logged either way.
				if (connection != null) {
					connection.method_48296().method_10747(disconnectReason);
				}
				RTE.LOGGER.warn("Disconnected due to mismatched RTE protocol: client={}, server={}", localVersion, serverVersion);
			});
		}
	}
}
