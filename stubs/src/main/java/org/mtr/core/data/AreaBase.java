// Stand-in for the host rail mod's AreaBase: a rectangular area (station or depot) holding the platforms or sidings
// inside it.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

public abstract class AreaBase<T extends AreaBase<T, U>, U extends SavedRailBase<U, T>> extends NameColorDataBase {

	protected Position position1 = new Position(0, 0, 0);
	protected Position position2 = new Position(0, 0, 0);
	public final ObjectArraySet<U> savedRails = new ObjectArraySet<>();

	protected AreaBase(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	protected AreaBase(ReaderBase readerBase, Data data) {
		super(readerBase, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.unpackChild("position1", child -> position1 = new Position(child));
		readerBase.unpackChild("position2", child -> position2 = new Position(child));
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		position1.serializeData(writerBase.writeChild("position1"));
		position2.serializeData(writerBase.writeChild("position2"));
	}

	public void setCorners(Position position1, Position position2) {
		this.position1 = position1;
		this.position2 = position2;
	}

	public Position getCorner1() {
		return position1;
	}

	public Position getCorner2() {
		return position2;
	}

	public boolean isValid() {
		return !position1.equals(position2);
	}

	public long getMinX() {
		return Math.min(position1.getX(), position2.getX());
	}

	public long getMaxX() {
		return Math.max(position1.getX(), position2.getX());
	}

	public long getMinY() {
		return Math.min(position1.getY(), position2.getY());
	}

	public long getMaxY() {
		return Math.max(position1.getY(), position2.getY());
	}

	public long getMinZ() {
		return Math.min(position1.getZ(), position2.getZ());
	}

	public long getMaxZ() {
		return Math.max(position1.getZ(), position2.getZ());
	}

	public boolean inArea(Position position) {
		return isBetween(position.getX(), position1.getX(), position2.getX()) && isBetween(position.getZ(), position1.getZ(), position2.getZ());
	}

	private static boolean isBetween(long value, long value1, long value2) {
		return value >= Math.min(value1, value2) && value <= Math.max(value1, value2);
	}
}
