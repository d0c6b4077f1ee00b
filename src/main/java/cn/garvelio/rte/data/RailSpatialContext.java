/*
 * Scopes a per-thread configurator for RailExtraSupplier objects. run installs it while an action
 * executes, and apply lets code inside that action configure a rail with it. Nested run calls
 * stack, and each restores the outer configurator when it ends.
 */
package cn.garvelio.rte.data;

import java.util.function.Consumer;

/**
 * 空间上下文（Spatial Context）。
 * <p>
 * 在当前线程内保存一份 Rail 映射配置，作用域结束后立即恢复原配置，避免副作用泄漏。
 */
public final class RailSpatialContext {
    private RailSpatialContext() {
    }

    private static final ThreadLocal<Consumer<RailExtraSupplier>> CONFIGURATOR = new ThreadLocal<>();

    /**
     * 在当前线程内作用域化地应用一份 Rail 映射配置，action 执行完毕后恢复之前的配置。
     */
    public static void run(Consumer<RailExtraSupplier> configurator, Runnable action) {
        // With a null configurator, any outer configurator stays in effect.
        if (configurator == null) {
            action.run();
            return;
        }
        final Consumer<RailExtraSupplier> previous = CONFIGURATOR.get();
        CONFIGURATOR.set(configurator);
        try {
            action.run();
        } finally {
            // Removing the entry, rather than setting null, leaves the thread clear when nothing
            // was installed before.
            if (previous == null) CONFIGURATOR.remove();
            else CONFIGURATOR.set(previous);
        }
    }

    /**
     * 将映射配置应用到 Rail，若不存在映射则直接跳过返回 false
     */
    public static boolean apply(RailExtraSupplier rail) {
        final Consumer<RailExtraSupplier> configurator = CONFIGURATOR.get();
        if (configurator == null) return false;
        configurator.accept(rail);
        return true;
    }
}
