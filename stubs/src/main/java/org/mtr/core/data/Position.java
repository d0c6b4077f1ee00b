// Stand-in for the host rail mod's Position: an integer block position, ordered by x, then y, then z.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public class Position implements SerializedDataBase, Comparable<Position> {

	private long x;
	private long y;
	private long z;

	public Position(long x, long y, long z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Position(ReaderBase readerBase) {
		updateData(readerBase);
	}

	public long getX() {
		return x;
	}

	public long getY() {
		return y;
	}

	public long getZ() {
		return z;
	}

	public Position offset(long x, long y, long z) {
		return new Position(this.x + x, this.y + y, this.z + z);
	}

	public Position offset(Position position) {
		return offset(position.x, position.y, position.z);
	}

	public long distManhattan(Position position) {
		return Math.abs(x - position.x) + Math.abs(y - position.y) + Math.abs(z - position.z);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		readerBase.unpackLong("x", value -> x = value);
		readerBase.unpackLong("y", value -> y = value);
		readerBase.unpackLong("z", value -> z = value);
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeLong("x", x);
		writerBase.writeLong("y", y);
		writerBase.writeLong("z", z);
	}

	@Override
	public int compareTo(Position position) {
		return x != position.x ? Long.compare(x, position.x) : y != position.y ? Long.compare(y, position.y) : Long.compare(z, position.z);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof Position position && x == position.x && y == position.y && z == position.z;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(x * 31 * 31 + y * 31 + z);
	}

	@Override
	public String toString() {
		return String.format("%s,%s,%s", x, y, z);
	}
}
