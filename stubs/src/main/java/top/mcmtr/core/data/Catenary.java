// Stand-in for the catenary addon's Catenary: a wire of some type between the anchors of two node blocks.
package top.mcmtr.core.data;

import org.mtr.core.data.Position;

public class Catenary {
	private final Position position1;
	private final Position position2;
	private final CatenaryType catenaryType;

	public Catenary(Position position1, Position position2, OffsetPosition offset1, OffsetPosition offset2, CatenaryType catenaryType) {
		this.position1 = position1;
		this.position2 = position2;
		this.catenaryType = catenaryType;
	}

	/** A wire needs two distinct anchors (node block plus offset). */
	public static boolean verifyPosition(Position position1, Position position2, OffsetPosition offset1, OffsetPosition offset2) {
		return position1.getX() + offset1.x() != position2.getX() + offset2.x()
				|| position1.getY() + offset1.y() != position2.getY() + offset2.y()
				|| position1.getZ() + offset1.z() != position2.getZ() + offset2.z();
	}

	/** Whether both wires join the same two nodes, in either order. */
	public boolean sameNodes(Catenary other) {
		return position1.equals(other.position1) && position2.equals(other.position2) || position1.equals(other.position2) && position2.equals(other.position1);
	}
}
