/*
 * Client-side Forge wiring for the rte mod, handling mod-bus events for setup, key mappings,
 * creative tab contents and block entity renderers, plus a nested Forge-bus subscriber for
 * per-tick updates. Classes, fields and constructors are mostly reached by reflection. A failure
 * there is logged instead of thrown: a missing block entity type skips its renderer, a failed
 * renderer is swapped for one that draws nothing, and a failed eye candy lookup leaves that tab
 * unfilled.
 */
package cn.garvelio.rte.forge;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.RTECreativeModeEntries;
import cn.garvelio.rte.block.RTEBlockEntityTypes;
import cn.garvelio.rte.client.gui.RTEConfigScreen;
import cn.garvelio.rte.gui.TrainScreen;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "rte", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RTEForgeClient {
    private RTEForgeClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the body on the main thread after the parallel setup stage, so the
        // config screen factory and RTEClient.init are not touched from a loading worker thread.
        event.enqueueWork(() -> {
            // The factory ignores the Minecraft instance and opens RTEConfigScreen with the
            // calling screen as its parent, so closing it can return there.
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> RTEConfigScreen.createScreen(parent))
            );
            RTEClient.init();
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Only the four mappings listed here are registered with the game; a new key in
        // KeyMappings has to be added to this list too.
        event.register(KeyMappings.RAIL_EDIT_KEY);
        event.register(KeyMappings.DEBUG_KEY);
        event.register(KeyMappings.TRAIN_SCREEN);
        event.register(KeyMappings.CONFIG_SCREEN);
    }

    @SubscribeEvent
    public static void onBuildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // The tab matching this CreativeModeTabs key gets the shared item list, and the early
        // return keeps the reflective eye candy lookup from running for it.
        if (CreativeModeTabs.f_256869_.equals(event.getTabKey())) {
            RTECreativeModeEntries.getToolsAndUtilitiesItems().forEach(event::m_246326_);
            return;
        }

        // The eye candy tab and its items are looked up reflectively
        try {
            // EYE_CANDY is read as a static field, hence the null target; a missing class or field
            // throws into the catch block below.
            Object tab = Class.forName("cn.garvelio.rte.RTECreativeModeTabs").getField("EYE_CANDY").get(null);
            Object identifier = tab.getClass().getField("identifier").get(tab);
            // A null identifier, or one that differs from the event's tab, adds nothing to the
            // event.
            if (identifier != null && identifier.equals(event.getTabKey().m_135782_())) {
                List<ItemStack> stacks = new ArrayList<>();
                // fillItemCategory is static and fills the supplied list in place; each resulting
                // stack is then handed to the event.
                Class.forName("cn.garvelio.rte.item.BlockItemEyeCandy$Client")
                        .getMethod("fillItemCategory", List.class)
                        .invoke(null, stacks);
                stacks.forEach(event::m_246342_);
            }
        } catch (Exception exception) {
            RTE.LOGGER.error("Failed filling RTE eye candy creative tab", exception);
        }
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both types are resolved before any registration, and a null from a failed lookup just
        // leaves that type without a renderer.
        BlockEntityType<?> directNode = getBlockEntityType("DIRECT_NODE");
        BlockEntityType<?> eyeCandy = getBlockEntityType("EYE_CANDY");
        if (directNode != null) {
            event.registerBlockEntityRenderer(
                    directNode,
                    ctx -> createRenderer("cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer", ctx)
            );
        }
        if (eyeCandy != null) {
            event.registerBlockEntityRenderer(
                    eyeCandy,
                    ctx -> createRenderer("cn.garvelio.rte.render.block.BlockEntityEyeCandyRenderer", ctx)
            );
        }
    }

    // Unwraps the registry supplier's value and reads its underlying Minecraft type
    private static BlockEntityType<?> getBlockEntityType(String fieldName) {
        try {
            Object registrySupplier = RTEBlockEntityTypes.class.getField(fieldName).get(null);
            Object registryObject = registrySupplier.getClass().getMethod("get").invoke(registrySupplier);
            return (BlockEntityType<?>) registryObject.getClass().getField("data").get(registryObject);
        } catch (Exception exception) {
            RTE.LOGGER.error("Failed getting Forge block entity type {}", fieldName, exception);
            return null;
        }
    }

    /**
     * The context is wrapped in an Argument, and the renderer is then built through its public
     * constructor that takes that Argument.
     */
    private static BlockEntityRenderer createRenderer(String className, Object context) {
        try {
            Class<?> argumentClass = Class.forName("cn.garvelio.rte.mapping.mapper.BlockEntityRenderer$Argument");
            Object argument = null;
            // Prefer a single-parameter constructor that accepts the given context
            for (Constructor<?> constructor : argumentClass.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(context)) {
                    argument = constructor.newInstance(context);
                    break;
                }
            }
            if (argument == null) {
                // If no constructor matched, the first public one is tried anyway; a wrong
                // parameter type or an empty constructor array throws into the catch block.
                argument = argumentClass.getConstructors()[0].newInstance(context);
            }
            return (BlockEntityRenderer) Class.forName(className).getConstructor(argumentClass).newInstance(argument);
        } catch (Exception exception) {
            RTE.LOGGER.error("Failed creating Forge block entity renderer {}", className, exception);
            // Fall back to a renderer that draws nothing
            return new BlockEntityRenderer<BlockEntity>() {
                @Override
                public void m_6922_(BlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
                }
            };
        }
    }

    /**
     * Client tick events are posted on the Forge bus rather than the mod bus, so they need this
     * separate subscriber class.
     */
    @Mod.EventBusSubscriber(modid = "rte", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeTickEvents {
        private ForgeTickEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The tick event fires in both START and END phases; filtering on END runs
            // RTEClient.tick and then TrainScreen.tick once per client tick, in that order.
            if (event.phase == TickEvent.Phase.END) {
                RTEClient.tick();
                TrainScreen.tick();
            }
        }
    }
}
