/*
 * Guards same-height rail crossings between vehicles. tryEnter grants or refuses entry to a
 * crossing rail and records who holds it. refresh replaces the occupancy table and renews or
 * releases holds. setCrossings swaps in new crossing data. Every method synchronizes on the
 * instance, so the three maps change together.
 */
package cn.garvelio.rte.web.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 跨线联锁（纯逻辑，无 MC 依赖）。
 * 列车进入跨线轨前，若其交叉伙伴轨被他车持有，或本车出口轨被他车占用，即拒绝进入；
 * 获准后本车持有该轨，直到不再占用且不在前方，或从观测中消失超过宽限期。
 */
public final class CrossingInterlock {
	/** 车辆从观测中消失后，其持有的跨线轨保留的宽限时间（毫秒）。 */
	public static final long GRACE_MS = 3_000L;

	/** 单车本 tick 的占用轨道、前方轨道与是否行驶。 */
	public record Presence(Set<String> occupied, Set<String> ahead, boolean moving) {
	}

	/** 轨道 id → 与之同高度交叉的轨道（对称）；无交叉的不入 map。 */
	private Map<String, Set<String>> crossings = Map.of();
	/** 跨线轨 id → (车标识 → 最近确认持有时间 ms)。 */
	private final Map<String, Map<Long, Long>> holds = new HashMap<>();
	/** 车标识 → 本 tick 占用的轨道（由 refresh 更新，供 tryEnter 检查出口轨冲突）。 */
	private final Map<Long, Set<String>> occupied = new HashMap<>();

	public synchronized void setCrossings(Map<String, Set<String>> crossings) {
		// Holds on rails that are no longer crossings are dropped along with the old map.
		this.crossings = Map.copyOf(crossings);
		holds.keySet().retainAll(this.crossings.keySet());
	}

	public synchronized boolean isCrossing(String rail) {
		return crossings.containsKey(rail);
	}

	public synchronized int crossingCount() {
		return crossings.size();
	}

	/**
	 * rail 不是跨线轨时直接放行。
	 * 否则在 ⅰ 交叉伙伴轨被他车持有、或 ⅱ 出口轨被他车占用时拒绝；放行时记录本车对 rail 的持有。
	 */
	public synchronized boolean tryEnter(long ownKey, String rail, List<String> exitRails, long time) {
		Set<String> partners = crossings.get(rail);
		// No hold is recorded for a non-crossing rail.
		if (partners == null) return true;
		// ⅰ
		for (String partner : partners) {
			Map<Long, Long> partnerHolds = holds.get(partner);
			if (partnerHolds != null) {
				for (long holderKey : partnerHolds.keySet()) {
					// A hold by the same vehicle on a partner rail does not block it.
					if (holderKey != ownKey) return false;
				}
			}
		}
		// Occupancy comes from the last refresh call, not from the current call.
		for (Map.Entry<Long, Set<String>> other : occupied.entrySet()) {
			if (other.getKey() == ownKey) continue;
			// ⅱ
			for (String exit : exitRails) {
				if (other.getValue().contains(exit)) return false;
			}
		}
		// A repeated call by the same vehicle only updates its hold time.
		holds.computeIfAbsent(rail, ignored -> new HashMap<>()).put(ownKey, time);
		return true;
	}

	/**
	 * 每 tick 刷新占用表并更新持有：
	 * 车辆仍占用该轨、或行驶中且前方含该轨时续期，否则释放；车辆消失时超过 GRACE_MS 才释放。
	 */
	public synchronized void refresh(Map<Long, Presence> presences, long time) {
		occupied.clear();
		presences.forEach((key, presence) -> occupied.put(key, Set.copyOf(presence.occupied())));
		Iterator<Map.Entry<String, Map<Long, Long>>> intersections = holds.entrySet().iterator();
		while (intersections.hasNext()) {
			Map.Entry<String, Map<Long, Long>> intersection = intersections.next();
			Iterator<Map.Entry<Long, Long>> vehicles = intersection.getValue().entrySet().iterator();
			while (vehicles.hasNext()) {
				Map.Entry<Long, Long> held = vehicles.next();
				Presence presence = presences.get(held.getKey());
				if (presence == null) {
					// An absent vehicle keeps its hold while no more than GRACE_MS has passed
					// since it was last confirmed. If last confirmed at 10000 ms, the hold stays
					// at 12500 and is released at 13001.
					if (time - held.getValue() > GRACE_MS) vehicles.remove();
					continue;
				}
				// && binds tighter than ||, so the hold is renewed if the rail is occupied, or if
				// the vehicle is moving and the rail is ahead.
				if (presence.occupied().contains(intersection.getKey())
						|| presence.moving() && presence.ahead().contains(intersection.getKey())) {
					held.setValue(time);
				} else {
					vehicles.remove();
				}
			}
			// A crossing rail with no holders left is removed, so holds lists only rails that are
			// actually held.
			if (intersection.getValue().isEmpty()) intersections.remove();
		}
	}

}
