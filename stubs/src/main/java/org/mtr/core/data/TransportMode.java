// Stand-in for the host rail mod's TransportMode: the kinds of vehicle a rail network carries.
package org.mtr.core.data;

public enum TransportMode {
	TRAIN(Integer.MAX_VALUE, false, true, true), BOAT(1, false, false, false), CABLE_CAR(1, true, true, true), AIRPLANE(1, false, true, true);

	public final int maxLength;
	public final boolean continuousMovement;
	public final boolean hasPitchAscending;
	public final boolean hasPitchDescending;

	TransportMode(int maxLength, boolean continuousMovement, boolean hasPitchAscending, boolean hasPitchDescending) {
		this.maxLength = maxLength;
		this.continuousMovement = continuousMovement;
		this.hasPitchAscending = hasPitchAscending;
		this.hasPitchDescending = hasPitchDescending;
	}
}
