/*
 * Holds the mutable state of one group of rails: the candidate rail poses, which rail is active,
 * on deck and targeted, and a timed animation between two transforms. animate takes the currently
 * sampled pose as the new start, so a retarget in mid-motion continues from wherever the motion
 * had reached. sample then interpolates from start to target until the duration ends, and after
 * that it returns target. setImmediate and finishAnimation jump straight to a pose without any
 * motion.
 */
package cn.garvelio.rte.mechanism;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mechanism {
	public final String group;
	public String scriptId = "";
	//group内child铁道，按hex排序（确定性tie-break）
	public final Map<String, RailPose> candidates = new LinkedHashMap<>();

	public String activeRailId = "";
	public String deckRailId = "";
	public String targetRailId = "";

	public MechanismTransform start = MechanismTransform.IDENTITY;
	public MechanismTransform target = MechanismTransform.IDENTITY;
	public long animStartMillis;
	public long animDurationMillis;
	public boolean easeInOut = true;
	public boolean locked;

	public String stateJson = "{}";

	//接近检测半径（方块）
	public double approachRange = 300.0;

	public Mechanism(String group) {
		this.group = group;
	}

	public List<String> candidateIds() {
		return new ArrayList<>(candidates.keySet());
	}

	public boolean isMoving(long nowMillis) {
		// A duration of zero means there is no animation, and the end instant itself counts as
		// stopped.
		return animDurationMillis > 0 && nowMillis < animStartMillis + animDurationMillis;
	}

	//0..1，cubic smoothstep
	public double progress(long nowMillis) {
		if (animDurationMillis <= 0) {
			return 1.0;
		}
		// Example: start 1000, duration 2000 and now 2000 give t 0.5, which smoothstep leaves at
		// 0.5, while t 0.25 becomes 0.0625 * 2.5 = 0.15625.
		double t = Math.max(0.0, Math.min(1.0, (nowMillis - animStartMillis) / (double) animDurationMillis));
		return easeInOut ? t * t * (3.0 - 2.0 * t) : t;
	}

	public MechanismTransform sample(long nowMillis) {
		if (!isMoving(nowMillis)) {
			return target;
		}
		return start.lerp(target, progress(nowMillis));
	}

	public void setImmediate(MechanismTransform transform) {
		start = transform;
		target = transform;
		animStartMillis = 0;
		animDurationMillis = 0;
	}

	public void animate(MechanismTransform to, long nowMillis, long durationMillis, boolean easeInOut) {
		// This must run before start and the timing fields are overwritten, because sample still
		// reads the old animation.
		start = sample(nowMillis);
		target = to;
		animStartMillis = nowMillis;
		animDurationMillis = Math.max(0, durationMillis);
		this.easeInOut = easeInOut;
	}

	//立即结束动画，停在目标姿态
	public void finishAnimation() {
		start = target;
		animDurationMillis = 0;
	}

	public long remainingMillis(long nowMillis) {
		return isMoving(nowMillis) ? animStartMillis + animDurationMillis - nowMillis : 0;
	}
}
