// Stand-in for the occlusion-culling library that the host rail mod shades (util.Vec3d): a point.
package org.mtr.libraries.com.logisticscraft.occlusionculling.util;

public class Vec3d {
	public double x, y, z;

	public Vec3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
