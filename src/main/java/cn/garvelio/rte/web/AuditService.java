/*
 * Keeps a record of each web dispatch. record builds one entry from the session, the command and
 * its outcome. It adds the entry to the in-memory log sized to CAPACITY, appends it as a JSON line
 * to the audit file, writes it to the server log and, when enabled, sends it to qualifying online
 * players. load rebuilds the in-memory log from the tail of that file, while clear empties memory
 * and leaves the file as it is.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.core.AuditLog;
import cn.garvelio.rte.web.core.DispatchCommand;
import cn.garvelio.rte.web.core.WebAuthStore;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Records dispatch actions in a bounded ring, append-only JSONL on disk and a live ops broadcast.
 */
public final class AuditService {
    public static final int CAPACITY = 1000;
    private static final String FILE = "audit.log";

    private static final AuditLog LOG = new AuditLog(CAPACITY);

    private AuditService() {
    }

    public static void record(WebAuthStore.Session session, DispatchCommand command, DispatchService.Outcome outcome) {
        var entry = new AuditLog.Entry(System.currentTimeMillis(), session.uuid(), session.name(),
                command.action().key(), command.dimension(), command.target(), command.detail(), outcome.success(), outcome.result());
        LOG.add(entry);
        WebStorage.append(FILE, AuditLog.toJsonLine(entry));
        RTE.LOGGER.info("[WebMap] dispatch {} {} {} by {} -> {}", entry.action(), entry.target(), entry.detail(),
                entry.player(), entry.result());
        broadcast(entry);
    }

    public static List<AuditLog.Entry> recent(int limit) {
        return LOG.recent(limit);
    }

    static void load() {
        LOG.clear();
        List<String> lines = WebStorage.readLines(FILE);
        // Starts at most CAPACITY lines from the end, so only the newest entries are replayed:
        // with 1500 lines the loop begins at index 500, with 300 lines at index 0.
        for (int i = Math.max(0, lines.size() - CAPACITY); i < lines.size(); i++) {
            // A line that fails to parse is skipped, so one damaged entry does not stop the
            // remaining lines from loading.
            try {
                LOG.add(AuditLog.fromJsonLine(lines.get(i)));
            } catch (Exception ignored) {
            }
        }
    }

    static void clear() {
        LOG.clear();
    }

    private static void broadcast(AuditLog.Entry entry) {
        MinecraftServer server = WebStorage.server();
        // Nothing is built when no server is available or when broadcasting is switched off in the
        // config.
        if (server == null || !RTEConfig.webDispatchBroadcast) return;

        // record runs from the outcome future's completion, which can happen inside the
        // simulator's task, so building and sending the message is handed to the server's
        // executor.
        server.execute(() -> {
            class_2561 message = class_2561.method_43469(
                    "message.rte.web.dispatch_broadcast",
                    entry.player(),
                    class_2561.method_43471("gui.rte.web.action." + entry.action()),
                    entry.target(),
                    entry.detail(),
                    class_2561.method_43471(entry.success() ? "gui.rte.web.result.ok" : "gui.rte.web.result.failed")
            );
            for (class_3222 player : server.method_3760().method_14571()) {
                // Only players whose permission level reaches the configured dispatch level
                // receive the message.
                if (server.method_3835(player.method_7334()) >= RTEConfig.webDispatchOpLevel) {
                    player.method_43496(message);
                }
            }
        });
    }
}
