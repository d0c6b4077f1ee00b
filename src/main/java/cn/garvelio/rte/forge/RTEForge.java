/*
 * Forge entry point for the rte mod: it hooks the mod event bus into Architectury, runs shared
 * initialisation, then loads the configuration from the server once that server has started.
 */
package cn.garvelio.rte.forge;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;

import dev.architectury.platform.forge.EventBuses;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("rte")
public final class RTEForge {
    public RTEForge() {
        EventBuses.registerModEventBus("rte", FMLJavaModLoadingContext.get().getModEventBus());
        RTE.init();
        MinecraftForge.EVENT_BUS.addListener((ServerStartedEvent event) -> RTEConfig.load(event.getServer()));
    }
}
