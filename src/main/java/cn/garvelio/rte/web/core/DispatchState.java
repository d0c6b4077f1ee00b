/*
 * Holds the active dispatch orders in concurrent maps keyed by vehicle id, route id or rail key. A
 * shared version counter grows as the state changes. Command handlers call the mutators, and most
 * of them bump the version even when nothing changed. The simulation side queries per vehicle or
 * rail, and snapshot getters return immutable copies. Holds expire lazily when queried, yield
 * state is rebuilt each round through updateYielding, and retainVehicles prunes orders for
 * vehicles that no longer exist. toJson and loadJson persist holds, stops, limits, blocks and
 * priorities, but not custom trips, started markers or yield state.
 */
package cn.garvelio.rte.web.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/**
 * 调度指令的状态表（车辆扣车/停车/跳站/限速、区段限速、封锁、自编路线、路线优先级、避让）。
 * 线程安全；每次变更递增 version 计数，读取方可据此判断状态是否变化。
 */
public final class DispatchState {

	/**
	 * As an until value it never expires, since isHeld drops a hold only when until <= now.
	 */
	public static final long INDEFINITE = Long.MAX_VALUE;

	/**
	 * Distinct powers of two that combine with OR; a held vehicle with a speed limit reports 2 |
	 * 16 = 18.
	 */
	public static final int FLAG_DWELLING = 1;
	public static final int FLAG_HELD = 2;
	public static final int FLAG_STOPPED = 4;
	public static final int FLAG_SKIP = 8;
	public static final int FLAG_LIMITED = 16;
	public static final int FLAG_CUSTOM = 32;
	public static final int FLAG_DEPOT = 64;
	public static final int FLAG_YIELD = 128;

	public record Hold(long since, long until) {
	}

	/**
	 * 客运车避让中：正等 forVehicle 先行。since 为开始避让的时间。
	 */
	public record Yield(long forVehicle, long since) {
	}

	private final Map<Long, Hold> holds = new ConcurrentHashMap<>();
	/**
	 * Vehicle id to the path index to skip to.
	 */
	private final Map<Long, Integer> skips = new ConcurrentHashMap<>();
	/**
	 * Vehicle id to speed limit in km/h.
	 */
	private final Map<Long, Double> trainLimits = new ConcurrentHashMap<>();
	private final Map<Long, Long> stops = new ConcurrentHashMap<>(); // vehicle id -> since millis
	/**
	 * Rail key to speed limit in km/h.
	 */
	private final Map<String, Double> sectionLimits = new ConcurrentHashMap<>();
	private final Map<String, Long> blocked = new ConcurrentHashMap<>(); // rail key -> since millis
	private final Map<Long, CustomTrip> customTrips = new ConcurrentHashMap<>(); // 自编路线
	/** 自编路线已开始执行的车辆。 */
	private final Set<Long> startedTrips = ConcurrentHashMap.newKeySet();
	/** 路线优先级（仅记录大于 0 的值）。 */
	private final Map<Long, Integer> routePriorities = new ConcurrentHashMap<>();
	/** 客运车避让表。 */
	private final Map<Long, Yield> yielding = new ConcurrentHashMap<>();
	/** 避让结束后仍在站的车：离站前不再重新进入避让。 */
	private final Set<Long> yieldDone = ConcurrentHashMap.newKeySet();

	/** priority<=0 等同于清除。 */
	public void setRoutePriority(long route, int priority) {
		if (priority <= 0) {
			routePriorities.remove(route);
		} else {
			routePriorities.put(route, priority);
		}
		version.incrementAndGet();
	}

	public int routePriority(long route) {
		// Skips the lookup when no priorities exist; an unlisted route reads as 0, the same as a
		// cleared one.
		final Integer value = routePriorities.isEmpty() ? null : routePriorities.get(route);
		return value == null ? 0 : value;
	}

	public boolean hasRoutePriorities() {
		return !routePriorities.isEmpty();
	}

	/** 路线优先级表快照。 */
	public Map<Long, Integer> routePriorities() {
		// Concurrent maps hold no null keys or values, so Map.copyOf always succeeds here.
		return Map.copyOf(routePriorities);
	}

	/** 以 decided 的键作为到站车辆。 */
	public void updateYielding(Collection<Long> scope, Map<Long, Long> decided, long now) {
		// Every vehicle with a decided target counts as at the platform, so only scope vehicles
		// without a target lose their yieldDone mark.
		updateYielding(scope, decided, decided.keySet(), now);
	}

	/** 刷新避让表。scope=本轮检查的车；decided=本轮算出的 {车->让行对象}；atPlatform=本轮在站的车。
	 *    让行对象消失、改变或避让超过 300 秒时解除避让，并登记到 yieldDone。 */
	public void updateYielding(Collection<Long> scope, Map<Long, Long> decided, Collection<Long> atPlatform, long now) {
		boolean changed = false;
		// Vehicles outside scope keep their current yield entries untouched.
		for (final Long id : scope) {
			// 车离站后才清除避让完成标记
			if (!atPlatform.contains(id)) {
				yieldDone.remove(id);
			}
			final Long target = decided.get(id);
			final Yield current = yielding.get(id);
			// target is unboxed for the comparison, so ids are compared by value. Any one of three
			// cases ends the yield: no target this round, a different target, or a yield that has
			// lasted longer than the limit.
			if (target == null || current != null && current.forVehicle() != target
					|| current != null && now - current.since() > YieldRules.MAX_YIELD_MS) {
				// A vehicle is marked done and counted as a change only if it was actually
				// yielding.
				if (yielding.remove(id) != null) {
					yieldDone.add(id);
					changed = true;
				}
				continue;
			}
			// 已完成避让且仍在站的车不再重新避让
			if (current == null && yieldDone.contains(id)) {
				continue;
			}
			// Keeps the first since, so the timeout counts from when yielding began; a yield that
			// started at 1000 and is refreshed at 50000 still has since 1000.
			yielding.put(id, new Yield(target, current == null ? now : current.since()));
			// Only a newly started yield bumps the version; refreshing an existing one does not.
			changed |= current == null;
		}
		if (changed) {
			version.incrementAndGet();
		}
	}

	public boolean isYielding(long vehicle) {
		return !yielding.isEmpty() && yielding.containsKey(vehicle);
	}

	public Map<Long, Yield> yielding() {
		return Map.copyOf(yielding);
	}

	/**
	 * Only ever increments; readers compare against their last seen value to detect changes.
	 */
	private final AtomicLong version = new AtomicLong();

	/** 车辆消失后其自编路线保留的宽限时间。 */
	public static final long CUSTOM_TRIP_GRACE_MS = 30_000;

	/** 自编路线记录。sidingId=起点侧线/站台；fromPlatform=从站台起编；finishDistance 缺省为 NaN。 */
	public record CustomTrip(String label, long sidingId, List<Long> stops, long createdAt, boolean fromPlatform, double finishDistance) {
		public CustomTrip(String label, long sidingId, List<Long> stops, long createdAt) {
			// Default form: not started from a platform, and no finish distance (NaN).
			this(label, sidingId, stops, createdAt, false, Double.NaN);
		}
	}

	public long version() {
		return version.get();
	}

	public void addCustomTrip(long vehicle, CustomTrip trip) {
		customTrips.put(vehicle, trip);
		version.incrementAndGet();
	}

	public boolean removeCustomTrip(long vehicle) {
		final boolean had = customTrips.remove(vehicle) != null;
		// The started marker is cleared even when no trip was stored; the version moves only if a
		// trip was removed.
		startedTrips.remove(vehicle);
		if (had) {
			version.incrementAndGet();
		}
		return had;
	}

	/** 标记该车的自编路线已开始执行。 */
	public void markCustomTripStarted(long vehicle) {
		// Does not bump the version, so readers polling the version miss this change.
		startedTrips.add(vehicle);
	}

	public boolean customTripStarted(long vehicle) {
		return startedTrips.contains(vehicle);
	}

	/** 该侧线上是否有非站台起编的自编路线。 */
	public boolean hasCustomTripOnSiding(long siding) {
		if (customTrips.isEmpty()) {
			return false;
		}
		for (final CustomTrip trip : customTrips.values()) {
			// Trips started from a platform are ignored even if their siding id matches.
			if (!trip.fromPlatform() && trip.sidingId() == siding) {
				return true;
			}
		}
		return false;
	}

	public boolean isCustomTrip(long vehicle) {
		return !customTrips.isEmpty() && customTrips.containsKey(vehicle);
	}

	public CustomTrip customTrip(long vehicle) {
		return customTrips.isEmpty() ? null : customTrips.get(vehicle);
	}

	public Map<Long, CustomTrip> customTrips() {
		return Map.copyOf(customTrips);
	}

	public boolean hasVehicleOrders() {
		// Custom trips and started markers are not counted here.
		return !holds.isEmpty() || !stops.isEmpty() || !trainLimits.isEmpty() || !skips.isEmpty() || !yielding.isEmpty();
	}

	/** Extends the release time of an existing hold; `since` keeps the first hold time. */
	public void hold(long vehicle, long now, long until) {
		final Hold previous = holds.get(vehicle);
		// Re-holding keeps the first since: held at 1000 until 5000, then re-held at 3000 until
		// 9000, the result is Hold(1000, 9000).
		holds.put(vehicle, new Hold(previous == null ? now : previous.since(), until));
		version.incrementAndGet();
	}

	public boolean release(long vehicle) {
		final boolean had = holds.remove(vehicle) != null;
		// The version is bumped even when there was no hold to remove.
		version.incrementAndGet();
		return had;
	}

	/** 到期的扣车在查询时惰性移除。 */
	public boolean isHeld(long vehicle, long now) {
		if (holds.isEmpty()) {
			return false;
		}
		final Hold hold = holds.get(vehicle);
		if (hold == null) {
			return false;
		}
		// Expires when until <= now. The two-argument remove deletes the hold only if a concurrent
		// call has not replaced it with a new one.
		if (hold.until() <= now) {
			holds.remove(vehicle, hold);
			version.incrementAndGet();
			return false;
		}
		return true;
	}

	public Hold holdOf(long vehicle) {
		return holds.get(vehicle);
	}

	public void stop(long vehicle, long now) {
		// putIfAbsent keeps the first stop time on repeat calls, yet the version still increments.
		stops.putIfAbsent(vehicle, now);
		version.incrementAndGet();
	}

	public boolean resume(long vehicle) {
		final boolean had = stops.remove(vehicle) != null;
		version.incrementAndGet();
		return had;
	}

	public boolean isStopped(long vehicle) {
		return !stops.isEmpty() && stops.containsKey(vehicle);
	}

	/** A stopped or held vehicle must not depart. */
	public boolean blocksDeparture(long vehicle, long now) {
		// Querying can remove an expired hold and bump the version, through isHeld.
		return isStopped(vehicle) || isHeld(vehicle, now);
	}

	public void setTrainLimit(long vehicle, double kph) {
		trainLimits.put(vehicle, kph);
		version.incrementAndGet();
	}

	public boolean clearTrainLimit(long vehicle) {
		final boolean had = trainLimits.remove(vehicle) != null;
		version.incrementAndGet();
		return had;
	}

	/** NaN when no limit is set. */
	public double trainLimitKph(long vehicle) {
		final Double limit = trainLimits.isEmpty() ? null : trainLimits.get(vehicle);
		return limit == null ? Double.NaN : limit;
	}

	/** Effective ceiling: a stop overrides everything. */
	public double trainLimitMetersPerMillisecond(long vehicle) {
		// A stopped vehicle gets 0 whether or not a limit is set.
		if (isStopped(vehicle)) {
			return 0;
		}
		// A missing limit stays NaN; 72 km/h divided by 3600 gives 0.02 m/ms.
		return trainLimitKph(vehicle) / KPH_PER_METERS_PER_MILLISECOND;
	}

	/** Records the path index the vehicle should skip to. */
	public void skip(long vehicle, int pathIndex) {
		skips.put(vehicle, pathIndex);
		version.incrementAndGet();
	}

	public boolean cancelSkip(long vehicle) {
		final boolean had = skips.remove(vehicle) != null;
		version.incrementAndGet();
		return had;
	}

	/** -1 when no skip is pending. */
	public int skipIndex(long vehicle) {
		final Integer index = skips.isEmpty() ? null : skips.get(vehicle);
		return index == null ? -1 : index;
	}

	public void setSectionLimit(String rail, double kph) {
		sectionLimits.put(rail, kph);
		version.incrementAndGet();
	}

	public boolean clearSectionLimit(String rail) {
		final boolean had = sectionLimits.remove(rail) != null;
		version.incrementAndGet();
		return had;
	}

	public boolean hasSectionLimits() {
		return !sectionLimits.isEmpty();
	}

	public double sectionLimitMetersPerMillisecond(String rail) {
		// A null rail or an unlimited rail gives NaN.
		final Double limit = sectionLimits.isEmpty() || rail == null ? null : sectionLimits.get(rail);
		return limit == null ? Double.NaN : limit / KPH_PER_METERS_PER_MILLISECOND;
	}

	public void block(String rail, long now) {
		// Keeps the first block time on repeat calls.
		blocked.putIfAbsent(rail, now);
		version.incrementAndGet();
	}

	public boolean unblock(String rail) {
		final boolean had = blocked.remove(rail) != null;
		version.incrementAndGet();
		return had;
	}

	public boolean hasBlocks() {
		return !blocked.isEmpty();
	}

	public boolean isBlocked(String rail) {
		return !blocked.isEmpty() && rail != null && blocked.containsKey(rail);
	}

	public Map<String, Double> sectionLimits() {
		return Map.copyOf(sectionLimits);
	}

	public Map<String, Long> blockedRails() {
		return Map.copyOf(blocked);
	}

	public Map<Long, Hold> holds() {
		return Map.copyOf(holds);
	}

	public Map<Long, Long> stops() {
		return Map.copyOf(stops);
	}

	public Map<Long, Double> trainLimits() {
		return Map.copyOf(trainLimits);
	}

	public Map<Long, Integer> skips() {
		return Map.copyOf(skips);
	}

	/** Drops the vehicle-scoped orders of one vehicle. */
	public void forget(long vehicle) {
		// Rail-keyed orders, route priorities and yield state are left unchanged.
		holds.remove(vehicle);
		skips.remove(vehicle);
		trainLimits.remove(vehicle);
		stops.remove(vehicle);
		customTrips.remove(vehicle);
		startedTrips.remove(vehicle);
		version.incrementAndGet();
	}

	/** 清掉已不存在的车辆的指令（自编路线不做宽限）。 */
	public void retainVehicles(Collection<Long> alive) {
		retainVehicles(alive, Long.MAX_VALUE);
	}

	/** 清掉已不存在的车辆的指令；自编路线按创建时间宽限。 */
	public void retainVehicles(Collection<Long> alive, long now) {
		// The non-short-circuit | makes every map get pruned. A custom trip is dropped only when
		// its vehicle is gone and the trip is older than the grace period: created at 0, it
		// survives at now 20000 and is removed at 31000.
		final boolean changed = holds.keySet().retainAll(alive)
				| skips.keySet().retainAll(alive)
				| trainLimits.keySet().retainAll(alive)
				| stops.keySet().retainAll(alive)
				| customTrips.entrySet().removeIf(entry -> !alive.contains(entry.getKey())
						&& now - entry.getValue().createdAt() > CUSTOM_TRIP_GRACE_MS);
		// Started markers follow the surviving trips; neither this trim nor the yieldDone trim
		// counts toward changed.
		startedTrips.retainAll(customTrips.keySet());
		yieldDone.retainAll(alive);
		if (changed) {
			version.incrementAndGet();
		}
	}

	/** 车辆当前调度状态的位标志。 */
	public int flags(long vehicle, long now) {
		int flags = 0;
		// May remove an expired hold and bump the version as a side effect.
		if (isHeld(vehicle, now)) {
			flags |= FLAG_HELD;
		}
		if (isStopped(vehicle)) {
			flags |= FLAG_STOPPED;
		}
		if (skipIndex(vehicle) >= 0) {
			flags |= FLAG_SKIP;
		}
		if (!Double.isNaN(trainLimitKph(vehicle))) {
			flags |= FLAG_LIMITED;
		}
		if (isCustomTrip(vehicle)) {
			flags |= FLAG_CUSTOM;
		}
		if (isYielding(vehicle)) {
			flags |= FLAG_YIELD;
		}
		return flags;
	}

	/**
	 * Clears every map and set, including custom trips and yield state, then bumps the version
	 * once.
	 */
	public void clear() {
		holds.clear();
		skips.clear();
		trainLimits.clear();
		stops.clear();
		sectionLimits.clear();
		blocked.clear();
		customTrips.clear();
		startedTrips.clear();
		routePriorities.clear();
		yielding.clear();
		yieldDone.clear();
		version.incrementAndGet();
	}

	/** 存档序列化（不含自编路线与避让状态）。 */
	public String toJson() {
		final JsonObject root = new JsonObject();
		final JsonArray holdArray = new JsonArray();
		holds.forEach((vehicle, hold) -> {
			final JsonObject h = new JsonObject();
			// toHexString writes the unsigned form, which parseUnsignedLong in loadJson reads
			// back, so negative ids round-trip.
			h.addProperty("vehicle", Long.toHexString(vehicle));
			h.addProperty("since", hold.since());
			h.addProperty("until", hold.until());
			holdArray.add(h);
		});
		root.add("holds", holdArray);
		root.add("stops", longMap(stops));
		root.add("trainLimits", doubleMap(trainLimits));
		final JsonObject sections = new JsonObject();
		// Rail keys are written as-is, since they are already strings.
		sectionLimits.forEach(sections::addProperty);
		root.add("sectionLimits", sections);
		final JsonObject blocks = new JsonObject();
		blocked.forEach(blocks::addProperty);
		root.add("blocked", blocks);
		final JsonObject prios = new JsonObject();
		routePriorities.forEach((route, priority) -> prios.addProperty(Long.toHexString(route), priority));
		root.add("routePriorities", prios);
		return root.toString();
	}

	public void loadJson(String json) {
		// State is cleared before parsing, so if parsing or a later read throws, the maps stay
		// partly or fully empty.
		clear();
		final JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		if (root.has("holds")) {
			for (final JsonElement element : root.getAsJsonArray("holds")) {
				final JsonObject h = element.getAsJsonObject();
				holds.put(Long.parseUnsignedLong(h.get("vehicle").getAsString(), 16),
						new Hold(h.get("since").getAsLong(), h.get("until").getAsLong()));
			}
		}
		if (root.has("stops")) {
			root.getAsJsonObject("stops").entrySet().forEach(e -> stops.put(Long.parseUnsignedLong(e.getKey(), 16), e.getValue().getAsLong()));
		}
		if (root.has("trainLimits")) {
			root.getAsJsonObject("trainLimits").entrySet().forEach(e -> trainLimits.put(Long.parseUnsignedLong(e.getKey(), 16), e.getValue().getAsDouble()));
		}
		if (root.has("sectionLimits")) {
			root.getAsJsonObject("sectionLimits").entrySet().forEach(e -> sectionLimits.put(e.getKey(), e.getValue().getAsDouble()));
		}
		if (root.has("routePriorities")) {
			// Priorities are loaded without the <= 0 filtering that setRoutePriority applies.
			root.getAsJsonObject("routePriorities").entrySet().forEach(e -> routePriorities.put(Long.parseUnsignedLong(e.getKey(), 16), e.getValue().getAsInt()));
		}
		if (root.has("blocked")) {
			root.getAsJsonObject("blocked").entrySet().forEach(e -> blocked.put(e.getKey(), e.getValue().getAsLong()));
		}
		// A single version bump covers the whole load.
		version.incrementAndGet();
	}

	private static JsonObject longMap(Map<Long, Long> map) {
		final JsonObject object = new JsonObject();
		map.forEach((key, value) -> object.addProperty(Long.toHexString(key), value));
		return object;
	}

	private static JsonObject doubleMap(Map<Long, Double> map) {
		final JsonObject object = new JsonObject();
		map.forEach((key, value) -> object.addProperty(Long.toHexString(key), value));
		return object;
	}

	/**
	 * Dividing km/h by 3600 gives metres per millisecond.
	 */
	private static final double KPH_PER_METERS_PER_MILLISECOND = 3600;
}
