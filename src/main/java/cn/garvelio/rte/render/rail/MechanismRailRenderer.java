/*
 * Draws mechanism rails by reusing cached baked segments and moving them as rigid bodies. For each
 * rail, draw fetches or rebuilds a per-rail bake, multiplies the view matrix by the mechanism
 * matrix and then by each segment matrix, and queues the raw model with light sampled at the moved
 * segment origin. Cache entries for rails absent from a draw call are dropped at its end, and
 * clear empties the cache.
 */
package cn.garvelio.rte.render.rail;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.util.LightSampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.joml.Vector3f;
import org.mtr.core.data.Rail;

/**
 * 机构轨道渲染：复用烘焙缓存，实时把整段机构矩阵右乘到分块矩阵，
 * 各分块作为刚体整体运动——不重新烘焙。
 */
public final class MechanismRailRenderer {

    private MechanismRailRenderer() {}

    /**
     * Keeps the fingerprint the rails were built from, so bake can tell when an entry is stale.
     */
    private record Baked(long fingerprint, List<BakedRail> rails) {}

    /**
     * Keyed by rail hex id; entries persist across draw calls.
     */
    private static final Map<String, Baked> CACHE = new HashMap<>();

    /** 是否机构轨道。 */
    public static boolean isMechanismRail(Rail rail) {
        return rail instanceof RailExtraSupplier extra && !extra.getMechanismGroup().isEmpty();
    }

    public static void draw(
            class_1937 level, DrawScheduler drawScheduler, Matrix4f viewMatrix, Iterable<Rail> rails) {
        final Set<String> seen = new HashSet<>();
        for (final Rail rail : rails) {
            if (!isMechanismRail(rail)) continue;
            final RailExtraSupplier extra = (RailExtraSupplier) rail;
            final String hexId = rail.getHexId();
            // A duplicate hex id makes add return false, so each rail is drawn at most once per
            // call. Hidden rails are still recorded in seen, so their cache entry survives.
            if (!seen.add(hexId) || extra.isMechanismHidden()) continue;

            final Baked baked = bake(rail);
            final Matrix4f pose = viewMatrix.copy();
            // 机构矩阵作整段渲染变换；恒等时跳过
            final MechanismTransform transform = extra.getMechanismTransform();
            // The multiplication order is view × mechanism × segment, so each segment is placed in
            // rail space before the whole mechanism moves it.
            if (!transform.isIdentity()) pose.multiply(toMatrix(transform));
            for (final BakedRail bakedRail : baked.rails()) {
                final RailModelProperties prop = bakedRail.getProperties();
                if (prop == null || prop.rawModel == null) continue;
                for (final List<Matrix4f> segments : bakedRail.coveredChunks.values()) {
                    for (final Matrix4f segment : segments) {
                        // Each segment starts again from pose, so one segment's matrix does not
                        // carry into the next.
                        final Matrix4f segmentPose = pose.copy();
                        segmentPose.multiply(segment);
                        drawScheduler.enqueue(prop.rawModel, segmentPose,
                                light(level, transform, segment));
                    }
                }
            }
        }
        // 移除本帧未出现的轨道的缓存
        CACHE.keySet().retainAll(seen);
    }

    public static void clear() {
        CACHE.clear();
    }

    /** 复用烘焙结果（按 fingerprint 缓存）；烘焙期抑制机构变换，让模型保持原形状。 */
    private static Baked bake(Rail rail) {
        final long fingerprint = BakedRail.computeFingerprint(rail);
        final Baked cached = CACHE.get(rail.getHexId());
        // Reused only on a matching fingerprint; otherwise the rail is rebuilt and its entry
        // replaced.
        if (cached != null && cached.fingerprint() == fingerprint) return cached;

        final List<BakedRail> rails = new ArrayList<>();
        MechanismTransform.SUPPRESS.set(true);
        try {
            final List<String> librariesAndIds = RailRenderDispatcher.getModelKeysForRender(rail);
            for (final String modelKey : librariesAndIds) {
                // 烘焙时不带机构形状；机构运动在绘制时整体右乘到分块矩阵（刚体运动）
                rails.add(new BakedRail(rail, modelKey, true));
            }
        } finally {
            // Runs in finally, so the flag is cleared even if building a model throws.
            MechanismTransform.SUPPRESS.set(false);
        }
        final Baked baked = new Baked(fingerprint, rails);
        CACHE.put(rail.getHexId(), baked);
        return baked;
    }

    /**
     * 机构矩阵转 Matrix4f：列优先，前九项为 3x3 部分的三列，后三项为平移。
     */
    public static Matrix4f toMatrix(MechanismTransform transform) {
        final double[] m = transform.matrixColumns();
        // With identity columns in m[0..8] and (1,2,3) in m[9..11], the result shifts points by
        // (1,2,3).
        return new Matrix4f(new org.joml.Matrix4f(
                (float) m[0], (float) m[1], (float) m[2], 0f,
                (float) m[3], (float) m[4], (float) m[5], 0f,
                (float) m[6], (float) m[7], (float) m[8], 0f,
                (float) m[9], (float) m[10], (float) m[11], 1f));
    }

    /** 光照按分块原点变换到世界位置后（上移半格）采样。 */
    private static int light(class_1937 level, MechanismTransform t, Matrix4f segment) {
        final Vector3f origin = segment.asMoj().getTranslation(new Vector3f());
        // With a translation of (0,2,0), origin (4,0,4) becomes (4,2,4), which is then sampled at
        // height 2.5.
        final double[] world = t.apply(origin.x, origin.y, origin.z);
        final class_2338 pos = McCompat.blockPos(world[0], world[1] + 0.5, world[2]);
        return LightSampler.packed(level, pos);
    }
}
