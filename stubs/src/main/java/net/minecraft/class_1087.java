// Stand-in for the game's BakedModel (class_1087): a model baked from a pack's model file. The stand-in bakes none.
package net.minecraft;

public interface class_1087 {
}
