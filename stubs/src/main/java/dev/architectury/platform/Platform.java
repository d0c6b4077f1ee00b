// Stand-in for Architectury's Platform: the stand-in host runs a client in the same JVM unless -Dstandin.client=false.
package dev.architectury.platform;

import dev.architectury.utils.Env;

public final class Platform {
	private Platform() {
	}

	public static Env getEnvironment() {
		return "false".equals(System.getProperty("standin.client")) ? Env.SERVER : Env.CLIENT;
	}
}
