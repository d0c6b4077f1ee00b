// Stand-in for the host rail mod's StoredMatrixTransformations: the transformations queued for one draw (applied in
// order to a pose stack by transform), and whether the draw is placed with the default (camera) offset.
package org.mtr.render;

import net.minecraft.class_4587;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;

public class StoredMatrixTransformations {
	private final boolean useDefaultOffset;
	private final ObjectArrayList<Consumer<class_4587>> transformations = new ObjectArrayList<>();
	/** Where the draw starts: the host translates by it before the queued transformations; the stand-in's start at 0. */
	private final double initialTranslateX = 0, initialTranslateZ = 0;

	/** No transformations, placed without the default offset. */
	public StoredMatrixTransformations() {
		this(false);
	}

	public StoredMatrixTransformations(boolean useDefaultOffset) {
		this.useDefaultOffset = useDefaultOffset;
	}

	public void add(Consumer<class_4587> transformation) {
		transformations.add(transformation);
	}

	/** The same transformations, to add more to. */
	public StoredMatrixTransformations copy() {
		final StoredMatrixTransformations storedMatrixTransformations = new StoredMatrixTransformations(useDefaultOffset);
		storedMatrixTransformations.transformations.addAll(transformations);
		return storedMatrixTransformations;
	}

	public void transform(class_4587 matrixStack) {
		transformations.forEach(transformation -> transformation.accept(matrixStack));
	}
}
