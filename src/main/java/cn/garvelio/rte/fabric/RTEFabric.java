/*
 * Fabric entry point that runs the shared RTE setup once when the mod loads and reloads RTEConfig
 * each time a server starts.
 */
package cn.garvelio.rte.fabric;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public final class RTEFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        RTE.init();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> RTEConfig.load(server));
    }
}
