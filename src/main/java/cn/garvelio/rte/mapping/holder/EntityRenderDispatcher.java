/*
 * Holds a class_898 dispatcher and exposes its render checks, camera-distance queries, world and
 * camera setup, and several of its fields. It can wrap an existing dispatcher or build a new one
 * from holder arguments mixed with raw class_918, class_776 and class_5599 objects.
 * EntityAbstractMapping entities are passed to the dispatcher directly, while Entity holders are
 * unwrapped.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_5599;
import net.minecraft.class_776;
import net.minecraft.class_898;
import net.minecraft.class_918;

public final class EntityRenderDispatcher extends HolderBase<class_898> {
    public EntityRenderDispatcher(class_898 data) {
        super(data);
    }

    public static EntityRenderDispatcher cast(HolderBase<?> dataHolder) {
        return new EntityRenderDispatcher((class_898) dataHolder.data);
    }

    public static boolean isInstance(HolderBase<?> dataHolder) {
        return dataHolder != null && dataHolder.data instanceof class_898;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    public <E extends EntityAbstractMapping> boolean shouldRender(E entity, Frustum frustum, double x, double y, double z) {
        // The entity is passed as is, while the frustum holder is unwrapped; the coordinates pass
        // through unchanged.
        return this.data.method_3950(entity, frustum.data, x, y, z);
    }

    public EntityRenderDispatcher(MinecraftClient client, TextureManager textureManager, class_918 heldItemRenderer, class_776 blockRenderManager, TextRenderer textRenderer, GameOptions options, class_5599 resourceManager) {
        // Holder arguments are unwrapped to their data and the three raw arguments go in
        // unchanged. A null holder throws NullPointerException before the dispatcher is built.
        super(new class_898(client.data, textureManager.data, heldItemRenderer, blockRenderManager, textRenderer.data, options.data, resourceManager));
    }

    public double getSquaredDistanceToCamera(double x, double y, double z) {
        return this.data.method_3959(x, y, z);
    }

    public double getSquaredDistanceToCamera(Entity entity) {
        // This overload takes an Entity holder and calls method_23168, whereas the coordinate form
        // calls method_3959.
        return this.data.method_23168(entity.data);
    }

    public boolean shouldRenderHitboxes() {
        return this.data.method_3958();
    }

    public void setWorld(World world) {
        // setWorld passes a null world through, while configure below dereferences all three
        // holders and so rejects null.
        this.data.method_3944(world == null ? null : world.data);
    }

    public void configure(World world, Camera camera, Entity focusedEntity) {
        this.data.method_3941(world.data, camera.data, focusedEntity.data);
    }

    public <E extends EntityAbstractMapping> int getLight(E entity, float tickDelta) {
        // The int from method_23839 is returned as is; it is not unpacked here.
        return this.data.method_23839(entity, tickDelta);
    }

    public Entity getTargetedEntityMapped() {
        // Wraps the field's current value without a null check. The setter stores the argument's
        // data and throws NullPointerException on a null holder.
        return new Entity(this.data.field_4678);
    }

    public void setTargetedEntityMapped(Entity entityMapped) {
        this.data.field_4678 = entityMapped.data;
    }

    public Camera getCameraMapped() {
        // Each read wraps the current field value in a new Camera holder; the setter replaces the
        // field with the unwrapped camera.
        return new Camera(this.data.field_4686);
    }

    public void setCameraMapped(Camera cameraMapped) {
        this.data.field_4686 = cameraMapped.data;
    }

    public GameOptions getGameOptionsMapped() {
        // A new GameOptions holder around the field on each call; getTextureManagerMapped below
        // does the same for its field.
        return new GameOptions(this.data.field_4692);
    }

    public TextureManager getTextureManagerMapped() {
        return new TextureManager(this.data.field_4685);
    }
}
