// Stand-in for the host rail mod's SavedRailBase: a platform or siding lying on one rail, inside an area (station or
// depot), with a dwell time.
package org.mtr.core.data;

import org.mtr.core.generated.data.SavedRailBaseSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;

public abstract class SavedRailBase<T extends SavedRailBase<T, U>, U extends AreaBase<U, T>> extends SavedRailBaseSchema {

	public U area;
	protected long dwellTime = 20000;

	protected SavedRailBase(Position position1, Position position2, TransportMode transportMode, Data data) {
		super(position1, position2, transportMode, data);
	}

	protected SavedRailBase(ReaderBase readerBase, Data data) {
		super(readerBase, data);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		super.updateData(readerBase);
		readerBase.unpackLong("dwellTime", value -> dwellTime = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		super.serializeData(writerBase);
		writerBase.writeLong("dwellTime", dwellTime);
	}

	public Position getPosition1() {
		return position1;
	}

	public Position getPosition2() {
		return position2;
	}

	public Position getOrderedPosition1() {
		return position1.compareTo(position2) <= 0 ? position1 : position2;
	}

	public Position getOrderedPosition2() {
		return position1.compareTo(position2) <= 0 ? position2 : position1;
	}

	public Position getOtherPosition(Position position) {
		return position.equals(position1) ? position2 : position1;
	}

	public boolean containsPos(Position position) {
		return position1.equals(position) || position2.equals(position);
	}

	public long getDwellTime() {
		return dwellTime;
	}

	public void setDwellTime(long dwellTime) {
		this.dwellTime = dwellTime;
	}

	/**
	 * The length of the rail between the two ends, found in the data this object belongs to.
	 */
	public double getRailLength() {
		final Rail rail = data == null ? null : data.getRail(position1, position2);
		return rail == null ? position1.distManhattan(position2) : rail.railMath.getLength();
	}

	public boolean isInvalidSavedRail() {
		return data != null && data.getRail(position1, position2) == null;
	}
}
