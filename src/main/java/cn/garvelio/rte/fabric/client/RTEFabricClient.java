/*
 * Fabric client entry point that wires the mod into the client at startup. It registers four key
 * mappings and hooks collision handling to the start of each client tick, then RTEClient and
 * TrainScreen ticks to its end. It registers renderers for three block entity types and draws the
 * script debug overlay on the HUD. It then runs RTEClient.init and finally adds the tool items and
 * eye candy stacks to their creative tabs.
 */
package cn.garvelio.rte.fabric.client;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.RTECreativeModeEntries;
import cn.garvelio.rte.RTECreativeModeTabs;
import cn.garvelio.rte.block.RTEBlockEntityTypes;
import cn.garvelio.rte.gui.TrainScreen;
import cn.garvelio.rte.item.BlockItemEyeCandy;
import cn.garvelio.rte.mapping.mapper.BlockEntityRenderer;
import cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer;
import cn.garvelio.rte.render.block.BlockEntityEyeCandyRenderer;
import cn.garvelio.rte.scripting.ScriptDebugOverlay;
import cn.garvelio.rte.util.TrainCollisionManager;

import java.util.ArrayList;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1799;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7924;

public final class RTEFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyBindingHelper.registerKeyBinding(KeyMappings.RAIL_EDIT_KEY);
        KeyBindingHelper.registerKeyBinding(KeyMappings.DEBUG_KEY);
        KeyBindingHelper.registerKeyBinding(KeyMappings.TRAIN_SCREEN);
        KeyBindingHelper.registerKeyBinding(KeyMappings.CONFIG_SCREEN);
        // Collision handling runs at tick start, before the end-of-tick updates below.
        ClientTickEvents.START_CLIENT_TICK.register(client -> TrainCollisionManager.clientTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // RTEClient ticks before TrainScreen within each end-of-tick callback.
            RTEClient.tick();
            TrainScreen.tick();
        });
        BlockEntityRendererRegistry.register(RTEBlockEntityTypes.directNodeType(),
                ctx -> new BlockEntityDirectNodeRenderer(new BlockEntityRenderer.Argument(ctx)));
        // Free nodes reuse the direct node renderer.
        BlockEntityRendererRegistry.register(RTEBlockEntityTypes.freeNodeType(),
                ctx -> new BlockEntityDirectNodeRenderer(new BlockEntityRenderer.Argument(ctx)));
        BlockEntityRendererRegistry.register(RTEBlockEntityTypes.eyeCandyType(),
                ctx -> new BlockEntityEyeCandyRenderer(new BlockEntityRenderer.Argument(ctx)));
        // The script debug overlay is drawn over the game's HUD each frame.
        HudRenderCallback.EVENT.register((context, tickCounter) -> ScriptDebugOverlay.render(context));
        // Runs after the keys, tick hooks, renderers and overlay are registered, and before the
        // creative tab listeners.
        RTEClient.init();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            RTECreativeModeEntries.getToolsAndUtilitiesItems().forEach(entries::method_45421);
        });
        // Optional.of never yields an empty value, so the eye candy tab listener is always
        // registered, keyed by the tab's identifier.
        Optional.of(class_5321.method_29179(
                        class_7924.field_44688, RTECreativeModeTabs.EYE_CANDY.identifier))
                .ifPresent(tabKey -> ItemGroupEvents.modifyEntriesEvent(tabKey).register(entries -> {
                    final var stacks = new ArrayList<class_1799>();
                    // The eye candy stacks are collected first, then appended to the tab in list
                    // order.
                    BlockItemEyeCandy.Client.fillItemCategory(stacks);
                    stacks.forEach(entries::method_45420);
                }));
    }
}
