/*
 * Wraps a Rail for scripts, answering length, position, roll and pose queries at a distance along
 * it. Length and the position at distance 0 are read once at construction, and that position is
 * kept as the origin. getPosition, getPose and the context's draw calls work relative to that
 * origin, while getWorldPosition and getOrigin give world coordinates. Every distance-taking query
 * clamps its input first.
 */
package cn.garvelio.rte.scripting.rail;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.gfx.math.Matrices;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.render.rail.BakedRail;

import java.util.List;
import java.util.Map;

import net.minecraft.class_243;

import org.mtr.core.data.Rail;

public final class RailScriptRail {
    /**
     * Half the spacing of the two points used to estimate the rail direction in getPose.
     */
    private static final double TANGENT_STEP = 0.1;
    public final Rail rail;
    public final String modelKey;
    private final RailExtraSupplier supplier;
    private final double length;
    private final class_243 origin;

    RailScriptRail(Rail rail, String modelKey) {
        this.rail = rail;
        this.modelKey = modelKey;
        // The Rail must also implement RailExtraSupplier, or construction throws
        // ClassCastException.
        this.supplier = (RailExtraSupplier) rail;
        this.length = supplier.getLength();
        this.origin = supplier.getPosition(0.0);
    }

    public String getId() {
        return rail.getHexId();
    }

    public String getModelKey() {
        return modelKey;
    }

    public Rail getRail() {
        return rail;
    }

    public double getLength() {
        return length;
    }

    public boolean isReversed() {
        return supplier.getRenderReversed();
    }

    /**
     * Returns the same flag as isReversed.
     */
    public boolean getRenderReversed() {
        return supplier.getRenderReversed();
    }

    public java.util.List<String> getModelKeys() {
        return supplier.getModelKeys();
    }

    public float getVerticalCurveRadius() {
        return supplier.getVerticalCurveRadius();
    }

    public int getHeight() {
        return supplier.getHeight();
    }

    public java.util.Map<Double, Float> getRollAngleMap() {
        return supplier.getRollAngleMap();
    }

    public java.util.Map<String, String> getCustomConfigs() {
        return supplier.getCustomConfigs();
    }

    public int getOpeningDirection() {
        return supplier.getOpeningDirection();
    }

    public String getRailType() {
        return supplier.getRailType();
    }

    public int getSpeedLimitKph() {
        return supplier.getSpeedLimitKph();
    }

    public float getYOffset() {
        RailModelProperties property = RailModelRegistry.getProperty(modelKey);
        // A model key with no registered properties gives no vertical offset.
        return property == null ? 0 : property.yOffset;
    }

    public Vector3f getOrigin() {
        return new Vector3f((float) origin.field_1352, (float) origin.field_1351, (float) origin.field_1350);
    }

    public Vector3f getPosition(double distance) {
        class_243 position = relative(clamp(distance));
        return new Vector3f((float) position.field_1352, (float) position.field_1351, (float) position.field_1350);
    }

    public Vector3f getWorldPosition(double distance) {
        class_243 position = supplier.getPosition(clamp(distance));
        return new Vector3f((float) position.field_1352, (float) position.field_1351, (float) position.field_1350);
    }

    public float getRollAngle(double distance) {
        return RailExtraSupplier.getRollAngle(rail, clamp(distance));
    }

    public Matrices getPose(double distance) {
        double at = clamp(distance);
        // Neighbour points are clamped to the rail ends; on a rail of length 12, position 5 uses
        // 4.9 and 5.1, while position 12 uses 11.9 and 12 itself.
        double before = Math.max(0, at - TANGENT_STEP);
        double after = Math.min(length, at + TANGENT_STEP);
        return new Matrices(BakedRail.getLookAtMat(
                relative(at), relative(before), relative(after), getRollAngle(at), getYOffset(), isReversed()));
    }

    double originX() {
        return origin.field_1352;
    }

    double originY() {
        return origin.field_1351;
    }

    double originZ() {
        return origin.field_1350;
    }

    boolean isValid() {
        // Requires a finite positive length and a finite origin; RailScriptContext.isUsable relies
        // on this check.
        return Double.isFinite(length)
                && length > 0
                && Double.isFinite(origin.field_1352)
                && Double.isFinite(origin.field_1351)
                && Double.isFinite(origin.field_1350);
    }

    private class_243 relative(double distance) {
        // Subtracts the cached origin so the results are rail-relative.
        return supplier.getPosition(distance).method_1020(origin);
    }

    private double clamp(double distance) {
        // Non-finite input such as NaN maps to 0, and the rest is bound to [0, length]; with
        // length 12, -3 gives 0 and 15 gives 12.
        if (!Double.isFinite(distance)) return 0;
        return Math.max(0, Math.min(length, distance));
    }
}
