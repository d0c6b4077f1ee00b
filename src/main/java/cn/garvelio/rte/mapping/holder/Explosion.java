/*
 * Wraps a class_1927 value so callers deal only in holder types. Each method unwraps its holder
 * arguments through their data field and calls the matching class_1927 member. Any object result
 * comes back wrapped in a new holder.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1927;
import net.minecraft.class_2338;

public final class Explosion extends HolderBase<class_1927> {

    public Explosion(class_1927 explosion) {
        super(explosion);
    }

    /**
     * Throws ClassCastException if the held value is not a class_1927, and NullPointerException
     * for a null holder, so check with isInstance first.
     */
    public static Explosion cast(HolderBase<?> holder) {
        return new Explosion((class_1927) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1927;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase<?> && data.equals(((HolderBase<?>) other).data);
    }

    public void affectWorld(boolean affect) {
        data.method_8350(affect);
    }

    /**
     * Both constructors read world.data and entity.data without a null check, so neither holder
     * may be null.
     */
    public Explosion(World world, Entity entity, double x, double y, double z, float power, boolean createFire, class_1927.class_4179 destructionType, List<class_2338> affectedBlocks) {
        super(new class_1927(world.data, entity.data, x, y, z, power, createFire, destructionType, affectedBlocks));
    }

    public Explosion(World world, Entity entity, double x, double y, double z, float power, boolean createFire, class_1927.class_4179 destructionType) {
        super(new class_1927(world.data, entity.data, x, y, z, power, createFire, destructionType));
    }

    public static float getExposure(Vector3d pos, Entity entity) {
        return class_1927.method_17752(pos.data, entity.data);
    }

    public LivingEntity getCausingEntity() {
        // A null result becomes a null return rather than a holder that wraps null.
        class_1309 causingEntity = data.method_8347();
        return causingEntity == null ? null : new LivingEntity(causingEntity);
    }

}
