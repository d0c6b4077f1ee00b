// Stand-in for the game's ObjectiveCriteria (class_274): what an objective counts, whether players may set it, and how
// it is shown (class_275).
package net.minecraft;

public class class_274 {
	public static final class_274 field_1468 = new class_274("dummy", false, class_275.field_1472);
	public static final class_274 field_1462 = new class_274("trigger", false, class_275.field_1472);
	public static final class_274 field_1456 = new class_274("deathCount", false, class_275.field_1472);
	public static final class_274 field_1453 = new class_274("health", true, class_275.field_1471);
	public static final class_274 field_1464 = new class_274("food", true, class_275.field_1472);
	public static final class_274 field_1459 = new class_274("air", true, class_275.field_1472);
	public static final class_274 field_1452 = new class_274("armor", true, class_275.field_1472);
	public static final class_274 field_1465 = new class_274("level", true, class_275.field_1472);
	private final String name;
	private final boolean readOnly;
	private final class_275 renderType;

	private class_274(String name, boolean readOnly, class_275 renderType) {
		this.name = name;
		this.readOnly = readOnly;
		this.renderType = renderType;
	}

	public String method_1225() {
		return name;
	}

	public boolean method_1226() {
		return readOnly;
	}

	public class_275 method_1227() {
		return renderType;
	}

	// Stand-in for ObjectiveCriteria.RenderType (class_275): numbers or hearts.
	public enum class_275 {
		field_1472, field_1471;

		/** By name ("integer" or "hearts"); anything else is integer. */
		public static class_275 method_1229(String name) {
			return "hearts".equals(name) ? field_1471 : field_1472;
		}
	}
}
