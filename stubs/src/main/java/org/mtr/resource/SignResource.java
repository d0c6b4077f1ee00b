// Stand-in for the host's SignResource: one sign of a resource pack, known by its id; default signs are listed first.
package org.mtr.resource;

public final class SignResource {

	public final String signId;
	public final boolean isDefault;

	public SignResource(String signId, boolean isDefault) {
		this.signId = signId;
		this.isDefault = isDefault;
	}
}
