// Stand-in for the game's HolderLookup (class_7225); only its Provider (class_7874), handed to block entity saving, is used.
package net.minecraft;

public interface class_7225<T> {
	// Stand-in for HolderLookup.Provider: the registries a save may look names up in; the stand-in's registries are global.
	interface class_7874 {
		class_7874 EMPTY = new class_7874() {
		};
	}
}
