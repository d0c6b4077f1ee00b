// Stand-in for the Fabric loader's class loader (Knot): loads the game, the host mod, the stand-ins and the mod itself
// from the class path, child-first, and passes each class through the Mixin transformer before defining it.
// Everything else (JDK, Mixin, ASM, libraries, JUnit, this package) comes from the parent loader.
package standin.host.mixin;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;

public final class TransformingClassLoader extends URLClassLoader {
	private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "dev.architectury.", "org.mtr.", "cn.garvelio.",
			"com.terraformersmc.", "top.mcmtr.", "net.minecraftforge.", "net.neoforged.", "standin.",
			"mcinterface1201.", "minecrafttransportsimulator.", "com.lx862."};
	private static final String[] PARENT = {"org.mtr.libraries.", "standin.host.mixin.", "standin.host.Main"};

	static {
		registerAsParallelCapable();
	}

	IMixinTransformer transformer;

	TransformingClassLoader(URL[] urls, ClassLoader parent) {
		super("knot", urls, parent);
	}

	static boolean isOwn(String name) {
		for (final String prefix : PARENT) {
			if (name.startsWith(prefix)) {
				return false;
			}
		}
		for (final String prefix : OWN) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!isOwn(name)) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				final URL url = findResource(name.replace('.', '/') + ".class");
				byte[] bytes = null;
				if (url != null) {
					try (InputStream in = url.openStream()) {
						bytes = in.readAllBytes();
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				if (transformer != null) {
					// Mixin also synthesises classes that have no bytes of their own
					bytes = bytes == null ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
							: transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
				}
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				definePackageFor(name);
				c = defineClass(name, bytes, 0, bytes.length, url == null ? null : new CodeSource(url, (Certificate[]) null));
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	private void definePackageFor(String name) {
		final int dot = name.lastIndexOf('.');
		if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
			try {
				definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
			} catch (IllegalArgumentException ignored) {
				// defined meanwhile by another thread
			}
		}
	}

	/** The untransformed bytes of a class, for Mixin's bytecode provider; null when it is not on the class path. */
	byte[] readOriginal(String name) throws IOException {
		final String path = name.replace('.', '/') + ".class";
		URL url = findResource(path);
		if (url == null) {
			url = getParent().getResource(path);
		}
		if (url == null) {
			url = ClassLoader.getSystemResource(path);
		}
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		}
	}
}
