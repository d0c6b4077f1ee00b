/*
 * Fluent wrapper over a class_4970.class_2251 settings builder. Each setter forwards its arguments
 * to the wrapped builder and wraps whatever that call returns in a new BlockSettings. This
 * holder's data reference is not reassigned, so callers should keep chaining on the returned
 * holder rather than on the one they started with.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4970;

public final class BlockSettings extends HolderBase<class_4970.class_2251> {

    public BlockSettings(class_4970.class_2251 data) {
        super(data);
    }

    public static BlockSettings cast(HolderBase<?> holder) {
        // Shares the wrapped builder rather than copying it, so setters called through either
        // holder reach the same object.
        return new BlockSettings((class_4970.class_2251) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_4970.class_2251;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && data.equals(((HolderBase<?>) other).data);
    }

    public BlockSettings jumpVelocityMultiplier(float multiplier) {
        return new BlockSettings(data.method_23352(multiplier));
    }

    public BlockSettings strength(float hardness) {
        return new BlockSettings(data.method_9632(hardness));
    }

    /**
     * The two strength overloads call different wrapped methods: one takes hardness only, the
     * other takes hardness and resistance separately.
     */
    public BlockSettings strength(float hardness, float resistance) {
        return new BlockSettings(data.method_9629(hardness, resistance));
    }

    public BlockSettings dropsNothing() {
        return new BlockSettings(data.method_42327());
    }

    public BlockSettings velocityMultiplier(float multiplier) {
        return new BlockSettings(data.method_23351(multiplier));
    }

    public BlockSettings breakInstantly() {
        return new BlockSettings(data.method_9618());
    }

    public BlockSettings slipperiness(float slipperiness) {
        return new BlockSettings(data.method_9628(slipperiness));
    }

    public BlockSettings nonOpaque() {
        return new BlockSettings(data.method_22488());
    }

    public BlockSettings air() {
        return new BlockSettings(data.method_26250());
    }

    public BlockSettings ticksRandomly() {
        return new BlockSettings(data.method_9640());
    }

    public BlockSettings dropsLike(Block block) {
        // Unwraps the Block holder to its data before passing it on.
        return new BlockSettings(data.method_16228(block.data));
    }

    public BlockSettings dynamicBounds() {
        return new BlockSettings(data.method_9624());
    }

    public BlockSettings noCollision() {
        return new BlockSettings(data.method_9634());
    }
}
