/*
 * Keeps a per-player stack of rail operations, each holding its start and end positions and the
 * dimension id. record pushes the newest entry and drops the oldest once there are more than 10.
 * pop returns the most recent entry for the caller's dimension, and entries from other dimensions
 * that it pops along the way are discarded. Each player's deque is locked on itself while it is
 * read or changed.
 */
package cn.garvelio.rte.data;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

/**
 * 丑陋的撤销
 * 每名玩家最多保留 10 条记录，弹出时跳过其他维度的记录
 */
public final class RailUndoManager {
    private static final int MAX_HISTORY = 10;

    public record RailOperation(String dimension, class_2338 posStart, class_2338 posEnd) {}

    private static final Map<UUID, Deque<RailOperation>> HISTORY = new ConcurrentHashMap<>();

    private RailUndoManager() {}

    public static void record(class_1937 level, class_2338 posStart, class_2338 posEnd, UUID playerId) {
        if (level == null || posStart == null || posEnd == null || playerId == null) return;
        Deque<RailOperation> operations = HISTORY.computeIfAbsent(playerId, k -> new ArrayDeque<>());
        synchronized (operations) {
            // push adds at the head and removeLast drops from the tail, so the oldest entries go
            // first.
            operations.push(new RailOperation(dimensionOf(level), posStart, posEnd));
            while (operations.size() > MAX_HISTORY) {
                operations.removeLast();
            }
        }
    }

    public static RailOperation pop(class_1937 level, UUID playerId) {
        Deque<RailOperation> operations = HISTORY.get(playerId);
        if (operations == null) return null;

        String dimension = dimensionOf(level);
        synchronized (operations) {
            while (!operations.isEmpty()) {
                // A popped entry from another dimension is not put back; it is lost.
                RailOperation operation = operations.pop();
                if (operation.dimension().equals(dimension)) return operation;
            }
            return null;
        }
    }

    private static String dimensionOf(class_1937 level) {
        return level.method_27983().method_29177().toString();
    }
}
