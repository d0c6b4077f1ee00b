/*
 * Static HTTP handlers for the web map that answer with JSON, or PNG for terrain tiles: server
 * info, rail and area data, tiles, a train stream, login and logout, and dispatcher-only dispatch,
 * audit and state views, plus search, history and players. Each handler reads query parameters,
 * cookies or a small body, pulls data from the snapshot, train, auth, dispatch and audit services,
 * and most replies go through writeJson. The rte_session cookie ties requests to a session:
 * session() resolves it, and the dispatcher handlers call requireDispatcher first, which writes
 * 401 or 403 and stops them. Rail data and tiles carry ETags, so a matching If-None-Match gets an
 * empty 304.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.BuildConfig;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.core.AlertTracker;
import cn.garvelio.rte.web.core.AuditLog;
import cn.garvelio.rte.web.core.BoundingBox;
import cn.garvelio.rte.web.core.DispatchCommand;
import cn.garvelio.rte.web.core.DispatchState;
import cn.garvelio.rte.web.core.MapJson;
import cn.garvelio.rte.web.core.MapSearch;
import cn.garvelio.rte.web.core.MapSnapshot;
import cn.garvelio.rte.web.core.SnapshotStore;
import cn.garvelio.rte.web.core.TileMath;
import cn.garvelio.rte.web.core.TrainSnapshot;
import cn.garvelio.rte.web.core.WebAuthStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.class_155;

import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.jakarta.servlet.http.Cookie;
import org.mtr.libraries.jakarta.servlet.http.HttpServletRequest;
import org.mtr.libraries.jakarta.servlet.http.HttpServletResponse;

/** Map REST JSON endpoints behind the Web map service. */
public final class WebEndpoints {

	private WebEndpoints() {}

	/**
	 * Capability document for the client: version strings, stream count, known dimensions and
	 * feature flags, where terrain and players follow config and the other flags are fixed true.
	 */
	static void info(HttpServletResponse response) throws IOException {
		final JsonObject json = new JsonObject();
		json.addProperty("api", 1);
		json.addProperty("mod", BuildConfig.MOD_VERSION);
		json.addProperty("minecraft", class_155.method_16673().method_48019());
		final SnapshotStore store = WebSnapshotService.store();
		final JsonArray dimensions = new JsonArray();
		boolean ready = false;
		for (final String dimension : store.dimensions()) {
			dimensions.add(dimension);
			// The |= makes ready true once any one dimension's snapshot version is above zero;
			// with no dimensions it stays false.
			ready |= store.get(dimension).version() > 0;
		}
		json.addProperty("ready", ready);
		json.addProperty("streams", TrainStreamHub.subscriberCount());
		json.add("dimensions", dimensions);
		final JsonObject features = new JsonObject();
		features.addProperty("rails", true);
		features.addProperty("areas", true);
		features.addProperty("trains", true);
		features.addProperty("terrain", RTEConfig.webMapTerrain);
		features.addProperty("dispatch", true);
		features.addProperty("players", RTEConfig.webMapShowPlayers);
		features.addProperty("history", true);
		features.addProperty("search", true);
		json.add("features", features);
		json.addProperty("requireLogin", RTEConfig.webMapRequireLogin);
		json.addProperty("tileSize", TileMath.TILE_SIZE);
		json.addProperty("maxLevel", TileMath.MAX_LEVEL);
		writeJson(response, 200, json.toString());
	}

	/**
	 * Any feature other than "rails" is answered with area JSON and skips all bbox and lod checks;
	 * rails needs a valid bbox and a lod in range whose box size fits that lod.
	 */
	static void data(String dimension, String feature, HttpServletRequest request, HttpServletResponse response) throws IOException {
		final MapSnapshot snapshot = WebSnapshotService.store().get(dimension);
		if (!feature.equals("rails")) {
			writeJson(response, 200, MapJson.areas(snapshot, feature));
			return;
		}
		final Optional<BoundingBox> box = BoundingBox.parse(request.getParameter("bbox"));
		if (box.isEmpty()) {
			writeJson(response, 400, MapJson.error("bad_bbox"));
			return;
		}
		final String lodStr = request.getParameter("lod");
		final int lod;
		try {
			// A missing lod means 0, while a present but non-numeric one such as "abc" is rejected
			// as bad_lod.
			lod = lodStr == null ? 0 : Integer.parseInt(lodStr);
		} catch (final NumberFormatException e) {
			writeJson(response, 400, MapJson.error("bad_lod"));
			return;
		}
		// Valid lods are 0 up to LOD_COUNT minus one.
		if (lod < 0 || lod >= MapSnapshot.LOD_COUNT) {
			writeJson(response, 400, MapJson.error("bad_lod"));
			return;
		}
		if (!box.get().fitsLod(lod)) {
			writeJson(response, 400, MapJson.error("bbox_too_large"));
			return;
		}
		// The tag joins snapshot version, lod and the box hash in hex, e.g. version 7, lod 2, hash
		// 255 gives "7-2-ff" in quotes; a new snapshot version changes it, so old cached copies
		// stop matching.
		final String etag = "\"" + snapshot.version() + "-" + lod + "-" + Integer.toHexString(box.get().hashCode()) + "\"";
		response.setHeader("ETag", etag);
		// Plain string equality, so a header holding several tags or a weak tag never matches and
		// gets the full 200 body.
		if (etag.equals(request.getHeader("If-None-Match"))) {
			response.setStatus(304);
			return;
		}
		writeJson(response, 200, MapJson.rails(snapshot, box.get(), lod));
	}

	/**
	 * The tail is split on "/" and its first three parts are parsed as integers and passed to
	 * TerrainService.tileFile in that order.
	 */
	static void tile(String dimension, String tail, HttpServletRequest request, HttpServletResponse response) throws IOException {
		final String[] parts = tail.split("/");
		// Unknown dimensions get 404 before any file lookup.
		if (!WebSnapshotService.store().dimensions().contains(dimension)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		final Path file = TerrainService.tileFile(dimension, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		// A null path or anything that is not a regular file is treated as a missing tile.
		if (file == null || !Files.isRegularFile(file)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		final byte[] bytes = Files.readAllBytes(file);
		// The tag comes from the file's modified time in milliseconds and its length, e.g. 5000 ms
		// and 1234 bytes give "5000-1234" in quotes, so rewriting a tile changes it.
		final String etag = "\"" + Files.getLastModifiedTime(file).toMillis() + "-" + bytes.length + "\"";
		response.setHeader("ETag", etag);
		// no-cache lets the browser keep the tile but revalidate it on each use, which the ETag
		// check then answers with 304.
		response.setHeader("Cache-Control", "no-cache");
		if (etag.equals(request.getHeader("If-None-Match"))) {
			response.setStatus(304);
			return;
		}
		// Raw PNG bytes are written directly, bypassing writeJson, with the default status.
		response.setContentType("image/png");
		response.getOutputStream().write(bytes);
	}

	/**
	 * The bbox must parse and fit lod 3; after that TrainStreamHub.subscribe owns the request and
	 * response, and a false return means no stream slot was free.
	 */
	static void stream(String dimension, HttpServletRequest request, HttpServletResponse response) throws IOException {
		final Optional<BoundingBox> box = BoundingBox.parse(request.getParameter("bbox"));
		if (box.isEmpty() || !box.get().fitsLod(3)) {
			writeJson(response, 400, MapJson.error("bad_bbox"));
			return;
		}
		if (!TrainStreamHub.subscribe(dimension, box.get(), request, response))
			writeJson(response, 503, MapJson.error("too_many_streams"));
	}

	/**
	 * Returns null when there is no session cookie or WebAuthService.find does not know the token.
	 */
	static WebAuthStore.Session session(HttpServletRequest request) {
		final String token = token(request);
		return token == null ? null : WebAuthService.find(token).orElse(null);
	}

	/**
	 * Takes the first rte_session cookie with a non-empty value; the empty value that logout sets
	 * counts as no token, and a request without cookies can give a null array.
	 */
	private static String token(HttpServletRequest request) {
		final Cookie[] cookies = request.getCookies();
		if (cookies != null)
			for (final Cookie cookie : cookies)
				if ("rte_session".equals(cookie.getName()) && !cookie.getValue().isEmpty())
					return cookie.getValue();
		return null;
	}

	/**
	 * Also serves as the login reply body; name, uuid and expiry are only added when a session
	 * exists.
	 */
	static void sessionInfo(WebAuthStore.Session session, HttpServletResponse response) throws IOException {
		final JsonObject json = new JsonObject();
		json.addProperty("loggedIn", session != null);
		json.addProperty("requireLogin", RTEConfig.webMapRequireLogin);
		json.addProperty("canDispatch", session != null && WebAuthService.canDispatch(session));
		if (session != null) {
			json.addProperty("name", session.name());
			json.addProperty("uuid", session.uuid());
			json.addProperty("expires", session.expiresAt());
		}
		writeJson(response, 200, json.toString());
	}

	static void login(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Attempts are limited per remote address; String.valueOf turns a null address into the
		// key "null".
		if (!WebAuthService.LOGIN_LIMITER.tryAcquire(String.valueOf(request.getRemoteAddr()), System.currentTimeMillis())) {
			writeJson(response, 429, MapJson.error("rate_limited"));
			return;
		}
		// Malformed JSON, an oversized body read as empty, or a non-primitive code all leave code
		// null, and redeem then decides the outcome.
		String code = null;
		try {
			final JsonElement element = JsonParser.parseString(readBody(request));
			if (element.isJsonObject() && element.getAsJsonObject().has("code") && element.getAsJsonObject().get("code").isJsonPrimitive())
				code = element.getAsJsonObject().get("code").getAsString();
		} catch (final Exception ignored) {}
		final Optional<WebAuthStore.Issued> issued = WebAuthService.redeem(code);
		if (issued.isEmpty()) {
			writeJson(response, 401, MapJson.error("invalid_code"));
			return;
		}
		// 604800 seconds is seven days of cookie lifetime.
		setCookie(response, issued.get().token(), 604800L);
		sessionInfo(issued.get().session(), response);
	}

	/**
	 * The server session is dropped only when a token is present, but the cookie is always cleared
	 * and the reply always says loggedIn false.
	 */
	static void logout(HttpServletRequest request, HttpServletResponse response) throws IOException {
		final String token = token(request);
		if (token != null)
			WebAuthService.logout(token);
		setCookie(response, "", 0);
		final JsonObject json = new JsonObject();
		json.addProperty("loggedIn", false);
		writeJson(response, 200, json.toString());
	}

	static void dispatch(WebAuthStore.Session session, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The order matters: auth runs before the limiter so anonymous calls never use a
		// dispatcher's quota, and the limiter runs before the body is read or parsed.
		if (!requireDispatcher(session, response)) return;
		if (!WebAuthService.DISPATCH_LIMITER.tryAcquire(session.uuid(), System.currentTimeMillis())) {
			writeJson(response, 429, MapJson.error("rate_limited"));
			return;
		}
		final DispatchCommand.Result result = DispatchCommand.parse(readBody(request));
		if (!result.ok()) {
			writeJson(response, 400, MapJson.error(result.error()));
			return;
		}
		final CompletableFuture<DispatchService.Outcome> future = DispatchService.submit(result.command(), session);
		final JsonObject json = new JsonObject();
		json.addProperty("action", result.command().action().key());
		try {
			// Waits at most five seconds; success maps to 200 and a refused command to 409.
			final DispatchService.Outcome outcome = future.get(5L, TimeUnit.SECONDS);
			json.addProperty("success", outcome.success());
			json.addProperty("result", outcome.result());
			if (outcome.data() != null)
				json.add("data", JsonParser.parseString(outcome.data()));
			writeJson(response, outcome.success() ? 200 : 409, json.toString());
		} catch (final TimeoutException timeout) {
			json.addProperty("success", false);
			json.addProperty("result", "pending");
			writeJson(response, 202, json.toString());
		} catch (final Exception exception) {
			json.addProperty("success", false);
			json.addProperty("result", "error");
			writeJson(response, 500, json.toString());
		}
	}

	/**
	 * limit defaults to 100 and is clamped to 1..1000, e.g. 5000 becomes 1000 and 0 becomes 1; a
	 * missing or non-numeric value keeps 100.
	 */
	static void audit(WebAuthStore.Session session, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!requireDispatcher(session, response)) return;
		int limit = 100;
		try {
			limit = Math.max(1, Math.min(1000, Integer.parseInt(request.getParameter("limit"))));
		} catch (final Exception ignored) {}
		writeJson(response, 200, AuditLog.toJson(AuditService.recent(limit)));
	}

	/**
	 * Holds, stops, limits, skips, section limits, blocked rails, priorities and yielding come
	 * from the shared DispatchService.STATE without a dimension filter, while alerts, trains and
	 * depots are read for the given dimension.
	 */
	static void dispatchState(WebAuthStore.Session session, String dimension, HttpServletResponse response) throws IOException {
		if (!requireDispatcher(session, response)) return;
		final DispatchState state = DispatchService.STATE;
		// One timestamp is captured so the reported now and the alert durations are measured from
		// the same instant.
		final long now = System.currentTimeMillis();
		final JsonObject json = new JsonObject();
		json.addProperty("version", state.version());
		json.addProperty("now", now);
		final JsonArray holds = new JsonArray();
		// Hold start times keyed by the same hex vehicle ids feed the alert tracker below.
		final Map<String, Long> holdSince = new HashMap<>();
		state.holds().forEach((vehicle, hold) -> {
			final String vehicleId = Utilities.numberToPaddedHexString(vehicle);
			final JsonObject item = new JsonObject();
			item.addProperty("vehicle", vehicleId);
			item.addProperty("since", hold.since());
			// An until of Long.MAX_VALUE marks an open-ended hold, so the field is left out.
			if (hold.until() != Long.MAX_VALUE) item.addProperty("until", hold.until());
			holds.add(item);
			holdSince.put(vehicleId, hold.since());
		});
		json.add("holds", holds);
		final JsonArray stops = new JsonArray();
		state.stops().keySet().forEach(vehicle -> stops.add(Utilities.numberToPaddedHexString(vehicle)));
		json.add("stops", stops);
		final JsonObject limits = new JsonObject();
		state.trainLimits().forEach((vehicle, kph) -> limits.addProperty(Utilities.numberToPaddedHexString(vehicle), kph));
		json.add("trainLimits", limits);
		final JsonArray skips = new JsonArray();
		state.skips().keySet().forEach(vehicle -> skips.add(Utilities.numberToPaddedHexString(vehicle)));
		json.add("skips", skips);
		final JsonObject sections = new JsonObject();
		// Section and blocked-rail keys are already strings and are copied as they are, unlike the
		// numeric vehicle and route keys turned into padded hex.
		state.sectionLimits().forEach(sections::addProperty);
		json.add("sectionLimits", sections);
		final JsonObject blockedRails = new JsonObject();
		state.blockedRails().forEach(blockedRails::addProperty);
		json.add("blocked", blockedRails);
		final JsonArray alerts = new JsonArray();
		for (final AlertTracker.Alert alert : DispatchService.alerts(dimension).alerts(TrainSnapshotService.trainNames(), holdSince, state.blockedRails(), now)) {
			final JsonObject item = new JsonObject();
			item.addProperty("kind", alert.kind());
			item.addProperty("target", alert.target());
			item.addProperty("name", alert.name());
			item.addProperty("duration", alert.durationMs());
			alerts.add(item);
		}
		json.add("alerts", alerts);
		final JsonArray trains = new JsonArray();
		for (final TrainSnapshot.Train train : TrainSnapshotService.get(dimension).trains()) {
			final JsonObject item = new JsonObject();
			item.addProperty("id", train.id());
			item.addProperty("route", train.routeId());
			item.addProperty("name", train.routeName());
			item.addProperty("dest", train.destination());
			item.addProperty("next", train.nextStation());
			item.addProperty("color", train.color());
			item.addProperty("depot", train.depotId());
			item.addProperty("speed", Math.round(train.speedKph()));
			item.addProperty("status", train.status());
			// A NaN limit means the train has none, so the field is omitted.
			if (!Double.isNaN(train.limitKph())) item.addProperty("limit", Math.round(train.limitKph()));
			// Position is the rounded x and z of the first car; trains with no cars carry no
			// position.
			if (!train.cars().isEmpty()) {
				item.addProperty("x", Math.round(train.cars().get(0).x()));
				item.addProperty("z", Math.round(train.cars().get(0).z()));
			}
			trains.add(item);
		}
		json.add("trains", trains);
		final JsonArray depots = new JsonArray();
		for (final TrainSnapshotService.DepotStatus depot : TrainSnapshotService.depots(dimension)) {
			final JsonObject item = new JsonObject();
			item.addProperty("id", depot.id());
			item.addProperty("status", depot.status());
			item.addProperty("generatedAt", depot.generatedAt());
			final JsonArray sidings = new JsonArray();
			for (final TrainSnapshotService.SidingStatus siding : depot.sidings()) {
				final JsonObject s = new JsonObject();
				s.addProperty("id", siding.id());
				s.addProperty("vehicles", siding.vehicles());
				s.addProperty("onRoute", siding.onRoute());
				s.addProperty("available", siding.available());
				sidings.add(s);
			}
			item.add("sidings", sidings);
			depots.add(item);
		}
		json.add("depots", depots);
		final JsonObject priorities = new JsonObject();
		state.routePriorities().forEach((route, priority) -> priorities.addProperty(Utilities.numberToPaddedHexString(route), priority));
		json.add("routePriorities", priorities);
		final JsonArray yielding = new JsonArray();
		state.yielding().forEach((vehicle, yieldInfo) -> {
			final JsonObject item = new JsonObject();
			item.addProperty("vehicle", Utilities.numberToPaddedHexString(vehicle));
			item.addProperty("for", Utilities.numberToPaddedHexString(yieldInfo.forVehicle()));
			item.addProperty("since", yieldInfo.since());
			yielding.add(item);
		});
		json.add("yielding", yielding);
		writeJson(response, 200, json.toString());
	}

	/**
	 * q goes to MapSearch unchecked and may be null; 20 is passed as the final argument.
	 */
	static void search(String dimension, HttpServletRequest request, HttpServletResponse response) throws IOException {
		writeJson(response, 200, MapSearch.search(
				WebSnapshotService.store().get(dimension),
				TrainSnapshotService.get(dimension),
				request.getParameter("q"),
				20));
	}

	/**
	 * The bbox is optional, and null is passed when it is absent or empty, but a present and
	 * malformed one is rejected.
	 */
	static void history(String dimension, HttpServletRequest request, HttpServletResponse response) throws IOException {
		final String bboxText = request.getParameter("bbox");
		BoundingBox box = null;
		if (bboxText != null && !bboxText.isEmpty()) {
			final Optional<BoundingBox> parsed = BoundingBox.parse(bboxText);
			if (parsed.isEmpty()) {
				writeJson(response, 400, MapJson.error("bad_bbox"));
				return;
			}
			box = parsed.get();
		}
		long since = 0;
		try {
			// A missing or non-numeric since stays 0; route is passed through raw and may be null.
			since = Long.parseLong(request.getParameter("since"));
		} catch (final Exception ignored) {}
		writeJson(response, 200, TrainSnapshotService.history(dimension).json(box, since, request.getParameter("route")));
	}

	static void players(String dimension, HttpServletResponse response) throws IOException {
		// A disabled feature still answers 200 with enabled false and an empty list instead of an
		// error status.
		if (!RTEConfig.webMapShowPlayers) {
			final JsonObject json = new JsonObject();
			json.addProperty("enabled", false);
			json.add("players", new JsonArray());
			writeJson(response, 200, json.toString());
			return;
		}
		writeJson(response, 200, WebSnapshotService.players(dimension));
	}

	/**
	 * On false the response has already been written, so callers must return at once.
	 */
	private static boolean requireDispatcher(WebAuthStore.Session session, HttpServletResponse response) throws IOException {
		if (session == null) {
			writeJson(response, 401, MapJson.error("login_required"));
			return false;
		}
		if (!WebAuthService.canDispatch(session)) {
			writeJson(response, 403, MapJson.error("not_dispatcher"));
			return false;
		}
		return true;
	}

	private static void setCookie(HttpServletResponse response, String value, long maxAgeSeconds) {
		// Path /rte/ limits where the browser sends the cookie, HttpOnly keeps it from page
		// scripts, and Max-Age 0 with an empty value removes it.
		response.addHeader("Set-Cookie", "rte_session=" + value + "; Path=/rte/; Max-Age=" + maxAgeSeconds + "; HttpOnly; SameSite=Strict");
	}

	// Bodies larger than 4096 bytes are treated as empty.
	private static String readBody(HttpServletRequest request) throws IOException {
		// Reading one byte past the limit tells the cases apart: exactly 4096 bytes are kept,
		// while 4097 read bytes mean the body is longer.
		final byte[] bytes = request.getInputStream().readNBytes(4097);
		return bytes.length > 4096 ? "" : new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * The status is set before the body is written, and the declared utf-8 charset matches the
	 * encoding used for the bytes.
	 */
	static void writeJson(HttpServletResponse response, int status, String body) throws IOException {
		response.setStatus(status);
		response.setContentType("application/json; charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		response.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
	}
}
