// Stand-in for the Fabric loader's entrypoint handling: creates the classes named in fabric.mod.json "entrypoints"
// and calls them (main -> ModInitializer, client -> ClientModInitializer, modmenu -> handed to ModMenu's mod list). A class that is
// not in the build, or an entrypoint that throws, is logged and skipped. The host rail mod's stand-in (org.mtr.MTR.init())
// is started first, as the loader starts a mod's dependencies first; so is the catenary addon's (top.mcmtr.mod.Init).
// With -Dstandin.loader=forge or neoforge, ForgeStart or NeoForgeStart starts the mod instead of the entrypoints.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import standin.host.mixin.MixinHost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Entrypoints {
	private static boolean done;
	private Entrypoints() {
	}

	/**
	 * Once: runs the main entrypoints, then (unless -Dstandin.client=false) the client ones, then hands the modmenu ones to
	 * ModMenu; or starts the mod as the loader named by -Dstandin.loader does.
	 */
	public static synchronized void runAll() {
		if (done) {
			return;
		}
		done = true;
		// the host rail mod is loaded before the mod that depends on it: its stand-in's init, when present
		try {
			Class.forName("org.mtr.MTR", true, Entrypoints.class.getClassLoader()).getMethod("init").invoke(null);
			System.out.println("[standin] host rail mod started (org.mtr.MTR.init)");
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			System.out.println("[standin] no org.mtr.MTR.init() in the stand-ins, host rail mod not started");
		} catch (ReflectiveOperationException e) {
			System.out.println("[standin] org.mtr.MTR.init() failed");
			e.getCause().printStackTrace(System.out);
		}
		try {
			// the catenary addon, an optional dependency, registers its node blocks
			Class.forName("top.mcmtr.mod.Init", true, Entrypoints.class.getClassLoader()).getMethod("init").invoke(null);
		} catch (ReflectiveOperationException e) {
			System.out.println("[standin] catenary addon stand-in not started: " + e);
		}
		// -Dstandin.loader=forge|neoforge: that loader's stand-in starts the mod instead of fabric.mod.json's entrypoints
		final String loader = System.getProperty("standin.loader", "fabric");
		if (!loader.equals("fabric")) {
			final boolean client = !"false".equals(System.getProperty("standin.client"));
			if (client) {
				startHostClient();
			}
			switch (loader) {
				case "forge" -> ForgeStart.start(client);
				case "neoforge" -> NeoForgeStart.start(client);
				default -> throw new IllegalArgumentException("standin.loader: fabric, forge or neoforge, not " + loader);
			}
			return;
		}
		final JsonObject entrypoints = MixinHost.modJson().getAsJsonObject("entrypoints");
		run(entrypoints, "main", ModInitializer.class, ModInitializer::onInitialize);
		if (!"false".equals(System.getProperty("standin.client"))) {
			startHostClient();
			run(entrypoints, "client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
		}
		run(entrypoints, "modmenu", ModMenuApi.class, api -> ModMenu.register(MixinHost.modJson().get("id").getAsString(), api));
	}

	/** The host rail mod's client part (its renderers) and the catenary addon's, started before the mod's client start. */
	private static void startHostClient() {
		try {
			Class.forName("org.mtr.MTRClient", true, Entrypoints.class.getClassLoader()).getMethod("init").invoke(null);
		} catch (ReflectiveOperationException e) {
			System.out.println("[standin] host rail mod client part not started: " + e);
		}
		try {
			// built on the mod's copy of the mapping layer: compiled with the mod, into its addon-classes folder
			Class.forName("top.mcmtr.mod.InitClient", true, Entrypoints.class.getClassLoader()).getMethod("init").invoke(null);
		} catch (ReflectiveOperationException e) {
			System.out.println("[standin] catenary addon client part not started: " + e);
		}
	}

	/** Creates each entrypoint of that key and hands it to the call; returns those created. */
	public static <T> List<T> run(JsonObject entrypoints, String key, Class<T> type, Consumer<T> call) {
		final List<T> created = new ArrayList<>();
		if (entrypoints == null || !entrypoints.has(key)) {
			return created;
		}
		for (final JsonElement element : entrypoints.getAsJsonArray(key)) {
			final String name = element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString();
			try {
				final Class<?> entrypointClass = Class.forName(name, true, Entrypoints.class.getClassLoader());
				final T instance = type.cast(entrypointClass.getDeclaredConstructor().newInstance());
				call.accept(instance);
				created.add(instance);
				System.out.println("[standin] entrypoint " + key + ": " + name);
			} catch (ClassNotFoundException | NoClassDefFoundError e) {
				System.out.println("[standin] entrypoint " + key + ": " + name + " is not in the build (" + e.getMessage() + "), skipped");
			} catch (Throwable e) {
				System.out.println("[standin] entrypoint " + key + ": " + name + " failed, skipped");
				e.printStackTrace(System.out);
			}
		}
		return created;
	}
}
