/*
 * Detects a ReplayMod playback from the runtime class name of the client's field_1724 player. Only
 * in that case does it check what the other players in field_1687's list are holding.
 */
package cn.garvelio.rte.util;

import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * ReplayMod 兼容工具。
 */
public final class ReplayCompat {

    private ReplayCompat() {}

    /** 本地玩家的类名包含 "replaymod" 时视为处于 ReplayMod 回放中。 */
    public static boolean isInReplay() {
        final class_310 mc = class_310.method_1551();
        // Lowercased with Locale.ROOT so the match does not depend on the default locale; a null
        // field_1724 gives false.
        return mc.field_1724 != null
                && mc.field_1724.getClass().getName().toLowerCase(Locale.ROOT).contains("replaymod");
    }

    /**
     * 回放中、被录制（非本地）玩家的主手或副手物品是否满足 {@code test}。
     * 无客户端世界或不在回放中返回 false。
     */
    public static boolean recordedPlayerHolds(final Predicate<class_1799> test) {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || !isInReplay()) return false;
        for (final class_1657 player : mc.field_1687.method_18456()) {
            // Skips field_1724 itself and returns true on the first player whose method_6047 or
            // method_6079 item passes test.
            if (player == mc.field_1724) continue;
            if (test.test(player.method_6047()) || test.test(player.method_6079())) return true;
        }
        return false;
    }
}
