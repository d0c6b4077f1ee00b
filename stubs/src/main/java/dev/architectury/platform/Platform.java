// Stand-in for Architectury's Platform: the stand-in host runs a client in the same JVM unless -Dstandin.client=false;
// the mods loaded are the mod itself and those named in -Dstandin.mods (ids of other mods present, comma-separated).
package dev.architectury.platform;

import dev.architectury.utils.Env;
import standin.host.mixin.MixinHost;

import java.util.Arrays;

public final class Platform {
	private Platform() {
	}

	public static Env getEnvironment() {
		return "false".equals(System.getProperty("standin.client")) ? Env.SERVER : Env.CLIENT;
	}

	public static boolean isModLoaded(String id) {
		return id.equals(MixinHost.modJson().get("id").getAsString()) || Arrays.asList(System.getProperty("standin.mods", "").split(",")).contains(id);
	}
}
