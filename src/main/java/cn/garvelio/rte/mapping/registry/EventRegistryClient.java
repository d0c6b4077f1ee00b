package cn.garvelio.rte.mapping.registry;

import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_3304;
import net.minecraft.class_4013;

/**
 * Adapts the client's game events. Each call adds a listener, and nothing here stops the same
 * callback from being registered twice.
 */
public class EventRegistryClient {

    /**
     * Package-private, so instances come only from this package.
     */
    EventRegistryClient() {
    }

    /**
     * Runs after each reload of the client's resources, as a reload listener of its resource
     * manager.
     */
    public void registerResourceReloadEvent(Runnable runnable) {
        ((class_3304) class_310.method_1551().method_1478()).method_14477(new class_4013() {
            @Override
            public void method_14491(class_3300 manager) {
                runnable.run();
            }
        });
    }
}
