// Stand-in for the host rail mod's legacy DataFixer: converts positions to and from the packed block position longs of
// older saves (X in bits 38-63, Z in 12-37, Y in 0-11).
package org.mtr.legacy.data;

import org.mtr.core.data.Position;

public final class DataFixer {

	public static long asLong(Position position) {
		return (position.getX() & 0x3FFFFFFL) << 38 | (position.getZ() & 0x3FFFFFFL) << 12 | position.getY() & 0xFFFL;
	}

	public static Position fromLong(long value) {
		return new Position(value >> 38, value << 52 >> 52, value << 26 >> 38);
	}
}
