/*
 * Keeps mechanisms by group name, plus an index from rail hex id to mechanism, with every method
 * holding the instance lock. rebuild regroups rail infos, drops the mechanisms whose group has
 * gone, and reuses the existing ones so their rail choices, transforms, lock and state survive.
 * toJson and loadJson persist that per-group state as one JSON object. Candidates and the rail
 * index are filled only by rebuild, and rebuild is also what re-checks loaded rail ids against the
 * real candidates.
 */
package cn.garvelio.rte.mechanism;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MechanismRegistry {
	public record RailInfo(String hexId, String group, String scriptId, RailPose pose) {
	}

	private final Map<String, Mechanism> mechanisms = new TreeMap<>();
	private final Map<String, Mechanism> byRail = new HashMap<>();

	public synchronized void rebuild(Iterable<RailInfo> rails) {
		// The nested TreeMap sorts each group's members by hex id, so the candidate order and the
		// default active rail are deterministic.
		final Map<String, TreeMap<String, RailInfo>> grouped = new TreeMap<>();
		for (final RailInfo rail : rails) {
			if (rail != null && rail.group() != null && !rail.group().isEmpty() && rail.hexId() != null) {
				grouped.computeIfAbsent(rail.group(), key -> new TreeMap<>()).put(rail.hexId(), rail);
			}
		}
		// Removing stale groups before the loop keeps the surviving Mechanism instances, and with
		// them their transforms, lock and state.
		mechanisms.keySet().removeIf(group -> !grouped.containsKey(group));
		byRail.clear();
		grouped.forEach((group, members) -> {
			final Mechanism mechanism = mechanisms.computeIfAbsent(group, Mechanism::new);
			mechanism.candidates.clear();
			String script = "";
			for (final RailInfo info : members.values()) {
				mechanism.candidates.put(info.hexId(), info.pose());
				byRail.put(info.hexId(), mechanism);
				// The first non-empty script id in hex order wins, and the ids of later members
				// are ignored.
				if (script.isEmpty() && info.scriptId() != null && !info.scriptId().isEmpty()) {
					script = info.scriptId();
				}
			}
			mechanism.scriptId = script;
			final List<String> ids = mechanism.candidateIds();
			//新建mechanism默认激活排序首位；已有的active/deck/target仍有效则沿用
			if (!mechanism.candidates.containsKey(mechanism.activeRailId)) {
				// ids is never empty here, because a group enters grouped only with at least one
				// rail. Example: members b2 and a1 with no prior ids sort to a1, b2, so active,
				// deck and target all become a1.
				mechanism.activeRailId = ids.get(0);
			}
			if (!mechanism.candidates.containsKey(mechanism.deckRailId)) {
				mechanism.deckRailId = mechanism.activeRailId;
			}
			if (!mechanism.candidates.containsKey(mechanism.targetRailId)) {
				mechanism.targetRailId = mechanism.activeRailId;
			}
		});
	}

	public synchronized Mechanism get(String group) {
		return mechanisms.get(group);
	}

	public synchronized Mechanism byRail(String hexId) {
		return hexId == null ? null : byRail.get(hexId);
	}

	public synchronized Collection<Mechanism> all() {
		return List.copyOf(mechanisms.values());
	}

	public synchronized String toJson() {
		final JsonObject root = new JsonObject();
		mechanisms.forEach((group, mechanism) -> {
			final JsonObject entry = new JsonObject();
			entry.addProperty("script", mechanism.scriptId);
			//active存目标铁路（为空时存当前激活铁路），回读时视为已到位
			entry.addProperty("active", mechanism.targetRailId.isEmpty() ? mechanism.activeRailId : mechanism.targetRailId);
			entry.addProperty("deck", mechanism.deckRailId);
			entry.addProperty("transform", mechanism.target.encode());
			entry.addProperty("locked", mechanism.locked);
			entry.addProperty("state", mechanism.stateJson);
			entry.addProperty("approach", mechanism.approachRange);
			root.add(group, entry);
		});
		return root.toString();
	}

	public synchronized void loadJson(String json) {
		if (json == null || json.isBlank()) {
			return;
		}
		final JsonObject root;
		try {
			root = JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception ex) {
			return;
		}
		root.entrySet().forEach(entry -> {
			if (!entry.getValue().isJsonObject()) {
				return;
			}
			final JsonObject object = entry.getValue().getAsJsonObject();
			final Mechanism mechanism = mechanisms.computeIfAbsent(entry.getKey(), Mechanism::new);
			mechanism.scriptId = string(object, "script");
			mechanism.activeRailId = string(object, "active");
			// The target is set equal to active, and setImmediate below clears any animation,
			// matching the finished state that was saved.
			mechanism.targetRailId = mechanism.activeRailId;
			mechanism.deckRailId = string(object, "deck");
			mechanism.setImmediate(MechanismTransform.decode(string(object, "transform")));
			mechanism.locked = object.has("locked") && object.get("locked").getAsBoolean();
			final String state = string(object, "state");
			mechanism.stateJson = state.isEmpty() ? "{}" : state;
			if (object.has("approach")) {
				mechanism.approachRange = object.get("approach").getAsDouble();
			}
		});
	}

	private static String string(JsonObject object, String key) {
		// Missing keys and non-primitive values such as objects, arrays or JSON null all read as
		// an empty string.
		return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
	}
}
