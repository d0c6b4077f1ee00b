// Stand-in for the host's ObjectResource: one decoration object of a resource pack, known by its id. The stand-in
// draws no object models, so preloading has nothing to read ahead.
package org.mtr.resource;

public final class ObjectResource {

	private final String id;
	public final boolean shouldPreload;

	public ObjectResource(String id, boolean shouldPreload) {
		this.id = id;
		this.shouldPreload = shouldPreload;
	}

	public String getId() {
		return id;
	}

	public void preload() {
	}
}
