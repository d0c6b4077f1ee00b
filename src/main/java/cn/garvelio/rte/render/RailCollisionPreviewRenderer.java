/*
 * Draws outlines of rail collision boxes. render outlines the boxes that RailCollisionManager
 * builds for the rail RailPicker holds, and renderDebug outlines every non-empty shape the manager
 * reports inside a 256-block cube centred on the camera. Both methods draw through the same line
 * layer with the same four color values. render keeps a one-entry cache in static fields: the rail
 * reference, a long fingerprint of its settings, and the box list. The boxes are rebuilt only when
 * a different rail is picked or any fingerprinted value of the same rail changes.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.util.RailCollisionManager;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.mtr.core.data.Rail;

/**
 * Outlines the collision boxes that {@link RailCollisionManager} creates for the picked rail.
 */
public final class RailCollisionPreviewRenderer {

    /**
     * Rail whose boxes are held in cachedBoxes, compared by reference; null when nothing is
     * cached.
     */
    private static Rail cachedRail;
    /**
     * Fingerprint of cachedRail taken at the moment cachedBoxes was built.
     */
    private static long cachedFingerprint;
    /**
     * Starts empty, and is reset to empty whenever no collision-enabled rail is picked.
     */
    private static List<class_238> cachedBoxes = Collections.emptyList();

    private RailCollisionPreviewRenderer() {}

    public static void render(class_4587 matrices, class_4597 vertexConsumers) {
        final Rail rail = RailPicker.pickedRail;
        // Clearing cachedRail here drops the reference to the old rail, and guarantees the next
        // pick rebuilds its boxes.
        if (!(rail instanceof RailExtraSupplier) || !((RailExtraSupplier) rail).isCollisionEnabled()) {
            cachedRail = null;
            cachedBoxes = Collections.emptyList();
            return;
        }

        final RailExtraSupplier railExtra = (RailExtraSupplier) rail;
        final long fingerprint = fingerprint(railExtra);
        // The reference check catches a newly picked rail. The fingerprint check catches edits to
        // the same rail object: a changed collision width changes its float bits, so the
        // fingerprint changes and createBoxes runs again.
        if (cachedRail != rail || cachedFingerprint != fingerprint) {
            cachedRail = rail;
            cachedFingerprint = fingerprint;
            cachedBoxes = RailCollisionManager.createBoxes(railExtra);
        }

        final class_4588 buffer = vertexConsumers.method_23000(class_1921.method_23594());
        for (final class_238 box : cachedBoxes) {
            class_761.method_22982(matrices, buffer, box, 0.20F, 0.95F, 1.0F, 0.85F);
        }
    }

    /** Outlines every collision shape within range of the camera. */
    public static void renderDebug(class_1937 world, class_4587 matrices, class_4597 vertexConsumers, class_243 cameraPos) {
        // Half-size of the search cube; with the camera at x = 10 the area spans x from -118 to
        // 138.
        final double range = 128.0;
        final class_238 area = new class_238(
                cameraPos.field_1352 - range,
                cameraPos.field_1351 - range,
                cameraPos.field_1350 - range,
                cameraPos.field_1352 + range,
                cameraPos.field_1351 + range,
                cameraPos.field_1350 + range
        );
        final class_4588 buffer = vertexConsumers.method_23000(class_1921.method_23594());
        for (final class_265 shape : RailCollisionManager.getShapes(world, area)) {
            // Empty shapes are skipped before their bounds are taken, so only shapes with volume
            // are outlined.
            if (!shape.method_1110()) {
                class_761.method_22982(matrices, buffer, shape.method_1107(), 0.20F, 0.95F, 1.0F, 0.85F);
            }
        }
    }

    /**
     * Folds every value that shapes the boxes into one long using the 31 * h + x scheme. Doubles
     * contribute their full 64-bit pattern and floats their 32-bit pattern, so any bit-level
     * change to a setting changes the result.
     */
    private static long fingerprint(RailExtraSupplier railExtra) {
        long result = Double.doubleToLongBits(railExtra.getLength());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionWidth());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionHeight());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionLength());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionSpacing());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionYOffset());
        result = 31 * result + Float.floatToIntBits(railExtra.getCollisionSideOffset());
        result = 31 * result + RailCollisionManager.getColumns(railExtra).hashCode();
        result = 31 * result + railExtra.getCustomConfigs().getOrDefault("rte_collision_layout", "").hashCode();
        // Values that affect the curve geometry.
        result = 31 * result + railExtra.getPathMode();
        // Counts the curve by identity, so swapping in a new curve object changes the fingerprint
        // even when its values match, while editing the same object in place does not.
        result = 31 * result + System.identityHashCode(railExtra.getBezierCurve());
        result = 31 * result + Double.doubleToLongBits(railExtra.getExtraAngle1Rad());
        result = 31 * result + Double.doubleToLongBits(railExtra.getExtraAngle2Rad());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeXOffset1());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeYOffset1());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeZOffset1());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeXOffset2());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeYOffset2());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodeZOffset2());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodePitch1());
        result = 31 * result + Double.doubleToLongBits(railExtra.getNodePitch2());
        result = 31 * result + Float.floatToIntBits(railExtra.getVerticalCurveRadius());
        result = 31 * result + Float.floatToIntBits(railExtra.getRollingOffset());
        // A null roll map adds 0, the same as an empty map, whose hashCode is 0.
        result = 31 * result + (railExtra.getRollAngleMap() == null ? 0 : railExtra.getRollAngleMap().hashCode());
        return result;
    }
}
