// Stand-in for the host rail mod's StoredMatrixTransformations: the transformations queued for one draw (applied in
// order to a graphics holder's pose stack by transform, after the translation to where the draw starts), and whether the
// draw is placed with the default (camera) offset.
package org.mtr.render;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;

public class StoredMatrixTransformations {
	private final boolean useDefaultOffset;
	private final ObjectArrayList<Consumer<GraphicsHolder>> transformations = new ObjectArrayList<>();
	/** Where the draw starts: translated by before the queued transformations. */
	private final double initialTranslateX, initialTranslateY, initialTranslateZ;

	/** No transformations, placed without the default offset. */
	public StoredMatrixTransformations() {
		this(false);
	}

	public StoredMatrixTransformations(boolean useDefaultOffset) {
		this(useDefaultOffset, 0, 0, 0);
	}

	/** Starting at that place, placed with the default offset. */
	public StoredMatrixTransformations(double x, double y, double z) {
		this(true, x, y, z);
	}

	private StoredMatrixTransformations(boolean useDefaultOffset, double x, double y, double z) {
		this.useDefaultOffset = useDefaultOffset;
		initialTranslateX = x;
		initialTranslateY = y;
		initialTranslateZ = z;
	}

	public void add(Consumer<GraphicsHolder> transformation) {
		transformations.add(transformation);
	}

	/** The same transformations, to add more to. */
	public StoredMatrixTransformations copy() {
		final StoredMatrixTransformations storedMatrixTransformations = new StoredMatrixTransformations(useDefaultOffset, initialTranslateX, initialTranslateY, initialTranslateZ);
		storedMatrixTransformations.transformations.addAll(transformations);
		return storedMatrixTransformations;
	}

	public void transform(GraphicsHolder graphicsHolder) {
		graphicsHolder.translate(initialTranslateX, initialTranslateY, initialTranslateZ);
		transformations.forEach(transformation -> transformation.accept(graphicsHolder));
	}
}
