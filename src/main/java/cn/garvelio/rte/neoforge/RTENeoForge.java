/*
 * NeoForge entry point: runs common initialisation when the mod is constructed, then loads the
 * configuration once the server has started.
 */
package cn.garvelio.rte.neoforge;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@Mod("rte")
public final class RTENeoForge {
    public RTENeoForge(IEventBus modEventBus) {
        RTE.init();

        // 使用 NeoForge 事件总线注册服务器事件监听器
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> {
            // The config load needs the running server instance, so it waits for this event.
            RTEConfig.load(event.getServer());
        });
    }
}
