// Stand-in for the Fabric loader's start of Mixin (Knot): boots the served Mixin library with HostMixinService, adds
// the mixin configs named in fabric.mod.json ("mixins") and any other *.mixins.json at the root of a class-path folder
// (e.g. a test's own, from src/test/resources), and returns the transforming class loader in which they hold. Mixin
// takes configs only before the first class is transformed, so all of them are added at boot. Tests run code with
// mixins applied through run(...): the task class is loaded again inside that loader.
package standin.host.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MixinHost {
	/** System property naming the fabric.mod.json file; without it the class path's fabric.mod.json is read. */
	public static final String MOD_JSON_PROPERTY = "standin.modjson";
	private static final Set<String> CONFIGS = new HashSet<>();
	private static TransformingClassLoader loader;

	private MixinHost() {
	}

	/** Boots Mixin once with the mod's mixin configs and the class-path folders' ones, and returns the transforming loader. */
	public static synchronized ClassLoader boot() {
		if (loader == null) {
			final List<URL> urls = new ArrayList<>();
			for (final String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				try {
					urls.add(new File(entry).toURI().toURL());
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
			loader = new TransformingClassLoader(urls.toArray(new URL[0]), MixinHost.class.getClassLoader());
			HostMixinService.loader = loader;
			System.setProperty("mixin.service", HostMixinService.class.getName());
			MixinBootstrap.init();
			// one JVM holds the server and the client, as in the game's own client: client mixins apply too
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			final JsonElement mixins = modJson().get("mixins");
			if (mixins != null) {
				mixins.getAsJsonArray().forEach(config -> addConfig(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString()));
			}
			for (final URL url : urls) {
				final File[] configs = new File(url.getPath()).listFiles((dir, name) -> name.endsWith(".mixins.json"));
				if (configs != null) {
					java.util.Arrays.sort(configs);
					for (final File config : configs) {
						addConfig(config.getName());
					}
				}
			}
			try {
				final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
				gotoPhase.setAccessible(true);
				gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
				gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Mixin phase change failed", e);
			}
		}
		return loader;
	}

	private static void addConfig(String config) {
		if (CONFIGS.add(config)) {
			Mixins.addConfiguration(config);
		}
	}

	/** Loads the task class inside the transforming loader (mixins applied) and runs a new instance of it. */
	public static void run(Class<? extends Runnable> task) {
		try {
			final Class<?> inside = Class.forName(task.getName(), true, boot());
			final var constructor = inside.getDeclaredConstructor();
			constructor.setAccessible(true);
			((Runnable) constructor.newInstance()).run();
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error error) {
				throw error;
			}
			throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The mod's fabric.mod.json: the file named by the system property, else the class path resource. */
	public static JsonObject modJson() {
		final String path = System.getProperty(MOD_JSON_PROPERTY);
		try (InputStream in = path == null ? MixinHost.class.getClassLoader().getResourceAsStream("fabric.mod.json") : Files.newInputStream(Path.of(path))) {
			if (in == null) {
				throw new IllegalStateException("fabric.mod.json not found on the class path");
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read " + path, e);
		}
	}
}
