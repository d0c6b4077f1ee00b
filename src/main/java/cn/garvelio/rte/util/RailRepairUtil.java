/*
 * Finds and repairs malformed rails in the simulator that findSimulator returns for a level. Each
 * public entry point looks the simulator up, copies simulator.rails and walks the copy, so changes
 * to the live collection during the loop do not affect it. Fixes are not made by editing the list;
 * they are sent as PacketDeleteData or PacketUpdateData through a ServerWorld wrapper. autoSweep
 * only logs, and it keeps a per-dimension call counter in SWEEP_TICKS. cleanDanglingRails reuses
 * findDanglingRails and hasNode, and repairAll combines zero-length deletion with rebuilding
 * overlong rails through RailRebuildHelper.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mtr.PacketDeleteData;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3218;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

/**
 * 股道修复工具：
 *   - {@link #autoSweep}：每维度每 600 tick 扫描一次 simulator.rails，找出两端位置相同的
 *     零长铁轨并打 WARN 日志（不自动删除）。
 *   - {@link #findDanglingRails} / {@link #cleanDanglingRails}：查找 / 删除两端节点方块缺失的悬空铁轨。
 *   - {@link #repairAll(net.minecraft.class_3218)}：遍历所有铁轨，对路径模式为 0 且无 bezier 的铁轨，
 *     如果铁轨长度远大于弦长（或非有限值），调用 {@link RailRebuildHelper#rebuildFromCurrentState}
 *     重建并下发新铁轨；同时删除零长铁轨。
 */
public final class RailRepairUtil {

    private RailRepairUtil() {}

    /** autoSweep 扫描间隔（tick）。 */
    private static final int SWEEP_INTERVAL_TICKS = 600;

    /** 维度 → 累计 tick 计数：每个维度独立计时。 */
    private static final Map<String, Integer> SWEEP_TICKS = new HashMap<>();

    /**
     * 轻量级扫描：每 {@value #SWEEP_INTERVAL_TICKS} tick 检查一次所有铁轨，
     * 找到两端位置相同的零长铁轨打 WARN 日志。不自动修复。
     */
    public static void autoSweep(ServerWorld serverWorld) {
        final class_3218 nativeLevel = serverWorld.data;
        final String dimensionKey = nativeLevel.method_27983().method_29177().toString();
        // The counter counts calls, not game ticks: it advances by one per autoSweep call for this
        // key, so the interval only equals 600 ticks if the caller invokes it once per tick. For
        // example, only the 600th, 1200th and later multiples pass the modulo check below.
        final int tick = SWEEP_TICKS.merge(dimensionKey, 1, Integer::sum);
        // Logged once per dimension key, on the first call only.
        if (tick == 1) RTE.LOGGER.info("[RailRepair] auto sweep active dimension={}", dimensionKey);
        if (tick % SWEEP_INTERVAL_TICKS != 0) return;
        final World world = new World(nativeLevel);
        final Simulator simulator;
        // A lookup exception and a null result both skip this round silently. The counter has
        // already advanced, so the next scan comes another 600 calls later.
        try {
            simulator = BlockDirectNode.BlockEntityDirectNode.findSimulator(world);
        } catch (Exception e) {
            return;   // 查找 simulator 失败，本轮跳过
        }
        if (simulator == null) return;
        // 拷贝快照后遍历
        final List<Rail> snapshot = new ArrayList<>(simulator.rails);
        for (Rail rail : snapshot) {
            if (rail instanceof RailExtraSupplier supplier) {
                Position a = supplier.getExtraPosition1();
                Position b = supplier.getExtraPosition2();
                // The two extra positions are compared coordinate by coordinate. Rails with a null
                // position, or that are not RailExtraSupplier, are never reported.
                if (a != null && b != null && a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ()) {
                    RTE.LOGGER.warn("[RailRepair] zero-length rail detected id={} platform={} siding={} (run /rte repairrails to clean)",
                            rail.getHexId(), rail.isPlatform(), rail.isSiding());
                }
            }
        }
    }

    /**
     * 悬空铁轨检查：任一端位置上的方块不是 MTR 节点的铁轨。
     * 返回悬空铁轨列表（不删除）。查不到 simulator 返回 null。
     */
    public static List<Rail> findDanglingRails(class_3218 nativeLevel) {
        final Simulator simulator;
        try {
            simulator = BlockDirectNode.BlockEntityDirectNode.findSimulator(new World(nativeLevel));
        } catch (Exception e) {
            RTE.LOGGER.warn("[DanglingRails] simulator lookup failed: {}", e.toString());
            return null;
        }
        // Null means no simulator was found, which is distinct from an empty list meaning no
        // dangling rail was found.
        if (simulator == null) return null;
        final List<Rail> dangling = new ArrayList<>();
        for (Rail rail : new ArrayList<>(simulator.rails)) {
            if (!(rail instanceof RailExtraSupplier supplier)) continue;
            // A null end position counts as a missing node, so such rails are reported as
            // dangling.
            if (!hasNode(nativeLevel, supplier.getExtraPosition1())
                    || !hasNode(nativeLevel, supplier.getExtraPosition2())) {
                dangling.add(rail);
            }
        }
        return dangling;
    }

    /** 删除悬空铁轨：逐条通过 {@link PacketDeleteData} 删除。返回删除数量，查不到 simulator 返回 -1。 */
    public static int cleanDanglingRails(class_3218 nativeLevel) {
        final List<Rail> dangling = findDanglingRails(nativeLevel);
        if (dangling == null) return -1;
        final ServerWorld serverWorld = new ServerWorld(nativeLevel);
        for (Rail rail : dangling) {
            // This cast holds because findDanglingRails only collects RailExtraSupplier rails.
            final RailExtraSupplier s = (RailExtraSupplier) rail;
            RTE.LOGGER.info("[DanglingRails] deleting rail id={} from {} to {}", rail.getHexId(),
                    describe(s.getExtraPosition1()), describe(s.getExtraPosition2()));
            // Rails are deleted by hex id through a packet, so the returned count is the number of
            // delete requests sent, not confirmed removals.
            PacketDeleteData.sendDirectlyToServerRailId(serverWorld, rail.getHexId());
        }
        return dangling.size();
    }

    /**
     * Formats a position as space-separated coordinates, e.g. 3, 64, -7 becomes "3 64 -7"; null
     * gives "?".
     */
    public static String describe(Position p) {
        return p == null ? "?" : "" + p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static boolean hasNode(class_3218 nativeLevel, Position p) {
        if (p == null) return false;
        // True only when MtrBridge.isNode accepts what method_8320 returns at the block position
        // built from p.
        return MtrBridge.isNode(nativeLevel.method_8320(MtrBridge.blockPos(p)));
    }

    /**
     * 单向铁轨统一朝向：对每条铁轨调用 {@link RailAngleExtra#swapOneWaySpeeds}，
     * 发生交换的铁轨下发更新。返回修复数量，查不到 simulator 返回 -1。
     */
    public static int fixOneWayDirections(class_3218 nativeLevel) {
        final World world = new World(nativeLevel);
        final ServerWorld serverWorld = new ServerWorld(nativeLevel);
        final Simulator simulator;
        try {
            simulator = BlockDirectNode.BlockEntityDirectNode.findSimulator(world);
        } catch (Exception e) {
            RTE.LOGGER.warn("[OneWayFix] simulator lookup failed: {}", e.toString());
            return -1;
        }
        if (simulator == null) return -1;
        final List<Rail> snapshot = new ArrayList<>(simulator.rails);
        int fixed = 0;
        for (Rail rail : snapshot) {
            // swapOneWaySpeeds returns whether it changed the rail, and only changed rails are
            // sent as updates and counted. Unlike the other scans, every rail is passed here, not
            // just RailExtraSupplier ones.
            if (!RailAngleExtra.swapOneWaySpeeds(rail)) continue;
            PacketUpdateData.sendDirectlyToServerRail(serverWorld, rail);
            fixed++;
        }
        RTE.LOGGER.info("[OneWayFix] swapped {} one-way rails (kph+mpm synced)", fixed);
        return fixed;
    }

    /**
     * 扫描并修复所有异常铁轨。返回修复数量，查不到 simulator 返回 -1。
     *
     * 判定规则（只处理路径模式为 0、且无 bezierCurve 的铁轨）：
     *   - 弦长 < 0.01、非 platform/siding、且铁轨长度 < 0.01 或非有限值 → 零长 → 删除
     *   - 铁轨长度非有限值或大于 弦长 * 3 + 8 → giant circle → 重建
     */
    public static int repairAll(class_3218 nativeLevel) {
        final World world = new World(nativeLevel);
        final ServerWorld serverWorld = new ServerWorld(nativeLevel);
        final Simulator simulator;
        try {
            simulator = BlockDirectNode.BlockEntityDirectNode.findSimulator(world);
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailRepair] simulator lookup failed: {}", e.toString());
            return -1;
        }
        if (simulator == null) return -1;
        final List<Rail> snapshot = new ArrayList<>(simulator.rails);
        int repaired = 0;
        for (Rail rail : snapshot) {
            if (!(rail instanceof RailExtraSupplier supplier)) continue;
            final int mode = supplier.getPathMode();
            // Skips rails with a non-zero path mode or a Bezier curve and, below, any rail lacking
            // either end position.
            if (mode != 0) continue;
            if (supplier.getBezierCurve() != null) continue; // 只处理无 bezier 的铁轨
            final Position a = supplier.getExtraPosition1();
            final Position b = supplier.getExtraPosition2();
            if (a == null || b == null) continue;
            final double dx = b.getX() - a.getX();
            final double dy = b.getY() - a.getY();
            final double dz = b.getZ() - a.getZ();
            // Chord length between the two ends; e.g. ends (0,0,0) and (6,0,8) give 10.
            final double straight = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // 零长铁轨：起终同点、长度塌缩，且不是 platform/siding 就直接删除。
            if (straight < 0.01 && !rail.isPlatform() && !rail.isSiding()
                    && (!Double.isFinite(rail.railMath.getLength()) || rail.railMath.getLength() < 0.01)) {
                // A zero-chord rail that is a platform or siding, or whose length is still at
                // least 0.01, is not deleted. It falls through to the giant-circle test, where the
                // threshold is 8.
                RTE.LOGGER.info("[RailRepair] deleting zero-length rail id={}", rail.getHexId());
                PacketDeleteData.sendDirectlyToServerRailId(serverWorld, rail.getHexId());
                // The continue stops a deleted rail from also being rebuilt.
                continue;
            }
            final double curLen = rail.railMath.getLength();
            // The threshold is three times the chord plus 8: a chord of 10 allows up to 38, so a
            // length of 50 triggers a rebuild. A NaN or infinite length always triggers one.
            final boolean giantCircle = !Double.isFinite(curLen) || curLen > straight * 3.0 + 8.0;
            if (!giantCircle) continue;
            // 长度异常，按当前状态重建
            final Rail rebuilt;
            try {
                rebuilt = RailRebuildHelper.rebuildFromCurrentState(rail);
            } catch (Exception e) {
                RTE.LOGGER.warn("[RailRepair] rebuild failed for {}: {}", rail.getHexId(), e.toString());
                // A rebuild exception only skips this rail; the scan continues with the next one.
                continue;
            }
            // Nothing is sent when the helper returns null, the same object, or a rail whose
            // isValid is false, so repaired counts only the updates actually sent.
            if (rebuilt == null || rebuilt == rail || !rebuilt.isValid()) continue;
            RTE.LOGGER.info("[RailRepair] fixed giant-circle rail id={} oldLen={} newLen={} straight={}",
                    rail.getHexId(),
                    String.format("%.1f", curLen),
                    String.format("%.1f", rebuilt.railMath.getLength()),
                    String.format("%.1f", straight));
            PacketUpdateData.sendDirectlyToServerRail(serverWorld, rebuilt);
            repaired++;
        }
        RTE.LOGGER.info("[RailRepair] repaired {} rails", repaired);
        return repaired;
    }
}
