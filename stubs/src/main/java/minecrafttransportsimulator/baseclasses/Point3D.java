// Stand-in for the vehicle mod's Point3D (minecrafttransportsimulator.baseclasses.Point3D, Immersive Vehicles): a point
// or offset in the world.
package minecrafttransportsimulator.baseclasses;

public class Point3D {
	public double x;
	public double y;
	public double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
