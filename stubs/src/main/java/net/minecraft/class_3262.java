// Stand-in for the game's PackResources / ResourcePack (class_3262): one resource pack, named by its id.
package net.minecraft;

public interface class_3262 {
	/** The stand-in's one pack: the class path. */
	class_3262 CLASSPATH = () -> "classpath";

	String method_14409();
}
