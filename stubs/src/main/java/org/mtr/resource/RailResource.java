// Stand-in for the host rail mod's RailResource: one rail style of a resource pack, known by its id. The stand-in draws
// no rail models, so preloading has nothing to read ahead.
package org.mtr.resource;

public class RailResource {
	private final String id;
	public final boolean shouldPreload = false;

	public RailResource(String id) {
		this.id = id;
	}

	public void preload() {
	}

	public String getId() {
		return id;
	}

	/** A style id without its direction suffix: "foo_1" and "foo_2" give "foo". */
	public static String getIdWithoutDirection(String style) {
		return style.endsWith("_1") || style.endsWith("_2") ? style.substring(0, style.length() - 2) : style;
	}
}
