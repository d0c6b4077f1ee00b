// Stand-in for the game's BakedModel (class_1087): a model baked from a pack's model file, with its display transforms.
// The stand-in bakes none from packs (so no model has quads).
package net.minecraft;

public interface class_1087 {
	/** getTransformation */
	class_809 method_4709();
}
