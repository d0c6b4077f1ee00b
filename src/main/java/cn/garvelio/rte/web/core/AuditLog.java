/*
 * Keeps the most recent audit entries in a bounded in-memory queue and converts entries to and
 * from JSON. add appends an entry and evicts the oldest once past capacity; recent reads newest
 * first. The static helpers write one JSON object per line for storage and parse such lines back,
 * while toJson(List) wraps a list under an entries key.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/** 操作日志：有界内存日志（环形）。 */
public final class AuditLog {
	/** 单条操作日志。 */
	public record Entry(long time, String uuid, String player, String action,
	                    String dimension, String target, String detail,
	                    boolean success, String result) {
	}

	private final int capacity;
	private final ArrayDeque<Entry> entries = new ArrayDeque<>();

	public AuditLog(int capacity) {
		this.capacity = capacity;
	}

	/** 追加一条日志，超出容量时淘汰最旧的条目。 */
	public synchronized void add(Entry entry) {
		entries.addLast(entry);
		// With capacity 2, adding A, B and C leaves B and C.
		while (entries.size() > capacity) {
			entries.removeFirst();
		}
	}

	/** 返回最近的若干条日志（新在前）。 */
	public synchronized List<Entry> recent(int maximum) {
		List<Entry> result = new ArrayList<>();
		Iterator<Entry> iterator = entries.descendingIterator();
		// Walks from the newest end and stops at maximum; a maximum of zero or less gives an empty
		// list.
		while (iterator.hasNext() && result.size() < maximum) {
			result.add(iterator.next());
		}
		return result;
	}

	/** 清空日志。 */
	public synchronized void clear() {
		entries.clear();
	}

	/** 把单条日志序列化为 JSON 行（用于 JSONL 持久化）。 */
	public static String toJsonLine(Entry entry) {
		return toJson(entry).toString();
	}

	/** 从 JSON 行解析回单条日志。 */
	public static Entry fromJsonLine(String line) {
		JsonObject object = JsonParser.parseString(line).getAsJsonObject();
		// time must be present. Missing or JSON-null text fields read as empty strings, and a
		// missing success reads as false.
		return new Entry(object.get("time").getAsLong(), text(object, "uuid"), text(object, "player"),
				text(object, "action"), text(object, "dimension"), text(object, "target"),
				text(object, "detail"), object.has("success") && object.get("success").getAsBoolean(),
				text(object, "result"));
	}

	public static String toJson(List<Entry> entries) {
		JsonArray list = new JsonArray();
		for (Entry e : entries) {
			list.add(toJson(e));
		}
		JsonObject response = new JsonObject();
		response.add("entries", list);
		return response.toString();
	}

	private static JsonObject toJson(Entry entry) {
		JsonObject object = new JsonObject();
		object.addProperty("time", entry.time());
		object.addProperty("uuid", entry.uuid());
		object.addProperty("player", entry.player());
		object.addProperty("action", entry.action());
		object.addProperty("dimension", entry.dimension());
		object.addProperty("target", entry.target());
		object.addProperty("detail", entry.detail());
		object.addProperty("success", entry.success());
		// Gson's addProperty stores a null string as JSON null, which text() reads back as an
		// empty string.
		object.addProperty("result", entry.result());
		return object;
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}
}
