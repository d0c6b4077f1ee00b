package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_26;
import net.minecraft.class_4565;

/**
 * 命令数据存储。
 */
public final class DataCommandStorage extends HolderBase<class_4565> {
    /**
     * 持有者的基本构造函数。
     *
     * @param dataCommandStorage 要被持有者持有的 {@link class_4565} 实例。
     */
    public DataCommandStorage(class_4565 dataCommandStorage) {
        super(dataCommandStorage);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link DataCommandStorage} 实例。
     */
    public static DataCommandStorage cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. Data that is not a class_4565 throws ClassCastException, so
        // check isInstance first.
        return new DataCommandStorage((class_4565) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_4565;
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

    public CompoundTag get(Identifier id) {
        // Always returns a new CompoundTag holder. id must be non-null because its data is read.
        return new CompoundTag(data.method_22546(id.data));
    }

    public void set(Identifier id, CompoundTag compound) {
        // Both id and compound are unwrapped, so neither may be null.
        data.method_22547(id.data, compound.data);
    }

    public DataCommandStorage(class_26 stateManager) {
        // Builds a new class_4565 from the given state manager instead of wrapping an existing
        // one.
        super(new class_4565(stateManager));
    }
}
