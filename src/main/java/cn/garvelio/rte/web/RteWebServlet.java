/*
 * Serves the web map over HTTP. GET and POST both go through one handler, which checks the client
 * address, then whether the map is enabled, then sets response headers and matches the path to a
 * route. It then enforces the method each route kind accepts, requires a marker header on POST and
 * requires a session for non-public routes before dispatching to WebEndpoints or the classpath
 * file server. IOExceptions propagate, while other failures are logged and become a 500 if nothing
 * was sent yet.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.core.MapJson;
import cn.garvelio.rte.web.core.StaticFiles;
import cn.garvelio.rte.web.core.WebAccess;
import cn.garvelio.rte.web.core.WebRoute;
import cn.garvelio.rte.web.core.WebRoute.Kind;
import cn.garvelio.rte.web.core.WebRouter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Set;

import org.mtr.libraries.jakarta.servlet.http.HttpServlet;
import org.mtr.libraries.jakarta.servlet.http.HttpServletRequest;
import org.mtr.libraries.jakarta.servlet.http.HttpServletResponse;

public final class RteWebServlet extends HttpServlet {
	/**
	 * Route kinds reachable without a session when login is required; DATA, TILE, STREAM,
	 * DISPATCH_STATE, AUDIT, SEARCH, HISTORY and PLAYERS all need one.
	 */
	private static final Set<WebRoute.Kind> PUBLIC_ROUTES
			= EnumSet.of(Kind.STATIC, Kind.INFO, Kind.REDIRECT, Kind.SESSION, Kind.LOGIN, Kind.LOGOUT, Kind.NOT_FOUND);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		handle(request, response, false);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		handle(request, response, true);
	}

	private static void handle(HttpServletRequest request, HttpServletResponse response, boolean post) throws IOException {
		// The address check runs before the enabled check, so a disallowed client gets 403 even
		// while the map is switched off.
		if (!WebAccess.isAllowed(request.getRemoteAddr(), RTEConfig.webMapPublic)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (!RTEConfig.webMapEnabled) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setHeader("X-Content-Type-Options", "nosniff");
		response.setHeader("X-Frame-Options", "SAMEORIGIN");
		try {
			final var route = WebRouter.match(request.getPathInfo());
			// Only LOGIN, LOGOUT and DISPATCH take POST and every other kind takes only GET; a
			// POST to a tile route, for example, gets 405 with Allow: GET.
			final boolean requestPost = route.kind() == Kind.LOGIN || route.kind() == Kind.LOGOUT || route.kind() == Kind.DISPATCH;
			if (post != requestPost) {
				response.setHeader("Allow", requestPost ? "POST" : "GET");
				WebEndpoints.writeJson(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED, MapJson.error("method_not_allowed"));
				return;
			}
			// Any POST whose X-RTE-Request header is missing or not exactly "1" is refused before
			// the session lookup or dispatch.
			if (post && !"1".equals(request.getHeader("X-RTE-Request"))) {
				WebEndpoints.writeJson(response, HttpServletResponse.SC_FORBIDDEN, MapJson.error("missing_request_header"));
				return;
			}
			// Looked up for every request because the login gate and the session-aware endpoints
			// both use it; it may be null.
			final var session = WebEndpoints.session(request);
			if (RTEConfig.webMapRequireLogin && session == null && !PUBLIC_ROUTES.contains(route.kind())) {
				WebEndpoints.writeJson(response, HttpServletResponse.SC_UNAUTHORIZED, MapJson.error("login_required"));
				return;
			}
			switch (route.kind()) {
				case STATIC -> serveStatic(route.resource(), response);
				case INFO -> WebEndpoints.info(response);
				case DATA -> WebEndpoints.data(route.dimension(), route.resource(), request, response);
				case TILE -> WebEndpoints.tile(route.dimension(), route.resource(), request, response);
				case STREAM -> WebEndpoints.stream(route.dimension(), request, response);
				// Appends a trailing slash to the requested URI, so /map is sent to /map/.
				case REDIRECT -> response.sendRedirect(request.getRequestURI() + "/");
				case SESSION -> WebEndpoints.sessionInfo(session, response);
				case LOGIN -> WebEndpoints.login(request, response);
				case LOGOUT -> WebEndpoints.logout(request, response);
				case DISPATCH -> WebEndpoints.dispatch(session, request, response);
				case AUDIT -> WebEndpoints.audit(session, request, response);
				case DISPATCH_STATE -> WebEndpoints.dispatchState(session, route.dimension(), response);
				case SEARCH -> WebEndpoints.search(route.dimension(), request, response);
				case HISTORY -> WebEndpoints.history(route.dimension(), request, response);
				case PLAYERS -> WebEndpoints.players(route.dimension(), response);
				default -> response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (IOException e) {
			// Rethrown so that write failures reach the servlet container instead of the generic
			// 500 path below.
			throw e;
		} catch (Exception e) {
			RTE.LOGGER.warn("[WebMap] request failed: {}", request.getPathInfo(), e);
			// Once headers have gone out the status cannot change, so a committed response is only
			// logged.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	private static void serveStatic(String resource, HttpServletResponse response) throws IOException {
		// An empty result means the resource name has no mapping to a classpath path.
		final var path = StaticFiles.resolve(resource);
		if (path.isEmpty()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// A null stream means the resolved path is not present on the classpath, which is also
		// answered with 404.
		try (final InputStream input = RteWebServlet.class.getClassLoader().getResourceAsStream(path.get())) {
			if (input == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			// The content type is derived from the requested resource name, not from the resolved
			// path.
			response.setContentType(StaticFiles.contentType(resource));
			response.setHeader("Cache-Control", "no-cache");
			try (final OutputStream output = response.getOutputStream()) {
				input.transferTo(output);
			}
		}
	}
}
