// Stand-in for the game's AABB (class_238): an axis-aligned box, min corner inclusive and max corner exclusive.
package net.minecraft;

public class class_238 {
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2);
		field_1322 = Math.min(y1, y2);
		field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2);
		field_1325 = Math.max(y1, y2);
		field_1324 = Math.max(z1, z2);
	}

	public class_238(class_243 a, class_243 b) {
		this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
	}

	/** The unit cube of that block. */
	public class_238(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
	}

	/** union: the box holding both. */
	public class_238 method_991(class_238 o) {
		return new class_238(Math.min(field_1323, o.field_1323), Math.min(field_1322, o.field_1322), Math.min(field_1321, o.field_1321), Math.max(field_1320, o.field_1320), Math.max(field_1325, o.field_1325), Math.max(field_1324, o.field_1324));
	}

	/** expandTowards: the box stretched toward the vector, each side grown in the direction the vector goes. */
	public class_238 method_18804(class_243 v) {
		return new class_238(field_1323 + Math.min(0, v.field_1352), field_1322 + Math.min(0, v.field_1351), field_1321 + Math.min(0, v.field_1350), field_1320 + Math.max(0, v.field_1352), field_1325 + Math.max(0, v.field_1351), field_1324 + Math.max(0, v.field_1350));
	}

	/** move */
	public class_238 method_989(double x, double y, double z) {
		return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	/** inflate */
	public class_238 method_1014(double d) {
		return new class_238(field_1323 - d, field_1322 - d, field_1321 - d, field_1320 + d, field_1325 + d, field_1324 + d);
	}

	public static class_238 method_29968(class_243 v) {
		return new class_238(v.field_1352, v.field_1351, v.field_1350, v.field_1352 + 1, v.field_1351 + 1, v.field_1350 + 1);
	}

	public boolean method_1003(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return field_1323 < maxX && field_1320 > minX && field_1322 < maxY && field_1325 > minY && field_1321 < maxZ && field_1324 > minZ;
	}

	public boolean method_994(class_238 o) {
		return method_1003(o.field_1323, o.field_1322, o.field_1321, o.field_1320, o.field_1325, o.field_1324);
	}

	public boolean method_993(class_243 a, class_243 b) {
		return method_994(new class_238(a, b));
	}

	public boolean method_1008(double x, double y, double z) {
		return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324;
	}

	public boolean method_1006(class_243 v) {
		return method_1008(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_238 method_996(class_2338 pos) {
		return new class_238(field_1323 + pos.method_10263(), field_1322 + pos.method_10264(), field_1321 + pos.method_10260(), field_1320 + pos.method_10263(), field_1325 + pos.method_10264(), field_1324 + pos.method_10260());
	}

	public class_243 method_1005() {
		return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
	}

	public boolean method_1013() {
		return Double.isNaN(field_1323) || Double.isNaN(field_1322) || Double.isNaN(field_1321) || Double.isNaN(field_1320) || Double.isNaN(field_1325) || Double.isNaN(field_1324);
	}

	@Override
	public boolean equals(Object o) {
		// Compares bounds with ==, so 0.0 and -0.0 count as equal and a box holding NaN never
		// equals even itself. The game's box checks identity first and then compares each bound
		// with Double.compare, so there -0.0 differs from 0.0 and a box always equals itself.
		return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321 && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
	}
}
