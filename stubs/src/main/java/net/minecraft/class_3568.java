// Stand-in for the game's LevelLightEngine / LightingProvider (class_3568): there is no light engine here; every section
// counts as lit and ready.
package net.minecraft;

public class class_3568 {
	public boolean method_51559(long sectionPos) {
		return true;
	}
}
