/*
 * Tracks login codes and bearer sessions in memory. issueCode gives a player a short code, and
 * redeem trades it once for a random token whose SHA-256 hash keys the session map. find, logout
 * and revokeAll hash the presented token to look sessions up. purge drops expired entries on
 * issue, redeem and save, while find removes an expired session only when it is looked up. toJson
 * and loadJson move sessions to and from storage.
 */
package cn.garvelio.rte.web.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/**
 * Web 登录 token 与验证码生命周期的内存模型。
 *
 * <p>验证码是一次性登录票据；token 为高熵 bearer secret，
 * 仅以 SHA-256 形式存储以便安全地序列化。会话在过期前可重复使用，每个 UUID 的
 * 活跃会话数量受限，并支持单个会话注销与按玩家全部撤销。</p>
 */
public final class WebAuthStore {
	public static final long CODE_TTL_MS = 5 * 60_000L;
	public static final long SESSION_TTL_MS = 7L * 24 * 60 * 60_000L;
	public static final int MAX_SESSIONS_PER_PLAYER = 8;
	private static final String CODE_ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
	private static final int CODE_LENGTH = 8;
	private final Random random;
	private final Map<String, PendingCode> codes = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();

	public WebAuthStore() {
		this(new SecureRandom());
	}

	/**
	 * The injected Random drives both the code letters and the token bytes.
	 */
	public WebAuthStore(Random random) {
		this.random = random;
	}

	public record Session(String tokenHash, String uuid, String name, long createdAt, long expiresAt) {
	}

	public record Issued(String token, Session session) {
	}

	public synchronized String issueCode(String uuid, String name, long now) {
		purge(now);
		// A new code cancels any earlier pending code for the same uuid, so at most one code is
		// live per player.
		codes.values().removeIf(code -> code.uuid.equals(uuid));
		String generated;
		do {
			final StringBuilder builder = new StringBuilder(CODE_LENGTH);
			for (int index = 0; index < CODE_LENGTH; index++) {
				builder.append(CODE_ALPHABET.charAt(random.nextInt(CODE_ALPHABET.length())));
			}
			generated = builder.toString();
		} while (codes.containsKey(generated));
		codes.put(generated, new PendingCode(uuid, name, now + CODE_TTL_MS));
		// The stored key has no hyphen. The returned text splits it 4+4, for example ABCD-EFGH,
		// and redeem strips the hyphen back out.
		return generated.substring(0, CODE_LENGTH / 2) + "-" + generated.substring(CODE_LENGTH / 2);
	}

	/** 忽略连字符/空格/大小写并消费验证码，返回新会话及其原始 token。 */
	public synchronized Optional<Issued> redeem(String code, long now) {
		purge(now);
		if (code == null) {
			return Optional.empty();
		}
		// The uppercased form without hyphens or spaces must match the stored key exactly, and
		// remove makes each code usable once.
		final String normalized = code.replace("-", "").replace(" ", "").trim().toUpperCase(Locale.ROOT);
		final PendingCode pending = codes.remove(normalized);
		if (pending == null) {
			return Optional.empty();
		}
		final byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		// 32 random bytes give a 64-character hex token, which is returned to the caller once and
		// never stored.
		final String token = HexFormat.of().formatHex(bytes);
		final Session session = new Session(hash(token), pending.uuid, pending.name, now, now + SESSION_TTL_MS);
		sessions.put(session.tokenHash, session);
		// trim runs after the put so the new session is counted. A ninth session for one uuid
		// evicts that uuid's oldest session by createdAt.
		trim(pending.uuid);
		return Optional.of(new Issued(token, session));
	}

	/** 按 token 查找未过期会话；已过期的会话会被移除。 */
	public synchronized Optional<Session> find(String token, long now) {
		if (token == null || token.isEmpty()) {
			return Optional.empty();
		}
		final Session session = sessions.get(hash(token));
		if (session == null) {
			return Optional.empty();
		}
		// Expiry is inclusive: a session whose expiresAt equals now is already treated as gone.
		if (session.expiresAt <= now) {
			sessions.remove(session.tokenHash);
			return Optional.empty();
		}
		return Optional.of(session);
	}

	public synchronized boolean logout(String token) {
		return token != null && sessions.remove(hash(token)) != null;
	}

	/** 撤销该玩家的全部会话，同时清除其待验证码。 */
	public synchronized int revokeAll(String uuid) {
		int removed = 0;
		for (Iterator<Session> iterator = sessions.values().iterator(); iterator.hasNext(); ) {
			if (iterator.next().uuid.equals(uuid)) {
				iterator.remove();
				removed++;
			}
		}
		codes.values().removeIf(code -> code.uuid.equals(uuid));
		return removed;
	}

	public synchronized int sessionCount() {
		return sessions.size();
	}

	/** 序列化未过期会话；待验证码与原始 bearer token 均不落盘。 */
	public synchronized String toJson(long now) {
		purge(now);
		final JsonArray array = new JsonArray();
		for (Session session : sessions.values()) {
			final JsonObject object = new JsonObject();
			object.addProperty("hash", session.tokenHash);
			object.addProperty("uuid", session.uuid);
			object.addProperty("name", session.name);
			object.addProperty("created", session.createdAt);
			object.addProperty("expires", session.expiresAt);
			array.add(object);
		}
		final JsonObject root = new JsonObject();
		root.add("sessions", array);
		return root.toString();
	}

	public synchronized void loadJson(String json, long now) {
		// Clearing first makes loading replace the sessions rather than merge them. Records that
		// are already expired, or whose hash is not 64 characters (the length of a SHA-256 hex
		// digest), are skipped.
		sessions.clear();
		final JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		if (!root.has("sessions")) {
			return;
		}
		final JsonArray array = root.getAsJsonArray("sessions");
		for (JsonElement element : array) {
			final JsonObject object = element.getAsJsonObject();
			final Session session = new Session(object.get("hash").getAsString(), object.get("uuid").getAsString(),
					object.get("name").getAsString(), object.get("created").getAsLong(), object.get("expires").getAsLong());
			if (session.expiresAt > now && session.tokenHash.length() == 64) {
				sessions.put(session.tokenHash, session);
			}
		}
	}

	private void trim(String uuid) {
		final List<Session> owned = new ArrayList<>();
		for (Session session : sessions.values()) {
			if (session.uuid.equals(uuid)) {
				owned.add(session);
			}
		}
		owned.sort((first, second) -> Long.compare(first.createdAt, second.createdAt));
		// The loop runs only when a player has more than MAX_SESSIONS_PER_PLAYER sessions. With 10
		// owned, indexes 0 and 1, the two oldest, are removed.
		for (int index = 0; index < owned.size() - MAX_SESSIONS_PER_PLAYER; index++) {
			sessions.remove(owned.get(index).tokenHash);
		}
	}

	private void purge(long now) {
		codes.values().removeIf(code -> code.expiresAt <= now);
		sessions.values().removeIf(session -> session.expiresAt <= now);
	}

	private record PendingCode(String uuid, String name, long expiresAt) {
	}

	/** bearer token 的 SHA-256 十六进制摘要。 */
	static String hash(String token) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
					.digest(token.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException exception) {
			// Java platforms are required to provide SHA-256, so this is treated as an internal
			// error.
			throw new IllegalStateException(exception);
		}
	}
}
