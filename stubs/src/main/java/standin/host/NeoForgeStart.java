// Stand-in for the NeoForge loader (FML, javafml), started with -Dstandin.loader=neoforge instead of fabric.mod.json's
// entrypoints: reads META-INF/neoforge.mods.toml, adds each mod's container to the ModList, builds its @Mod class (the
// constructor takes any of the mod's event bus, its container and the side), registers the mod file's
// @EventBusSubscriber classes of this side on the mod bus (MOD) or the game bus (GAME: NeoForge.EVENT_BUS), and on the
// client posts what NeoForge posts: the key mappings, client setup (then its enqueued work) and the creative tabs'
// contents. On the game bus it posts server started and each client tick's Pre and Post; the stand-in game marks those
// moments by the events ServerHost fires.
package standin.host;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class NeoForgeStart {
	/** The key mappings registered by the mods. */
	public static final List<class_304> KEY_MAPPINGS = new ArrayList<>();
	private static final List<LoaderEventBus> MOD_BUSES = new ArrayList<>();

	private NeoForgeStart() {
	}

	public static void start(boolean client) {
		final LoaderEventBus gameBus = (LoaderEventBus) NeoForge.EVENT_BUS;
		final Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
		final ModFile modFile = ModFile.read("META-INF/neoforge.mods.toml");
		final List<Class<?>> subscribers = modFile.annotated(EventBusSubscriber.class);
		for (final Class<?> modClass : modFile.annotated(Mod.class)) {
			final String modId = modClass.getAnnotation(Mod.class).value();
			if (!modFile.modIds.contains(modId)) {
				continue;
			}
			final LoaderEventBus modBus = new LoaderEventBus(SubscribeEvent.class);
			final ModContainer container = new ModContainer(modId);
			ModList.get().add(container);
			final Constructor<?> constructor = modClass.getConstructors()[0];
			final List<Object> arguments = new ArrayList<>();
			for (final Class<?> type : constructor.getParameterTypes()) {
				arguments.add(type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? dist : null);
			}
			try {
				constructor.newInstance(arguments.toArray());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("mod " + modId + " failed to load", e.getCause() == null ? e : e.getCause());
			}
			MOD_BUSES.add(modBus);
			System.out.println("[standin] neoforge: mod " + modId + " built (" + modClass.getName() + ")");
			for (final Class<?> subscriber : subscribers) {
				final EventBusSubscriber on = subscriber.getAnnotation(EventBusSubscriber.class);
				if (on.modid().equals(modId) && List.of(on.value()).contains(dist)) {
					(on.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(subscriber);
					System.out.println("[standin] neoforge: subscriber " + subscriber.getName() + " on the " + on.bus() + " bus");
				}
			}
		}
		ServerLifecycleEvents.SERVER_STARTED.register(server -> gameBus.post(new ServerStartedEvent(server)));
		if (!client) {
			return;
		}
		MOD_BUSES.forEach(bus -> KEY_MAPPINGS.addAll(bus.post(new RegisterKeyMappingsEvent()).registered));
		System.out.println("[standin] neoforge: " + KEY_MAPPINGS.size() + " key mappings registered");
		MOD_BUSES.forEach(bus -> bus.post(new FMLClientSetupEvent()).runWork());
		final List<class_5321<class_1761>> tabs = new ArrayList<>(List.of(class_7706.field_41060));
		class_7923.field_44687.forEach(tab -> tabs.add(class_5321.method_29179(class_7924.field_44688, class_7923.field_44687.method_10221(tab))));
		tabs.forEach(tab -> System.out.println("[standin] neoforge: creative tab " + tab.method_29177() + " built, " + fillTab(tab).size() + " entries added"));
		ClientTickEvents.START_CLIENT_TICK.register(tickClient -> gameBus.post(new ClientTickEvent.Pre()));
		ClientTickEvents.END_CLIENT_TICK.register(tickClient -> gameBus.post(new ClientTickEvent.Post()));
	}

	/** Builds a creative tab's contents as the game does when it shows the tab: the mods add their entries. */
	public static List<class_1799> fillTab(class_5321<class_1761> tab) {
		final List<class_1799> entries = new ArrayList<>();
		MOD_BUSES.forEach(bus -> entries.addAll(bus.post(new BuildCreativeModeTabContentsEvent(tab)).entries));
		return entries;
	}

	/** The mods list's config button: opens the screen the mod's config screen factory makes, returning to the open screen. */
	public static void openConfigScreen(String modId) {
		final class_310 client = class_310.method_1551();
		ModList.get().getModContainerById(modId).ifPresent(container -> container.getCustomExtension(IConfigScreenFactory.class)
				.ifPresent(factory -> client.method_1507(factory.createScreen(container, client.field_1755))));
	}
}
