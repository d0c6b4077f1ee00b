/*
 * Tracks how long each vehicle has been stopped without dwelling or a dispatcher hold. It turns
 * that, together with hold and rail-block start times supplied by the caller, into alerts once
 * they pass fixed thresholds. observe is fed each round of observations; alerts only reads the
 * state.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 异常告警跟踪：列车停驶、长时间扣车、轨道长时间阻塞。
 * 车辆消失或恢复行驶时清除其停驶记录。
 */
public final class AlertTracker {
	/** 列车停驶告警阈值（毫秒）。 */
	public static final long STALL_THRESHOLD_MS = 60 * 1000L;
	/** 长时间扣车告警阈值（毫秒）。 */
	public static final long LONG_HOLD_THRESHOLD_MS = 5 * 60 * 1000L;
	/** 轨道长时间阻塞告警阈值（毫秒）。 */
	public static final long LONG_BLOCK_THRESHOLD_MS = 30 * 60 * 1000L;

	/** 车辆运动观测（速度/停站/调度扣车状态）。 */
	public record Observation(String id, double speedKph, boolean dwelling, boolean dispatcherHeld) {
	}

	/** 单条异常告警。 */
	public record Alert(String kind, String target, String name, long durationMs) {
	}

	/**
	 * Maps a vehicle id to the time its current stop began, for vehicles stopped in the latest
	 * observe call only.
	 */
	private final Map<String, Long> stoppedSince = new HashMap<>();

	/** 观察本 tick 车辆状态，重置恢复/消失车辆的记录，启动新停车辆记录。 */
	public synchronized void observe(List<Observation> observations, long time) {
		Set<String> present = new HashSet<>();
		for (Observation v : observations) {
			present.add(v.id());
			boolean stopped = v.speedKph() <= 0.0 && !v.dwelling() && !v.dispatcherHeld();
			if (stopped) {
				// putIfAbsent keeps the first stop time, so a stop lasting many ticks is measured
				// from its start.
				stoppedSince.putIfAbsent(v.id(), time);
			} else {
				stoppedSince.remove(v.id());
			}
		}
		// Vehicles absent from this call are dropped, so one that reappears starts timing from
		// scratch.
		stoppedSince.keySet().retainAll(present);
	}

	/** 依据停驶记录、扣车记录及轨道阻塞记录生成告警列表（按持续时长降序）。 */
	public synchronized List<Alert> alerts(Map<String, String> names, Map<String, Long> holdsSince,
	                                       Map<String, Long> blockedSince, long time) {
		List<Alert> alerts = new ArrayList<>();
		stoppedSince.forEach((id, since) -> {
			// Thresholds are inclusive: stopped at 1000 ms and checked at 61000 ms gives 60000 ms,
			// which raises an alert.
			if (time - since >= STALL_THRESHOLD_MS) {
				alerts.add(new Alert("stalled", id, names.getOrDefault(id, ""), time - since));
			}
		});
		holdsSince.forEach((id, since) -> {
			if (time - since >= LONG_HOLD_THRESHOLD_MS) {
				alerts.add(new Alert("long_hold", id, names.getOrDefault(id, ""), time - since));
			}
		});
		blockedSince.forEach((rail, since) -> {
			if (time - since >= LONG_BLOCK_THRESHOLD_MS) {
				alerts.add(new Alert("long_block", rail, "", time - since));
			}
		});
		alerts.sort((a, b) -> Long.compare(b.durationMs, a.durationMs));
		return alerts;
	}

	/** 清空所有跟踪记录。 */
	public synchronized void clear() {
		stoppedSince.clear();
	}
}
