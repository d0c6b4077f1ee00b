/*
 * Wraps one static in-memory WebAuthStore for web map logins: it issues codes to players, redeems
 * them into sessions, looks up and ends sessions, and writes the whole store to sessions.json
 * through WebStorage after calls that change it. Each store call gets the current time in
 * milliseconds. Permission checks turn a session back into a player profile and ask the server for
 * its level.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.web.core.RateLimiter;
import cn.garvelio.rte.web.core.WebAuthStore;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class WebAuthService {
	public static final String COOKIE = "rte_session";
	public static final RateLimiter LOGIN_LIMITER = new RateLimiter(10, 60_000L);
	public static final RateLimiter DISPATCH_LIMITER = new RateLimiter(60, 60_000L);
	private static final String FILE = "sessions.json";
	private static final WebAuthStore STORE = new WebAuthStore();

	private WebAuthService() {
	}

	/**
	 * Issuing a code does not call save, so it is written only by a later save.
	 */
	public static String issueCode(UUID uuid, String name) {
		return STORE.issueCode(uuid.toString(), name, System.currentTimeMillis());
	}

	public static int revokeAll(UUID uuid) {
		final int removed = STORE.revokeAll(uuid.toString());
		save();
		return removed;
	}

	/**
	 * The store is saved only when redemption returns a value.
	 */
	public static Optional<WebAuthStore.Issued> redeem(String code) {
		final var result = STORE.redeem(code, System.currentTimeMillis());
		result.ifPresent(ignored -> save());
		return result;
	}

	public static Optional<WebAuthStore.Session> find(String token) {
		return STORE.find(token, System.currentTimeMillis());
	}

	public static void logout(String token) {
		if (STORE.logout(token)) {
			save();
		}
	}

	/**
	 * Returns the level from server.method_3835 for the session's profile. It returns 0 when no
	 * server is set, the session is null, or the lookup throws, for example when UUID.fromString
	 * rejects a malformed uuid string.
	 */
	public static int permissionLevel(WebAuthStore.Session session) {
		final MinecraftServer server = WebStorage.server();
		if (server == null || session == null) {
			return 0;
		}
		try {
			return server.method_3835(new GameProfile(UUID.fromString(session.uuid()), session.name()));
		} catch (final Exception ex) {
			RTE.LOGGER.debug("[WebMap] permission lookup failed", ex);
			return 0;
		}
	}

	public static boolean canDispatch(WebAuthStore.Session session) {
		// Dispatch needs a level at or above RTEConfig.webDispatchOpLevel; a null session is
		// always refused.
		return session != null && permissionLevel(session) >= RTEConfig.webDispatchOpLevel;
	}

	static void load() {
		final String json = WebStorage.read(FILE);
		// With no stored file, the store keeps whatever it already holds.
		if (json == null) {
			return;
		}
		try {
			STORE.loadJson(json, System.currentTimeMillis());
		} catch (final Exception ex) {
			// An unreadable file is logged and ignored rather than failing the load
			RTE.LOGGER.warn("[WebMap] ignoring unreadable sessions file: {}", ex.toString());
		}
	}

	static void save() {
		// Serializes the whole store at the current time and overwrites the file.
		WebStorage.write(FILE, STORE.toJson(System.currentTimeMillis()));
	}
}
