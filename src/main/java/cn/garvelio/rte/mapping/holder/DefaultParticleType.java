package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2400;

/**
 * 一个 {@link class_2400} 的持有者。
 */
public final class DefaultParticleType extends HolderBase<class_2400> {
    /**
     * 持有者的基本构造函数。
     *
     * @param defaultParticleType 要被持有者持有的 {@link class_2400} 实例。
     */
    public DefaultParticleType(class_2400 defaultParticleType) {
        super(defaultParticleType);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link DefaultParticleType} 实例。
     */
    public static DefaultParticleType cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. Data that is not a class_2400 throws ClassCastException, so
        // check isInstance first.
        return new DefaultParticleType((class_2400) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_2400;
    }

    /**
     * 判断此持有者与另一实例是否相等的函数。
     *
     * @param other 另一实例。
     * @return 一个 {@code boolean} 值，表示是否相等。
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase<?> holderBase && this.data.equals(holderBase.data);
    }

    /**
     * 获取此 ParticleType 对象。
     */
    public DefaultParticleType getType() {
        // Returns a new holder around the type the particle reports, not this holder itself.
        // Compare results with equals rather than ==.
        return new DefaultParticleType(data.method_29140());
    }

    /**
     * 是否总是生成该粒子。
     */
    public boolean shouldAlwaysSpawn() {
        return data.method_10299();
    }
}
