/*
 * Carries a map from rail id to colour value from server to client, where it is handed to
 * RouteRailColors on the client's main thread. write sends the entry count and then each id and
 * colour pair, and the reader constructor reads them back in that order.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.data.RouteRailColors;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;

public class PacketRoutePathColors extends RtePacket {
    private final Map<String, Integer> railColors;

    public PacketRoutePathColors(RtePacketReader receiver) {
        int size = receiver.readInt();
        // Capacity is at least 16; a zero or negative count reads no entries.
        railColors = new HashMap<>(Math.max(16, size));
        for (int index = 0; index < size; index++) {
            String railId = receiver.readString();
            int color = receiver.readInt();
            // A repeated rail id keeps the last colour read.
            railColors.put(railId, color);
        }
    }

    public PacketRoutePathColors(Map<String, Integer> railColors) { this.railColors = railColors; }
    @Override protected void write(RtePacketWriter sender) {
        sender.writeInt(railColors.size());
        railColors.forEach((railId, color) -> { sender.writeString(railId); sender.writeInt(color); });
    }
    @Override protected void handleClient() { class_310.method_1551().execute(() -> RouteRailColors.acceptGeneratedPathColors(railColors)); }
}
