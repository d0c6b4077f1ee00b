/*
 * Answers an editor's request with the list of stored script ids and, for a non-empty id, that
 * script's meta, server and client parts in one PacketRailScriptContent. It then sends a
 * PacketRailScriptErrors with the runtime's errors for that id. Nothing is sent unless
 * PacketSaveRailScript.mayEdit accepts the player.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PacketRequestRailScript extends RtePacket {
    private final String id;

    public PacketRequestRailScript(String id) {
        // A null id becomes empty, which asks only for the id list.
        this.id = id == null ? "" : id;
    }

    public PacketRequestRailScript(RtePacketReader reader) {
        this.id = reader.readString();
    }

    @Override
    protected void write(RtePacketWriter writer) {
        writer.writeString(id);
    }

    @Override
    protected void handleServer(MinecraftServer server, class_3222 player) {
        server.execute(() -> {
            if (!PacketSaveRailScript.mayEdit(player)) return;
            RailScriptRuntime runtime = RailScriptRuntime.get(server);
            List<String> ids = new ArrayList<>(runtime.store.list());
            // A missing part, or an empty id, is sent as an empty string.
            String meta = id.isEmpty() ? "" : runtime.store.read(id, RailScriptStore.Part.META).orElse("");
            String serverSource = id.isEmpty() ? "" : runtime.store.read(id, RailScriptStore.Part.SERVER).orElse("");
            String client = id.isEmpty() ? "" : runtime.store.read(id, RailScriptStore.Part.CLIENT).orElse("");
            RteNetwork.sendToPlayer(player, new PacketRailScriptContent(ids, id, meta, serverSource, client));
            // Errors are sent only for a named script, and always after the content packet.
            if (!id.isEmpty()) RteNetwork.sendToPlayer(player, new PacketRailScriptErrors(id, runtime.errors(id)));
        });
    }
}
