/*
 * Provides static lookups over a vehicle's path: a binary search from a distance to a segment
 * index, and a backward scan for the nearest rail that belongs to a given mechanism group.
 */
package cn.garvelio.rte.mechanism;

import java.util.List;

import org.mtr.core.data.PathData;

public final class MechanismVehicles {
	private MechanismVehicles() {
	}

	//二分定位距离所在的路径段
	public static int indexAt(List<PathData> path, double distance) {
		int lo = 0;
		int hi = path.size() - 1;
		while (lo < hi) {
			final int mid = (lo + hi) >>> 1;
			// The search finds the first segment whose end distance exceeds the given distance.
			// Beyond the end it returns the last index, and an empty path gives 0.
			if (path.get(mid).getEndDistance() <= distance) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		return Math.max(0, lo);
	}

	//从头段向尾回溯，返回首个属于该group的铁路hex，无则返回空串
	public static String railOn(List<PathData> path, int head, String group) {
		for (int i = Math.min(head, path.size() - 1); i >= 0; i--) {
			final String id = path.get(i).getRail().getHexId();
			final Mechanism mechanism = RailScriptRuntime.GATE_INDEX.get(id);
			if (mechanism != null && mechanism.group.equals(group)) {
				return id;
			}
		}
		return "";
	}
}
