/*
 * Provides static checks that decide whether a mechanism's rail lets a vehicle through, whether a
 * scripted rotate may start, and which status word to report for a mechanism.
 */
package cn.garvelio.rte.mechanism;

public final class MechanismGate {
	public static final String OK = "ok";
	public static final String TRAIN_CROSSING = "train_crossing";
	public static final String UNKNOWN_RAIL = "unknown_rail";

	private MechanismGate() {
	}

	//true=阻断：锁定、移动中、非激活铁路、非甲板铁路或未对齐；车已在甲板上则不阻断
	public static boolean blocks(Mechanism mechanism, String railHexId, boolean vehicleOnDeck, long nowMillis) {
		// A rail that belongs to no mechanism, or is not among its candidates, is never blocked
		// here.
		if (mechanism == null || railHexId == null || !mechanism.candidates.containsKey(railHexId)) {
			return false;
		}
		if (vehicleOnDeck) {
			return false;
		}
		return mechanism.locked || mechanism.isMoving(nowMillis) || !railHexId.equals(mechanism.activeRailId)
				|| !railHexId.equals(mechanism.deckRailId) || !mechanism.sample(nowMillis).isAligned();
	}

	//机械脚本rotate的原子准入判定
	public static String decideRotate(boolean anyTrainCrossing, boolean railKnown) {
		if (!railKnown) {
			return UNKNOWN_RAIL;
		}
		return anyTrainCrossing ? TRAIN_CROSSING : OK;
	}

	public static String state(Mechanism mechanism, long nowMillis) {
		if (mechanism.isMoving(nowMillis)) {
			return "moving";
		}
		if (mechanism.locked) {
			return "locked";
		}
		// When the mechanism is neither moving nor locked, it reports aligned only if the sampled
		// transform is within tolerance and the active rail is also the deck rail.
		return mechanism.sample(nowMillis).isAligned() && mechanism.activeRailId.equals(mechanism.deckRailId)
				? "aligned" : "misaligned";
	}
}
