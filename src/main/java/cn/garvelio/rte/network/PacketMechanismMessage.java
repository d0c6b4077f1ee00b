package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mechanism.Mechanism;
import cn.garvelio.rte.mechanism.RailPose;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * A mechanism message crossing the link, in both directions:
 *  - {@code toTrain == true}  (S2C): a message delivered to the train on the client.
 *  - {@code toTrain == false} (C2S): a message to the mechanism of {@code group}, delivered by
 *    the server when the sender is near the mechanism.
 */
public class PacketMechanismMessage extends RtePacket {
	/** Messages are truncated to this many characters. */
	public static final int MAX_MESSAGE_CHARS = 4096;
	/** Maximum distance between the sender and the mechanism's deck rail. */
	private static final double SENDER_RANGE = 256.0;

	private final boolean toTrain;
	private final String group;
	private final long trainId;
	private final String message;

	private PacketMechanismMessage(boolean toTrain, String group, long trainId, String message) {
		this.toTrain = toTrain;
		this.group = group;
		this.trainId = trainId;
		// Truncation keeps the first 4096 chars, so a 5000-char message loses its last 904.
		this.message = message.length() > MAX_MESSAGE_CHARS ? message.substring(0, MAX_MESSAGE_CHARS) : message;
	}

	/** S2C factory. */
	public static PacketMechanismMessage toTrain(String group, long trainId, String message) {
		return new PacketMechanismMessage(true, group, trainId, message);
	}

	/** C2S factory. */
	public static PacketMechanismMessage toMechanism(String group, long trainId, String message) {
		return new PacketMechanismMessage(false, group, trainId, message == null ? "" : message);
	}

	public PacketMechanismMessage(RtePacketReader buf) {
		toTrain = buf.readBoolean();
		group = buf.readString();
		trainId = buf.readLong();
		String raw = buf.readString();
		// Received text is cut again, so the limit holds whatever the sender wrote.
		message = raw.length() > MAX_MESSAGE_CHARS ? raw.substring(0, MAX_MESSAGE_CHARS) : raw;
	}

	@Override
	protected void write(RtePacketWriter buf) {
		buf.writeBoolean(toTrain);
		buf.writeString(group);
		buf.writeLong(trainId);
		buf.writeString(message);
	}

	@Override
	protected void handleClient() {
		if (toTrain) {
			ClientMechanisms.deliverToTrain(group, trainId, message);
		}
	}

	@Override
	protected void handleServer(MinecraftServer server, class_3222 player) {
		// Checked before scheduling, so an S2C packet or a missing player costs no server-thread
		// work.
		if (toTrain || player == null) {
			// S2C is ignored if a client ever sends it.
			return;
		}
		server.execute(() -> {
			final RailScriptRuntime runtime = RailScriptRuntime.get(server);
			// Rate limit per sending player before any other work.
			final java.util.UUID senderId = player.method_5667();
			if (!runtime.messageLimiter.tryAcquire(senderId.getMostSignificantBits() ^ senderId.getLeastSignificantBits(), System.currentTimeMillis())) {
				return;
			}
			final RailScriptRuntime.LevelState ls = runtime.levelState(McCompat.serverLevel(player));
			// GATE_INDEX is searched across all levels, while ls belongs to the sender's level.
			// The first group match in iteration order is used.
			final Mechanism mechanism = RailScriptRuntime.GATE_INDEX.values().stream()
					.filter(m -> m.group.equals(group)).findFirst().orElse(null);
			final RailPose deck = mechanism == null ? null : mechanism.candidates.get(mechanism.deckRailId);
			// Only senders near the mechanism's deck rail may deliver.
			if (deck == null || player.method_5649(deck.midX(), deck.midY(), deck.midZ()) > (double) SENDER_RANGE * SENDER_RANGE) {
				return;
			}
			// An unknown mechanism only logs at debug level. The sender gets no reply.
			if (!ls.deliverFromTrain(group, trainId, message)) {
				RTE.LOGGER.debug("[RailScript] message to unknown mechanism {}", group);
			}
		});
	}
}
