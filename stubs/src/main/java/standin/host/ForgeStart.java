// Stand-in for the Forge loader (FML, javafml), started with -Dstandin.loader=forge instead of fabric.mod.json's
// entrypoints: reads META-INF/mods.toml, builds each mod's @Mod class with the mod's own event bus at hand
// (FMLJavaModLoadingContext), registers the mod file's @Mod.EventBusSubscriber classes of this side on the mod bus (MOD)
// or the game bus (FORGE: MinecraftForge.EVENT_BUS), and on the client posts what Forge posts: the key mappings, client
// setup (then its enqueued work), the block entity renderers (made at once, as the game makes them when it loads its
// resources) and the creative tabs' contents. On the game bus it posts server started and each client tick's START and
// END; the stand-in game marks those moments by the events ServerHost fires.
package standin.host;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_5614;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ForgeStart {
	/** The key mappings registered by the mods. */
	public static final List<class_304> KEY_MAPPINGS = new ArrayList<>();
	/** The block entity renderers made from the mods' providers, by type. */
	public static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
	private static final List<LoaderEventBus> MOD_BUSES = new ArrayList<>();

	private ForgeStart() {
	}

	public static void start(boolean client) {
		final LoaderEventBus gameBus = (LoaderEventBus) MinecraftForge.EVENT_BUS;
		final ModFile modFile = ModFile.read("META-INF/mods.toml");
		final List<Class<?>> subscribers = modFile.annotated(Mod.EventBusSubscriber.class);
		for (final Class<?> modClass : modFile.annotated(Mod.class)) {
			final String modId = modClass.getAnnotation(Mod.class).value();
			if (!modFile.modIds.contains(modId)) {
				continue;
			}
			final LoaderEventBus modBus = new LoaderEventBus(SubscribeEvent.class);
			new FMLJavaModLoadingContext(modBus);
			try {
				modClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("mod " + modId + " failed to load", e.getCause() == null ? e : e.getCause());
			}
			MOD_BUSES.add(modBus);
			System.out.println("[standin] forge: mod " + modId + " built (" + modClass.getName() + ")");
			for (final Class<?> subscriber : subscribers) {
				final Mod.EventBusSubscriber on = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
				if (on.modid().equals(modId) && List.of(on.value()).contains(client ? Dist.CLIENT : Dist.DEDICATED_SERVER)) {
					(on.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(subscriber);
					System.out.println("[standin] forge: subscriber " + subscriber.getName() + " on the " + on.bus() + " bus");
				}
			}
		}
		ServerLifecycleEvents.SERVER_STARTED.register(server -> gameBus.post(new ServerStartedEvent(server)));
		if (!client) {
			return;
		}
		MOD_BUSES.forEach(bus -> KEY_MAPPINGS.addAll(bus.post(new RegisterKeyMappingsEvent()).registered));
		System.out.println("[standin] forge: " + KEY_MAPPINGS.size() + " key mappings registered");
		MOD_BUSES.forEach(bus -> bus.post(new FMLClientSetupEvent()).runWork());
		for (final LoaderEventBus bus : MOD_BUSES) {
			bus.post(new EntityRenderersEvent.RegisterRenderers()).blockEntityRenderers.forEach((type, provider) -> {
				RENDERERS.put(type, provider.create(new class_5614.class_5615()));
				System.out.println("[standin] forge: block entity renderer " + RENDERERS.get(type).getClass().getName());
			});
		}
		final List<class_5321<class_1761>> tabs = new ArrayList<>(List.of(class_7706.field_41060));
		class_7923.field_44687.forEach(tab -> tabs.add(class_5321.method_29179(class_7924.field_44688, class_7923.field_44687.method_10221(tab))));
		tabs.forEach(tab -> System.out.println("[standin] forge: creative tab " + tab.method_29177() + " built, " + fillTab(tab).size() + " entries added"));
		ClientTickEvents.START_CLIENT_TICK.register(tickClient -> gameBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START)));
		ClientTickEvents.END_CLIENT_TICK.register(tickClient -> gameBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END)));
	}

	/** Builds a creative tab's contents as the game does when it shows the tab: the mods add their entries. */
	public static List<class_1799> fillTab(class_5321<class_1761> tab) {
		final List<class_1799> entries = new ArrayList<>();
		MOD_BUSES.forEach(bus -> entries.addAll(bus.post(new BuildCreativeModeTabContentsEvent(tab)).entries));
		return entries;
	}

	/** The mods list's config button: opens the screen the config screen factory makes, returning to the open screen. */
	public static void openConfigScreen() {
		final class_310 client = class_310.method_1551();
		ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
				.ifPresent(factory -> client.method_1507(factory.screenFunction().apply(client, client.field_1755)));
	}
}
