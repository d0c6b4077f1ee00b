/*
 * Feeds rail collision boxes into an external box object that is reached only through its public
 * fields, by reflection. beginUpdate clears a per-thread marker set. appendRailCollisions then
 * adds each overlapping rail part to out and adds a new point at its centre to the box's
 * collidingBlockPositions list and to the markers, so isMarker can pick those points out. Any
 * reflective failure sets broken, and both query methods then return without work.
 */
package cn.garvelio.rte.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_265;

public final class ImmersiveVehiclesCompat {
    // Points added for rail collisions during the current update, tracked by identity.
    private static final ThreadLocal<Set<Object>> MARKERS =
            ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Handles for the last box class seen; volatile so other threads see a fully built instance.
     */
    private static volatile Accessors accessors;
    /**
     * Never reset once set, so a single failure disables this for the rest of the run.
     */
    private static volatile boolean broken;

    private ImmersiveVehiclesCompat() {
    }

    public static void beginUpdate() {
        // Markers from the previous update must be dropped first, or isMarker would still report
        // old points.
        MARKERS.get().clear();
    }

    public static boolean isMarker(Object point) {
        return point != null && MARKERS.get().contains(point);
    }

    public static void appendRailCollisions(class_1937 world, Object box, List<class_238> out) {
        final Accessors handles = accessors(box);
        if (handles == null || world == null || out == null) return;
        try {
            final class_238 box3d = handles.bounds(box, 0D, 0D, 0D);
            final List<class_265> shapes = RailCollisionManager.getShapes(world, box3d);
            // With no shapes, the box's list is neither read nor changed.
            if (shapes.isEmpty()) return;
            @SuppressWarnings("unchecked")
            final List<Object> blocks = (List<Object>) handles.collidingBlockPositions.invoke(box);
            final Set<Object> markers = MARKERS.get();
            for (class_265 shape : shapes) {
                for (class_238 part : shape.method_1090()) {
                    if (!part.method_994(box3d)) continue;
                    out.add(part);
                    // A part spanning 2 to 3 on an axis gives 2.5 on that axis. Membership is
                    // checked by identity, so the marker is told apart from an equal block
                    // position already in the list.
                    final Object marker = handles.newPoint.invoke(
                            (part.field_1323 + part.field_1320) / 2.0D,
                            (part.field_1322 + part.field_1325) / 2.0D,
                            (part.field_1321 + part.field_1324) / 2.0D);
                    markers.add(marker);
                    blocks.add(marker);
                }
            }
        } catch (Throwable e) {
            // A failure partway through leaves out and the box's list holding the parts added so
            // far.
            broken = true;
        }
    }

    public static boolean collidesWithRail(class_1937 world, Object box, Object offset) {
        final Accessors handles = accessors(box);
        if (handles == null || world == null) return false;
        try {
            // A non-null offset's x, y and z are added to the centre, so the box is tested shifted
            // by that offset.
            final class_238 box3d = offset == null ? handles.bounds(box, 0D, 0D, 0D)
                    : handles.bounds(box, (double) handles.pointX.invoke(offset), (double) handles.pointY.invoke(offset),
                            (double) handles.pointZ.invoke(offset));
            for (class_265 shape : RailCollisionManager.getShapes(world, box3d)) {
                for (class_238 part : shape.method_1090()) if (part.method_994(box3d)) return true;
            }
            return false;
        } catch (Throwable e) {
            broken = true;
            return false;
        }
    }

    private static Accessors accessors(Object box) {
        if (broken || box == null) return null;
        Accessors current = accessors;
        // A box of a different class rebuilds the handles and replaces the cache.
        if (current != null && current.boxClass == box.getClass()) return current;
        try {
            current = new Accessors(box.getClass());
            accessors = current;
            return current;
        } catch (Throwable e) {
            broken = true;
            return null;
        }
    }

    private static final class Accessors {
        final Class<?> boxClass;
        final MethodHandle globalCenter;
        final MethodHandle widthRadius;
        final MethodHandle heightRadius;
        final MethodHandle depthRadius;
        final MethodHandle collidingBlockPositions;
        final MethodHandle pointX;
        final MethodHandle pointY;
        final MethodHandle pointZ;
        final MethodHandle newPoint;

        Accessors(Class<?> boxClass) throws ReflectiveOperationException {
            final MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            this.boxClass = boxClass;
            // The point type is the declared type of globalCenter. Because publicLookup is used,
            // each field and the three-double constructor must be public; otherwise construction
            // throws and accessors sets broken.
            final Class<?> pointClass = boxClass.getField("globalCenter").getType();
            globalCenter = lookup.unreflectGetter(boxClass.getField("globalCenter"));
            widthRadius = lookup.unreflectGetter(boxClass.getField("widthRadius"));
            heightRadius = lookup.unreflectGetter(boxClass.getField("heightRadius"));
            depthRadius = lookup.unreflectGetter(boxClass.getField("depthRadius"));
            collidingBlockPositions = lookup.unreflectGetter(boxClass.getField("collidingBlockPositions"));
            pointX = lookup.unreflectGetter(pointClass.getField("x"));
            pointY = lookup.unreflectGetter(pointClass.getField("y"));
            pointZ = lookup.unreflectGetter(pointClass.getField("z"));
            newPoint = lookup.findConstructor(pointClass,
                    MethodType.methodType(void.class, double.class, double.class, double.class));
        }

        class_238 bounds(Object box, double dx, double dy, double dz) throws Throwable {
            final Object center = globalCenter.invoke(box);
            final double x = (double) pointX.invoke(center) + dx;
            final double y = (double) pointY.invoke(center) + dy;
            final double z = (double) pointZ.invoke(center) + dz;
            final double w = (double) widthRadius.invoke(box);
            final double h = (double) heightRadius.invoke(box);
            final double d = (double) depthRadius.invoke(box);
            // The box is the centre plus or minus each radius: centre (0, 1, 0) with radii (1,
            // 0.5, 2) gives (-1, 0.5, -2) to (1, 1.5, 2).
            return new class_238(x - w, y - h, z - d, x + w, y + h, z + d);
        }
    }
}
