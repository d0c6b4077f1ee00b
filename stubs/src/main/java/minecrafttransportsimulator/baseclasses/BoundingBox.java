// Stand-in for the vehicle mod's BoundingBox (minecrafttransportsimulator.baseclasses.BoundingBox, Immersive Vehicles):
// a box by its centre and half-extents; a world's collision update fills the blocks it touches and how deep it is in them.
package minecrafttransportsimulator.baseclasses;

import java.util.ArrayList;
import java.util.List;

public class BoundingBox {
	public final Point3D globalCenter;
	public double widthRadius;
	public double heightRadius;
	public double depthRadius;
	public final List<Point3D> collidingBlockPositions = new ArrayList<>();
	public final Point3D currentCollisionDepth = new Point3D(0, 0, 0);

	public BoundingBox(Point3D center, double widthRadius, double heightRadius, double depthRadius) {
		this.globalCenter = center;
		this.widthRadius = widthRadius;
		this.heightRadius = heightRadius;
		this.depthRadius = depthRadius;
	}
}
