// Stand-in for the game's BlockPos (class_2338): a block position, its neighbours and the game's packing into a long
// (26 bits x, 26 bits z, 12 bits y).
package net.minecraft;

/**
 * Models a block position with neighbour offsets, turns about the vertical axis and the game's
 * 64-bit packing. The nested class_2339 overrides only method_10103 and method_10062. So on a
 * class_2339, a zero step through method_10069, any offset built on it, or method_10070 with
 * field_11467, returns the mutable object itself rather than a copy. The game's MutableBlockPos
 * overrides these methods to return an immutable copy.
 */
public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public class_2338(class_2382 v) {
		this(v.method_10263(), v.method_10264(), v.method_10260());
	}

	/** The block containing the point. */
	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static long method_10064(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
	}

	public static class_2338 method_10092(long packed) {
		return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	public static long method_10096(long packed, int x, int y, int z) {
		final class_2338 pos = method_10092(packed);
		return method_10064(pos.method_10263() + x, pos.method_10264() + y, pos.method_10260() + z);
	}

	public static long method_10060(long packed, class_2350 direction) {
		return method_10096(packed, direction.method_10148(), direction.method_10164(), direction.method_10165());
	}

	/** Clears the low four bits of y: the packed position of the bottom of its 16-block section column. */
	public static long method_10091(long packed) {
		return packed & -16L;
	}

	public long method_10063() {
		return method_10064(method_10263(), method_10264(), method_10260());
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2338 method_10069(int x, int y, int z) {
		return x == 0 && y == 0 && z == 0 ? this : new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
	}

	public class_2338 method_10081(class_2382 v) {
		return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
	}

	public class_2338 method_10059(class_2382 v) {
		return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260());
	}

	public class_2338 method_10079(class_2350 direction, int n) {
		return method_10069(direction.method_10148() * n, direction.method_10164() * n, direction.method_10165() * n);
	}

	public class_2338 method_10093(class_2350 direction) {
		return method_10079(direction, 1);
	}

	public class_2338 method_30513(class_2350.class_2351 axis, int n) {
		return method_10069(axis.method_10173(n, 0, 0), axis.method_10173(0, n, 0), axis.method_10173(0, 0, n));
	}

	public class_2338 method_10084() {
		return method_10079(class_2350.field_11036, 1);
	}

	public class_2338 method_10086(int n) {
		return method_10079(class_2350.field_11036, n);
	}

	public class_2338 method_10074() {
		return method_10079(class_2350.field_11033, 1);
	}

	public class_2338 method_10087(int n) {
		return method_10079(class_2350.field_11033, n);
	}

	public class_2338 method_10095() {
		return method_10079(class_2350.field_11043, 1);
	}

	public class_2338 method_10076(int n) {
		return method_10079(class_2350.field_11043, n);
	}

	public class_2338 method_10072() {
		return method_10079(class_2350.field_11035, 1);
	}

	public class_2338 method_10077(int n) {
		return method_10079(class_2350.field_11035, n);
	}

	public class_2338 method_10067() {
		return method_10079(class_2350.field_11039, 1);
	}

	public class_2338 method_10088(int n) {
		return method_10079(class_2350.field_11039, n);
	}

	public class_2338 method_10078() {
		return method_10079(class_2350.field_11034, 1);
	}

	public class_2338 method_10089(int n) {
		return method_10079(class_2350.field_11034, n);
	}

	/** Turns about the vertical axis through the origin. */
	public class_2338 method_10070(class_2470 rotation) {
		final int x = method_10263(), y = method_10264(), z = method_10260();
		return switch (rotation) {
			case field_11467 -> this;
			case field_11463 -> new class_2338(-z, y, x);
			case field_11464 -> new class_2338(-x, y, -z);
			case field_11465 -> new class_2338(z, y, -x);
		};
	}

	public class_2338 method_10075(class_2382 v) {
		return new class_2338(method_10259(v));
	}

	/** MutableBlockPos: one position object moved around, as loops over blocks use it. */
	public static class class_2339 extends class_2338 {
		public class_2339() {
			super(0, 0, 0);
		}

		/** set */
		public class_2339 method_10103(int x, int y, int z) {
			method_20787(x);
			method_10099(y);
			method_20788(z);
			return this;
		}

		@Override
		public class_2338 method_10062() {
			return new class_2338(method_10263(), method_10264(), method_10260());
		}
	}
}
