// Stand-in for the host rail mod's QueuedRenderLayer: the passes its queued renders are drawn in.
package org.mtr.render;

public enum QueuedRenderLayer {
	LIGHT, LIGHT_TRANSLUCENT, LIGHT_2, INTERIOR, INTERIOR_TRANSLUCENT, EXTERIOR, EXTERIOR_TRANSLUCENT, LINES, TEXT
}
