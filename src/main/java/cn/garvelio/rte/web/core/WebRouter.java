/*
 * Maps a request path to a WebRoute in a fixed order. A null path becomes a redirect, and an empty
 * path or root becomes the index page. Next come exact global API paths, then tile paths, then
 * two-segment api/{dim}/{x} paths. Anything else is a static file with its leading slash removed.
 */
package cn.garvelio.rte.web.core;

import java.util.Map;
import java.util.Set;

/**
 * HTTP 路由表：路径 → 处理器类型与规范资源 id。
 */
public final class WebRouter {
	public static final Set<String> DATA_RESOURCES = Set.of("rails", "stations", "platforms", "depots", "sidings",
			"routes");
	/** 精确路径 → 处理器；先于维度模式查找。 */
	private static final Map<String, WebRoute.Kind> GLOBAL_ROUTES = Map.of(
			"api/info", WebRoute.Kind.INFO,
			"api/session", WebRoute.Kind.SESSION,
			"api/login", WebRoute.Kind.LOGIN,
			"api/logout", WebRoute.Kind.LOGOUT,
			"api/dispatch", WebRoute.Kind.DISPATCH,
			"api/audit", WebRoute.Kind.AUDIT);
	/** 需要 /api/{dim}/{x} 形状的每维端点；数据白名单保持独立。 */
	private static final Map<String, WebRoute.Kind> DIMENSION_ROUTES = Map.of(
			"dispatch", WebRoute.Kind.DISPATCH_STATE,
			"search", WebRoute.Kind.SEARCH,
			"history", WebRoute.Kind.HISTORY,
			"players", WebRoute.Kind.PLAYERS);

	private WebRouter() {
	}

	/** 解析 /tiles/ 之后的 {dim}/{level}/{x}/{z}.png；层级须在 0 到 6 之间。 */
	private static WebRoute tile(String remainder) {
		// The -1 limit keeps trailing empty segments, so a path ending in a slash fails the
		// four-part check.
		final String[] parts = remainder.split("/", -1);
		if (parts.length != 4 || parts[0].isEmpty() || !parts[3].endsWith(".png")) {
			return WebRoute.notFound();
		}
		try {
			final int zoom = Integer.parseInt(parts[1]);
			final int x = Integer.parseInt(parts[2]);
			final int z = Integer.parseInt(parts[3].substring(0, parts[3].length() - 4));
			if (zoom < 0 || zoom > TileMath.MAX_LEVEL) {
				return WebRoute.notFound();
			}
			// The resource is rebuilt from the parsed numbers, so overworld/03/-1/+2.png yields
			// dimension overworld and resource 3/-1/2.
			return new WebRoute(WebRoute.Kind.TILE, parts[0], zoom + "/" + x + "/" + z);
		} catch (NumberFormatException exception) {
			return WebRoute.notFound();
		}
	}

	public static WebRoute match(String path) {
		if (path == null) {
			return new WebRoute(WebRoute.Kind.REDIRECT, "", "");
		}
		if (path.isEmpty() || path.equals("/")) {
			return WebRoute.staticFile("index.html");
		}
		final String relative = path.startsWith("/") ? path.substring(1) : path;
		final WebRoute.Kind global = GLOBAL_ROUTES.get(relative);
		if (global != null) {
			return new WebRoute(global, "", "");
		}
		if (relative.startsWith("tiles/")) {
			return tile(relative.substring("tiles/".length()));
		}
		if (relative.startsWith("api/")) {
			final String[] parts = relative.substring("api/".length()).split("/", -1);
			// Only exactly two segments with a non-empty dimension reach a handler. stream is
			// checked before the data whitelist, which is checked before DIMENSION_ROUTES, and a
			// path such as api/overworld/rails/x falls through to not found.
			if (parts.length == 2 && !parts[0].isEmpty() && parts[1].equals("stream")) {
				return new WebRoute(WebRoute.Kind.STREAM, parts[0], "stream");
			}
			if (parts.length == 2 && !parts[0].isEmpty() && DATA_RESOURCES.contains(parts[1])) {
				return new WebRoute(WebRoute.Kind.DATA, parts[0], parts[1]);
			}
			final WebRoute.Kind dimensional = parts.length == 2 && !parts[0].isEmpty()
					? DIMENSION_ROUTES.get(parts[1]) : null;
			if (dimensional != null) {
				return new WebRoute(dimensional, parts[0], parts[1]);
			}
			return WebRoute.notFound();
		}
		// Any other path, such as css/app.css, is routed as a static file with its relative path
		// as the resource.
		return WebRoute.staticFile(relative);
	}
}
