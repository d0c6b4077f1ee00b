package cn.garvelio.rte.render.rail;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.gfx.math.Matrix4f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1923;
import net.minecraft.class_243;

import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;

/**
 * One rail model laid along one rail: a pose per metre of rail, grouped by the chunk it falls in.
 * Each pose places the model at the sample, turned to face along the rail.
 */
public class BakedRail {
    /** Distance between two model copies along the rail, in metres. */
    private static final double INTERVAL = 1;

    public final String modelKey;
    public final Map<Long, List<Matrix4f>> coveredChunks = new LinkedHashMap<>();

    public BakedRail(Rail rail, String modelKey, boolean applyYOffset) {
        this.modelKey = modelKey;
        if (rail.railMath == null || !rail.railMath.isValid()) return;
        final RailModelProperties properties = getProperties();
        final float yOffset = applyYOffset && properties != null ? properties.yOffset : 0;
        final boolean reversed = rail instanceof RailExtraSupplier extra && extra.getRenderReversed();
        final double length = rail.railMath.getLength();
        for (double at = INTERVAL / 2; at < length; at += INTERVAL) {
            final Vector from = rail.railMath.getPosition(Math.max(0, at - INTERVAL / 2), reversed);
            final Vector to = rail.railMath.getPosition(Math.min(length, at + INTERVAL / 2), reversed);
            final Vector point = rail.railMath.getPosition(at, reversed);
            final Matrix4f pose = Matrix4f.translation((float) point.x, (float) point.y + yOffset, (float) point.z);
            pose.rotateY((float) Math.atan2(to.x - from.x, to.z - from.z));
            pose.rotateX((float) -Math.atan2(to.y - from.y, Math.hypot(to.x - from.x, to.z - from.z)));
            coveredChunks.computeIfAbsent(class_1923.method_8331((int) Math.floor(point.x) >> 4, (int) Math.floor(point.z) >> 4), key -> new ArrayList<>()).add(pose);
        }
    }

    public RailModelProperties getProperties() {
        return RailModelRegistry.getProperty(modelKey);
    }

    /**
     * The pose at point, raised by yOffset, facing from before to after (the other way when reversed) and rolled by
     * roll radians about that direction.
     */
    public static Matrix4f getLookAtMat(class_243 point, class_243 before, class_243 after, float roll, float yOffset, boolean reversed) {
        final double dx = reversed ? before.field_1352 - after.field_1352 : after.field_1352 - before.field_1352;
        final double dy = reversed ? before.field_1351 - after.field_1351 : after.field_1351 - before.field_1351;
        final double dz = reversed ? before.field_1350 - after.field_1350 : after.field_1350 - before.field_1350;
        final Matrix4f pose = Matrix4f.translation((float) point.field_1352, (float) point.field_1351 + yOffset, (float) point.field_1350);
        pose.rotateY((float) Math.atan2(dx, dz));
        pose.rotateX((float) -Math.atan2(dy, Math.hypot(dx, dz)));
        pose.rotateZ(roll);
        return pose;
    }

    /** Changes whenever the rail's ends, shape or models change. */
    public static long computeFingerprint(Rail rail) {
        final double length = rail.railMath == null ? 0 : rail.railMath.getLength();
        return Objects.hash(rail.getHexId(), length, RailRenderDispatcher.getModelKeysForRender(rail),
                rail instanceof RailExtraSupplier extra && extra.getRenderReversed());
    }
}
