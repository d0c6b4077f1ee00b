// Stand-in for the host rail mod's StoredMatrixTransformations: the transformations queued for one draw. The host's
// renderer is not stood in, so it holds only whether the draw is placed with the default (camera) offset.
package org.mtr.render;

public class StoredMatrixTransformations {
	private final boolean useDefaultOffset;
	/** Where the draw starts: the host translates by it before the queued transformations; the stand-in's start at 0. */
	private final double initialTranslateX = 0, initialTranslateZ = 0;

	/** No transformations, placed without the default offset. */
	public StoredMatrixTransformations() {
		this(false);
	}

	public StoredMatrixTransformations(boolean useDefaultOffset) {
		this.useDefaultOffset = useDefaultOffset;
	}
}
