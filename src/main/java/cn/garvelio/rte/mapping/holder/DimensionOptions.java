package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2874;
import net.minecraft.class_5363;
import net.minecraft.class_6880;

/**
 * 存储一个维度的配置数据。
 */
public final class DimensionOptions extends HolderBase<class_5363> {
    /**
     * 持有者的基本构造函数。
     *
     * @param dimensionOptions 要被持有者持有的 {@link class_5363} 实例。
     */
    public DimensionOptions(class_5363 dimensionOptions) {
        super(dimensionOptions);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link DimensionOptions} 实例。
     */
    public static DimensionOptions cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. Data that is not a class_5363 throws ClassCastException, so
        // check isInstance first.
        return new DimensionOptions((class_5363) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_5363;
    }

    /**
     * 判断此持有者与另一实例是否相等的函数。
     *
     * @param other 另一实例。
     * @return 一个 {@code boolean} 值，表示是否相等。
     */
    @Override
    public boolean equals(Object other) {
        // Equality goes by the wrapped instance, so any HolderBase subtype wrapping an equal
        // instance matches.
        return other instanceof HolderBase<?> holderBase && this.data.equals(holderBase.data);
    }

    /**
     * 获取区块生成器。
     */
    public ChunkGenerator chunkGenerator() {
        // A new ChunkGenerator holder is built on every call.
        return new ChunkGenerator(data.comp_1013());
    }

    /**
     * 构造维度选项。
     *
     * @param type 维度类型
     * @param chunkGenerator 区块生成器
     */
    public DimensionOptions(class_6880<class_2874> type, ChunkGenerator chunkGenerator) {
        // chunkGenerator is unwrapped and must be non-null; type is passed as given.
        super(new class_5363(type, chunkGenerator.data));
    }
}
