package cn.garvelio.rte.web.core;

import java.util.Map;
import java.util.Optional;

/**
 * The web map's page and scripts, read from the classpath under {@link #ROOT}.
 */
public final class StaticFiles {

	/** Classpath folder of the static app, under the mod's own namespace so no other jar's files are served. */
	public static final String ROOT = "assets/rte/web/";
	private static final Map<String, String> TYPES = Map.of(
		"html", "text/html; charset=utf-8",
		"js", "text/javascript; charset=utf-8",
		"css", "text/css; charset=utf-8",
		"json", "application/json; charset=utf-8",
		"png", "image/png",
		"svg", "image/svg+xml");

	private StaticFiles() {
	}

	/** @return the classpath path, or empty for a name that is blank, absolute, or has an empty, "." or ".." segment. */
	public static Optional<String> resolve(String name) {
		if (name == null || name.isEmpty() || name.indexOf('\\') >= 0 || name.indexOf(':') >= 0) {
			return Optional.empty();
		}
		for (final String segment : name.split("/", -1)) {
			if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
				return Optional.empty();
			}
		}
		return Optional.of(ROOT + name);
	}

	/** Chosen by extension; anything unknown is sent as bytes. */
	public static String contentType(String name) {
		final int dot = name.lastIndexOf('.');
		return dot < 0 ? "application/octet-stream"
			: TYPES.getOrDefault(name.substring(dot + 1).toLowerCase(), "application/octet-stream");
	}
}
