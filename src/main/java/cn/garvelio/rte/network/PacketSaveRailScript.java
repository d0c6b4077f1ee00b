/*
 * Carries rail script text from the client editor to the server in chunks and saves it once all of
 * them have arrived. send splits the text with PacketStrings.split and tags each chunk with one
 * session value and the total count. The server gathers chunks in the shared PENDING map, keyed by
 * player and session, and joins them in index order once none is missing. It then asks
 * RailScriptPolicy to approve the full text, writes it to the store, reloads the script and
 * broadcasts its errors.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.mechanism.RailScriptPolicy;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** CLIENT → SERVER: the rail script editor saving one part of one rail. */
public class PacketSaveRailScript extends RtePacket {
    /**
     * Saves in progress, keyed by player and session; each array slot holds the chunk with that
     * index and stays null until that chunk arrives.
     */
    private static final Map<String, String[]> PENDING = new ConcurrentHashMap<>();

    private final String id;
    private final int part;
    private final long session;
    private final int index;
    private final int count;
    private final String chunk;

    private PacketSaveRailScript(String id, int part, long session, int index, int count, String chunk) {
        this.id = id; this.part = part; this.session = session; this.index = index; this.count = count; this.chunk = chunk;
    }
    public PacketSaveRailScript(RtePacketReader reader) {
        id = reader.readString(); part = reader.readInt(); session = reader.readLong(); index = reader.readInt(); count = reader.readInt(); chunk = reader.readString();
    }

    /** Sends the text as chunks that share one session id. */
    public static void send(String id, RailScriptStore.Part part, String text) {
        List<String> chunks = PacketStrings.split(text);
        // All chunks of one call share this value so the server can group them; 20000 characters
        // split into chunks of 8000, 8000 and 4000, sent with count 3 and indexes 0 to 2.
        long session = System.nanoTime();
        for (int index = 0; index < chunks.size(); ++index)
            RteClientNetwork.sendToServer(new PacketSaveRailScript(id, part.ordinal(), session, index, chunks.size(), chunks.get(index)));
    }

    @Override protected void write(RtePacketWriter writer) {
        writer.writeString(id); writer.writeInt(part); writer.writeLong(session); writer.writeInt(index); writer.writeInt(count); writer.writeString(chunk);
    }

    /** Permission level 2 OR membership in the server op list. */
    public static boolean mayEdit(class_3222 player) {
        if (player == null) return false;
        MinecraftServer server = player.method_5682();
        // A null server skips the op list check, leaving only the level 2 check.
        return player.method_5687(2)
                || (server != null && server.method_19466(player.method_7334()));
    }

    @Override protected void handleServer(MinecraftServer server, class_3222 player) {
        server.execute(() -> {
            // These bounds checks run before anything is stored: count must be 1 to 64, index must
            // lie within count, and part must be a valid ordinal of RailScriptStore.Part.
            if (player == null || count <= 0 || count > 64 || index < 0 || index >= count || part < 0 || part >= RailScriptStore.Part.values().length) return;
            if (!mayEdit(player) || !RailScriptStore.isValidId(id)) {
                RTE.LOGGER.warn("[RailScript] rejected save of {} from {}", id, player.method_7334().getName());
                return;
            }

            String key = player.method_5667() + "|" + session;
            // The first chunk of a session creates the array, sized from that chunk's own count.
            String[] chunks = PENDING.computeIfAbsent(key, ignored -> new String[count]);
            // A later chunk that disagrees on count discards the whole pending save.
            if (chunks.length != count) { PENDING.remove(key); return; }
            chunks[index] = chunk;
            // Returns until every slot is filled; a chunk sent again for the same index replaces
            // the earlier one.
            for (String value : chunks) if (value == null) return;
            PENDING.remove(key);

            String text = String.join("", chunks);
            RailScriptStore.Part target = RailScriptStore.Part.values()[part];
            // The policy re-checks the full save before anything is written.
            String denied = RailScriptPolicy.decideSave(
                    player.method_5687(2), server.method_19466(player.method_7334()), id, text);
            // Any result other than the exact string ok is a refusal reason and is only logged.
            if (!denied.equals("ok")) {
                RTE.LOGGER.warn("[RailScript] save of {} from {} refused: {}", id, player.method_7334().getName(), denied);
                return;
            }
            RailScriptRuntime runtime = RailScriptRuntime.get(server);
            try {
                runtime.store.write(id, target, text);
            } catch (Exception exception) {
                RTE.LOGGER.warn("[RailScript] failed writing {}: {}", id, exception.toString());
                return;
            }
            RTE.LOGGER.info("[RailScript] {} saved {}{}", player.method_7334().getName(), id, target.suffix);
            // Reload, holder and the error broadcast run only after the write succeeded; a failed
            // write returns before them.
            runtime.reload(id);
            runtime.holder(id);
            PacketRailScriptErrors.broadcast(server, id, runtime.errors(id));
        });
    }
}
