/*
 * Wraps a Minecraft class_4184 camera, exposing its orientation, position, readiness and focused
 * entity, and driving it through update, updateEyeHeight and reset. Results are wrapped in fresh
 * Entity, Vector3d and BlockPos holders on each call. The no-argument constructor creates a new
 * class_4184 instead of wrapping one the game already uses.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4184;

public final class Camera extends HolderBase<class_4184> {

    public Camera(class_4184 data) {
        super(data);
    }

    public static Camera cast(HolderBase<?> holder) {
        return new Camera((class_4184) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_4184;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    public void reset() {
        this.data.method_19337();
    }

    public float getPitch() {
        return this.data.method_19329();
    }

    public float getYaw() {
        return this.data.method_19330();
    }

    public boolean isThirdPerson() {
        return this.data.method_19333();
    }

    /**
     * No null check: if the wrapped camera returns null, the result is an Entity holder with null
     * data rather than null.
     */
    public Entity getFocusedEntity() {
        return new Entity(this.data.method_19331());
    }

    public Vector3d getPos() {
        return new Vector3d(this.data.method_19326());
    }

    public void updateEyeHeight() {
        this.data.method_19317();
    }

    /**
     * Every holder argument is dereferenced for its data before the call, so a null area or entity
     * holder throws NullPointerException here.
     */
    public void update(BlockView area, Entity focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.data.method_19321(area.data, focusedEntity.data, thirdPerson, inverseView, tickDelta);
    }

    public boolean isReady() {
        return this.data.method_19332();
    }

    public Camera() {
        super(new class_4184());
    }

    public BlockPos getBlockPos() {
        return new BlockPos(this.data.method_19328());
    }
}
