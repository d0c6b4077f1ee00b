package cn.garvelio.rte.bridge.network;

import dev.architectury.networking.NetworkManager;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_9129;

/**
 * Carries our packets on the game's custom payload channel. Each registered class gets its own channel
 * (rte:{lower-case class name}) in both directions, and travels as the bytes its write method puts down.
 */
public final class RteNetwork {
    private static final Map<Class<?>, class_2960> CHANNELS = new ConcurrentHashMap<>();

    private RteNetwork() {
    }

    public static <P extends RtePacket> void register(Class<P> type, Function<RtePacketReader, P> reader) {
        final class_2960 id = class_2960.method_60655("rte", type.getSimpleName().toLowerCase(Locale.ROOT));
        CHANNELS.put(type, id);
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, id, (buf, context) -> {
            final class_3222 player = (class_3222) context.getPlayer();
            reader.apply(new RtePacketReader(buf)).handleServer(player.field_13995, player);
        });
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, id, (buf, context) -> reader.apply(new RtePacketReader(buf)).handleClient());
    }

    public static void sendToPlayer(class_3222 player, RtePacket packet) {
        NetworkManager.sendToPlayer(player, channel(packet), encode(packet));
    }

    /**
     * An unregistered class fails here, on the sending side, rather than unanswered on the other.
     */
    static class_2960 channel(RtePacket packet) {
        final class_2960 id = CHANNELS.get(packet.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Packet not registered: " + packet.getClass().getName());
        }
        return id;
    }

    static class_9129 encode(RtePacket packet) {
        final class_9129 buf = new class_9129();
        packet.write(new RtePacketWriter(buf));
        return buf;
    }
}
