/*
 * Wraps a class_265 and forwards shape queries to it. Shape and box results come back wrapped in
 * VoxelShape and Box holders, and Direction, Axis, Box, Vector3d and BlockPos arguments are
 * unwrapped through data.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_265;
import net.minecraft.class_3965;

public final class VoxelShape extends HolderBase<class_265> {

    public VoxelShape(class_265 shape) {
        super(shape);
    }

    public static VoxelShape cast(HolderBase<?> base) {
        return new VoxelShape((class_265) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_265;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public VoxelShape getFace(Direction direction) {
        // Always returns a holder; it wraps whatever method_20538 gives, without the null check
        // that raycast has.
        return new VoxelShape(data.method_20538(direction.data));
    }

    public boolean isEmpty() {
        return data.method_1110();
    }

    public double calculateMaxDistance(Axis axis, Box box, double maxDist) {
        // Passes maxDist unchanged and returns the plain double from method_1108, so no holder is
        // built.
        return data.method_1108(axis.data, box.data, maxDist);
    }

    public VoxelShape offset(double x, double y, double z) {
        return new VoxelShape(data.method_1096(x, y, z));
    }

    /**
     * Returns null whenever method_1092 does, so callers must check before use.
     */
    public BlockHitResult raycast(Vector3d start, Vector3d end, BlockPos pos) {
        class_3965 hitResult = this.data.method_1092(start.data, end.data, pos.data);
        return hitResult == null ? null : new BlockHitResult(hitResult);
    }

    public Box getBoundingBox() {
        // Wraps the result of method_1107 in a new Box holder on every call.
        return new Box(data.method_1107());
    }
}
