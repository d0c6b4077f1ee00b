// Stand-in for the host's LiftResource: one lift style of a resource pack, known by its id.
package org.mtr.resource;

public final class LiftResource {

	private final String id;

	public LiftResource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
