package cn.garvelio.rte;

import java.io.InputStream;
import java.util.Properties;

/**
 * Identity of this exact build, read from the {@code /rte/rte-build.properties}
 * resource bundled in the jar.
 *
 * <p>Properties are parsed lazily on first access; when the resource is
 * missing, every value reads as {@code "unknown"} rather than throwing.
 */
public final class BuildStamp {
	private static final Properties VALUES = new Properties();
	private static boolean loaded;
	private static boolean logged;

	private BuildStamp() {
	}

	private static synchronized void load() {
		if (loaded) return;
		// The flag is set before reading, so a missing or unreadable resource is never retried and
		// every later lookup sees the same, possibly empty, VALUES.
		loaded = true;
		// Any Throwable from opening or parsing is swallowed, and keys not yet loaded read as
		// "unknown".
		try (InputStream in = BuildStamp.class.getResourceAsStream("/rte/rte-build.properties")) {
			if (in != null) {
				VALUES.load(in);
			}
		} catch (Throwable ignored) {
		}
	}

	private static String get(String key) {
		load();
		final String value = VALUES.getProperty(key);
		// An empty value is treated like an absent one, so callers never get null or "".
		return value == null || value.isEmpty() ? "unknown" : value;
	}

	/** Mod version. */
	public static String version() {
		return get("version");
	}

	/** Per-build id. */
	public static String buildId() {
		return get("buildId");
	}

	/** Git commit hash, or {@code "unknown"}. */
	public static String commit() {
		return get("commit");
	}

	/** Git branch name, or {@code "unknown"}. */
	public static String branch() {
		return get("branch");
	}

	/** Human-readable build timestamp. */
	public static String buildTime() {
		return get("buildTime");
	}

	/** Which loader this jar targets. */
	public static String platform() {
		return get("platform");
	}

	/** Whether the source tree had no uncommitted changes at build time. */
	public static boolean cleanTree() {
		// Only the exact lowercase string "true" counts as clean. A missing key reads as
		// "unknown", which is dirty, so describe() appends "+dirty".
		return "true".equals(get("clean"));
	}

	/** Compact one-line identity: version, build id, commit (with a dirty marker) and platform. */
	public static String describe() {
		return version() + " build " + buildId() + " (" + commit() + (cleanTree() ? "" : "+dirty") + ", " + platform() + ")";
	}

	/** Logs the build identity once; subsequent calls are no-ops. */
	public static synchronized void logOnce() {
		if (logged) return;
		logged = true;
		RTE.LOGGER.info("Rollingcats Transit Expansion {} | branch {} | built {} | (c) Example Maker, All Rights Reserved", describe(), branch(), buildTime());
	}
}
