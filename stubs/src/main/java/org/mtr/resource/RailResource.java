// Stand-in for the host rail mod's RailResource: one rail style of a resource pack, known by its id.
package org.mtr.resource;

public class RailResource {
	private final String id;

	public RailResource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** A style id without its direction suffix: "foo_1" and "foo_2" give "foo". */
	public static String getIdWithoutDirection(String style) {
		return style.endsWith("_1") || style.endsWith("_2") ? style.substring(0, style.length() - 2) : style;
	}
}
