// Stand-in for the host rail mod's Oscillation: the sway of a vehicle's body about its direction of travel, in degrees,
// a damped swing that each change of speed starts.
package org.mtr.client;

public class Oscillation {
	private double amount;
	private double velocity;
	private double lastSpeed;

	/** Advances the swing by the time since the last frame, with the vehicle's speed now. */
	public void tick(double speed, long millisElapsed) {
		velocity += (speed - lastSpeed) * 100 - amount * millisElapsed / 100D;
		velocity *= Math.max(0, 1 - millisElapsed / 500D);
		amount += velocity * millisElapsed / 1000D;
		lastSpeed = speed;
	}

	public double getAmount() {
		return amount;
	}
}
