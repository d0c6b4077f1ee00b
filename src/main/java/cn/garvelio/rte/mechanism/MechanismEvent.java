/*
 * Records a train event of one of four types, with its distance and rail.
 */
package cn.garvelio.rte.mechanism;

public record MechanismEvent(Type type, long trainId, double distance, String rail) {
	public enum Type { APPROACH, ENTER, LEAVE, STOP }
}
