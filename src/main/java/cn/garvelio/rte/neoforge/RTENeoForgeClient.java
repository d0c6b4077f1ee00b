/*
 * Client-only NeoForge hooks. Handlers on the mod bus run at startup: they register a config
 * screen factory and run client initialisation, register four key mappings, and add the mod's
 * items to the tools tab. The nested class listens on the game bus on every client tick. Collision
 * work runs before the tick, and client and train-screen updates run after it.
 */
package cn.garvelio.rte.neoforge;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.RTECreativeModeEntries;
import cn.garvelio.rte.client.gui.RTEConfigScreen;
import cn.garvelio.rte.gui.TrainScreen;
import cn.garvelio.rte.util.TrainCollisionManager;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@EventBusSubscriber(modid = "rte", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class RTENeoForgeClient {
    private RTENeoForgeClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this body to the main thread after the parallel setup phase, so
        // registration and init do not run alongside other mods' setup.
        event.enqueueWork(() -> {
            // If no container has the id rte, only the config screen hook is skipped; client init
            // below still runs.
            ModList.get().getModContainerById("rte").ifPresent(container -> {
                container.registerExtensionPoint(IConfigScreenFactory.class, (modContainer, parent) -> RTEConfigScreen.createScreen(parent));
            });
            RTEClient.init();
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KeyMappings.RAIL_EDIT_KEY);
        event.register(KeyMappings.DEBUG_KEY);
        event.register(KeyMappings.TRAIN_SCREEN);
        event.register(KeyMappings.CONFIG_SCREEN);
    }

    @SubscribeEvent
    public static void onBuildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // This event fires once for each creative tab, so checking the key keeps these items out
        // of every other tab.
        if (CreativeModeTabs.TOOLS_AND_UTILITIES.equals(event.getTabKey())) {
            RTECreativeModeEntries.getToolsAndUtilitiesItems().forEach(event::accept);
        }
    }

    /**
     * This is a separate class because tick events are posted on the game bus, not on the mod bus
     * the outer class subscribes to.
     */
    @EventBusSubscriber(modid = "rte", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static final class GameEvents {
        private GameEvents() {}

        @SubscribeEvent
        public static void onClientTickPre(ClientTickEvent.Pre event) {
            TrainCollisionManager.clientTick();
        }

        @SubscribeEvent
        public static void onClientTickPost(ClientTickEvent.Post event) {
            RTEClient.tick();
            TrainScreen.tick();
        }
    }
}
