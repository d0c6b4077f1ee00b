package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2991;
import net.minecraft.class_5349;

/**
 * 命令函数管理器。
 */
public final class CommandFunctionManager extends HolderBase<class_2991> {
    /**
     * 持有者的基本构造函数。
     *
     * @param commandFunctionManager 要被持有者持有的 {@link class_2991} 实例。
     */
    public CommandFunctionManager(class_2991 commandFunctionManager) {
        super(commandFunctionManager);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link CommandFunctionManager} 实例。
     */
    public static CommandFunctionManager cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. Data that is not a class_2991 throws ClassCastException, and
        // a null holder throws NullPointerException, so check isInstance first.
        return new CommandFunctionManager((class_2991) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_2991;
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

    public CommandFunctionManager(MinecraftServer server, class_5349 dispatch) {
        // Constructs a new class_2991 rather than wrapping one. server must be non-null because
        // its data is read; dispatch is passed as given.
        super(new class_2991(server.data, dispatch));
    }

    /**
     * 每刻调用的函数。
     */
    public void tick() {
        data.method_18699();
    }
}
