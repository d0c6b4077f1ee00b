/*
 * Carries script client sources, keyed by script id, from server to client, with a flag telling
 * ClientMechanisms.acceptSources whether this batch starts a full replacement. sendAll walks the
 * store in list order and splits it into batches of 1024, then sends the level state. broadcastOne
 * pushes a single id and source to each player in the server's list with the flag false. The
 * reading constructor caps the entry count at the same 1024 that sendAll uses per batch.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketRailScriptSources extends RtePacket {

    public final boolean replaceAll;
    public final Map<String,String> clientSources;

    public PacketRailScriptSources(boolean replaceAll, Map<String,String> clientSources) {
        this.replaceAll = replaceAll;
        this.clientSources = clientSources;
    }

    public PacketRailScriptSources(RtePacketReader reader) {
        this.replaceAll = reader.readBoolean();
        // A negative count reads no entries, and a count above 1024 reads only 1024 pairs.
        int size = Math.max(0, Math.min(1024, reader.readInt()));
        clientSources = new LinkedHashMap<>();
        // Each value is read with PacketStrings.readLong, which pairs with PacketStrings.writeLong
        // in write. The LinkedHashMap keeps the entries in the order they were written.
        for (int i = 0; i < size; i++) clientSources.put(reader.readString(), PacketStrings.readLong(reader));
    }

    @Override
    protected void write(RtePacketWriter writer) {
        writer.writeBoolean(replaceAll);
        // The count goes before the pairs because the reading constructor needs it to know how
        // many pairs to read.
        writer.writeInt(clientSources.size());
        clientSources.forEach((id, source) -> {
            writer.writeString(id);
            PacketStrings.writeLong(writer, source);
        });
    }

    @Override
    protected void handleClient() { ClientMechanisms.acceptSources(replaceAll, clientSources); }

    /**
     * Sends every stored script to one player in packets of at most 1024 entries; only the first
     * has replaceAll set. A script with no client part is sent as an empty string. The level state
     * follows the sources packets.
     */
    public static void sendAll(class_3222 player) {
        RailScriptRuntime runtime = RailScriptRuntime.get(player.method_5682());
        Map<String,String> sources = new LinkedHashMap<>();
        // first stays true until a packet goes out, so only the first batch carries replaceAll.
        // For example, 2500 scripts go out as 1024 entries with the flag set, then 1024 and 452
        // entries without it.
        boolean first = true;
        for (String id : runtime.store.list()) {
            // The full map is sent and a new one started as soon as it holds 1024 entries.
            sources.put(id, runtime.store.read(id, RailScriptStore.Part.CLIENT).orElse(""));
            if (sources.size() == 1024) {
                RteNetwork.sendToPlayer(player, new PacketRailScriptSources(first, sources));
                first = false;
                sources = new LinkedHashMap<>();
            }
        }
        // With no scripts, first is still true, so one packet with an empty map and replaceAll set
        // is still sent. With exactly 2048 scripts, nothing is left over and no extra packet
        // follows.
        if (first || !sources.isEmpty()) RteNetwork.sendToPlayer(player, new PacketRailScriptSources(first, sources));
        // The level state goes out only after every sources packet has been queued.
        runtime.levelState(McCompat.serverLevel(player)).sendAllTo(player);
    }

    public static void broadcastOne(MinecraftServer server, String id, String source) {
        Map<String,String> sources = new LinkedHashMap<>();
        sources.put(id, source);
        // One packet instance is built and passed to every player in the loop.
        PacketRailScriptSources packet = new PacketRailScriptSources(false, sources);
        for (class_3222 player : server.method_3760().method_14571()) {
            RteNetwork.sendToPlayer(player, packet);
        }
    }
}
