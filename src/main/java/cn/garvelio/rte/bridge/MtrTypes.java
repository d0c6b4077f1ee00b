/*
 * Converts between the holder wrappers Vector3d, BlockPos and World and the Minecraft values they
 * hold, passing null through unchanged. Unwrapping returns the holder's data field, while wrapping
 * builds a new holder.
 */
package cn.garvelio.rte.bridge;

import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.holder.World;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class MtrTypes {
    private MtrTypes() {
    }

    public static class_243 vec(Vector3d vector) {
        return vector == null ? null : vector.data;
    }

    public static Vector3d vector3d(class_243 vector) {
        return vector == null ? null : new Vector3d(vector);
    }

    public static class_2338 blockPos(BlockPos pos) {
        return pos == null ? null : pos.data;
    }

    /**
     * Overloads blockPos by argument type, so a bare null argument needs a cast to choose one.
     */
    public static BlockPos blockPos(class_2338 pos) {
        return pos == null ? null : new BlockPos(pos);
    }

    public static class_1937 level(World world) {
        return world == null ? null : world.data;
    }

    public static World world(class_1937 level) {
        return level == null ? null : new World(level);
    }
}
