// Stand-in for the vehicle-scripting add-on's Matrices (com.lx862.mtrscripting.core.util.Matrices): the stack of the
// host's stored transformations that a script draws with; the top entry is the one in use. The add-on is used by the mod
// only where it is present (JcmMatricesLegacyMixin adds the older scripts' setIdentity).
package com.lx862.mtrscripting.core.util;

import org.mtr.render.StoredMatrixTransformations;

import java.util.Stack;

public class Matrices {
	private final Stack<StoredMatrixTransformations> storedMatrixTransformations = new Stack<>();

	public Matrices() {
		storedMatrixTransformations.push(new StoredMatrixTransformations());
	}

	public void pushPose() {
		storedMatrixTransformations.push(new StoredMatrixTransformations());
	}

	public void popPose() {
		storedMatrixTransformations.pop();
	}

	/** The transformations in use (the top entry). */
	public StoredMatrixTransformations last() {
		return storedMatrixTransformations.peek();
	}
}
