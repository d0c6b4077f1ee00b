// Stand-in for the Fabric loader's launcher (Knot) with a dedicated server: boots Mixin with the mod's mixin configs and
// runs standin.host.ServerHost inside the transforming class loader. Argument: the fabric.mod.json file (optional; else
// the system property standin.modjson, else the class path's fabric.mod.json).
package standin.host;

import standin.host.mixin.MixinHost;

import java.lang.reflect.InvocationTargetException;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Throwable {
		if (args.length > 0) {
			System.setProperty(MixinHost.MOD_JSON_PROPERTY, args[0]);
		}
		final ClassLoader loader = MixinHost.boot();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Class.forName("standin.host.ServerHost", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
