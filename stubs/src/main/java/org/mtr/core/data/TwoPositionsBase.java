// Stand-in for the host rail mod's TwoPositionsBase: data spanning two block positions, identified by them in either
// order.
package org.mtr.core.data;

import org.mtr.core.serializer.SerializedDataBase;

public abstract class TwoPositionsBase implements SerializedDataBase {

	protected abstract Position getPosition1();

	protected abstract Position getPosition2();

	public final Position getOrderedPosition1() {
		return getPosition1().compareTo(getPosition2()) <= 0 ? getPosition1() : getPosition2();
	}

	public final Position getOrderedPosition2() {
		return getPosition1().compareTo(getPosition2()) <= 0 ? getPosition2() : getPosition1();
	}

	public String getHexId() {
		return getHexId(getOrderedPosition1(), getOrderedPosition2());
	}

	public boolean containsPos(Position position) {
		return getPosition1().equals(position) || getPosition2().equals(position);
	}

	public static String getHexId(Position position1, Position position2) {
		final Position first = position1.compareTo(position2) <= 0 ? position1 : position2;
		final Position second = first == position1 ? position2 : position1;
		return String.format("%X-%X-%X-%X-%X-%X", first.getX(), first.getY(), first.getZ(), second.getX(), second.getY(), second.getZ());
	}
}
