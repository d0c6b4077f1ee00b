// Stand-in for the host's OptimizedRendererWrapper: the host's one optimized renderer of the mapping layer (the add-on's
// copy), through which vehicle models are uploaded (between beginReload and finishReload), queued where a graphics
// holder places them, and drawn together at the end of the frame (render).
package org.mtr.resource;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedRenderer;

public final class OptimizedRendererWrapper {

	private final OptimizedRenderer optimizedRenderer = new OptimizedRenderer();

	public void beginReload() {
		optimizedRenderer.beginReload();
	}

	public void finishReload() {
		optimizedRenderer.finishReload();
	}

	/** A null model (not made yet) is not drawn. */
	public void queue(OptimizedModelWrapper modelWrapper, GraphicsHolder graphicsHolder, int light) {
		if (modelWrapper != null) {
			modelWrapper.queue(optimizedRenderer, graphicsHolder, light);
		}
	}

	/** Drops what was queued without drawing it. */
	public void clear() {
		optimizedRenderer.clear();
	}

	public void render() {
		optimizedRenderer.render();
	}
}
