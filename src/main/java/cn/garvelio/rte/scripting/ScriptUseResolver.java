/*
 * Finds which script use box a player is aiming at: the player's eye ray is moved into the car's
 * local space with the inverse of the local-to-world matrix, every use box of the requested car is
 * intersected, and the nearest hit becomes a ScriptUseEvent. itemId turns both hand stacks into id
 * strings for the event.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.scripting.util.WrappedEntity;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * 将玩家视线变换到局部坐标，找出最近命中的 use 盒并组装事件。
 *
 * <p>射线/盒求交由 {@link ScriptUseBox#intersect} 实现，本类只做变换、找最小值、组装事件。</p>
 */
public final class ScriptUseResolver {

    private ScriptUseResolver() {
    }

    /**
     * 将玩家视线变换到局部坐标，找出下标匹配且距离最小的 use 盒，并构造用于分发的事件。
     *
     * @param context      脚本上下文；为 {@code null} 时返回 {@code null}。
     * @param localToWorld 局部到世界坐标的变换矩阵。
     * @param player       玩家。
     * @param subIndex     只检测 {@code car} 等于该值的 use 盒。
     * @param maxDistance  最大检测距离。
     * @return 命中时为事件数据，未命中为 {@code null}。
     */
    public static ScriptUseEvent resolve(AbstractScriptContext context, Matrix4f localToWorld,
                                         class_1657 player, int subIndex, double maxDistance) {
        // A missing input or an empty box map means nothing can be hit, so no event is built.
        if (context == null || localToWorld == null || player == null || context.useBoxes.isEmpty()) {
            return null;
        }
        // Inverting a copy leaves the caller's matrix untouched; the eye point then goes through
        // transformPosition (with translation) and the look vector through transformDirection
        // (without).
        final org.joml.Matrix4f inv = new org.joml.Matrix4f(localToWorld.asMoj()).invert();
        final class_243 eye = player.method_33571();
        final class_243 look = player.method_5828(1.0F);
        final Vector3f lo = inv.transformPosition(new Vector3f((float) eye.field_1352, (float) eye.field_1351, (float) eye.field_1350));
        // Normalizing makes the intersect result a local-space length, so maxDistance and the
        // reported distance are in local units, which differ from world units when the matrix
        // scales.
        final Vector3f ld = inv.transformDirection(new Vector3f((float) look.field_1352, (float) look.field_1351, (float) look.field_1350)).normalize();

        ScriptUseBox hitBox = null;
        double hitDistance = Double.MAX_VALUE;
        for (ScriptUseBox box : context.useBoxes.values()) {
            if (box.car != subIndex) {
                continue;
            }
            final double s = box.intersect(lo.x, lo.y, lo.z, ld.x, ld.y, ld.z, maxDistance);
            // Negative results count as misses; strict less-than keeps the first box met in map
            // order when two distances tie.
            if (s >= 0 && s < hitDistance) {
                hitDistance = s;
                hitBox = box;
            }
        }
        if (hitBox == null) {
            return null;
        }

        // Example: origin (0,1,0), direction (1,0,0) and distance 2 give hit point (2,1,0), still
        // in local coordinates.
        final double worldX = lo.x + ld.x * hitDistance;
        final double worldY = lo.y + ld.y * hitDistance;
        final double worldZ = lo.z + ld.z * hitDistance;
        return new ScriptUseEvent(hitBox.id, hitBox.car, worldX, worldY, worldZ, hitDistance,
                ld.x, ld.y, ld.z,
                new WrappedEntity(player),
                itemId(player.method_6047()), itemId(player.method_6079()),
                player.method_5715()
        );
    }

    public static String itemId(class_1799 stack) {
        // A null stack, or one whose method_7960 check is true, maps to the fixed id
        // "minecraft:air"; otherwise the id that class_7923.field_41178 gives for the stack's item
        // is returned as a string.
        if (stack == null || stack.method_7960()) {
            return "minecraft:air";
        }
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }
}
