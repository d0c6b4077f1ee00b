// Stand-in for the game's CreativeModeTabs under the names Forge (SRG f_256869_) and NeoForge (Mojang) code uses: the
// same tab keys as the intermediary class_7706.
package net.minecraft.world.item;

import net.minecraft.class_1761;
import net.minecraft.class_5321;
import net.minecraft.class_7706;

public final class CreativeModeTabs {
	public static final class_5321<class_1761> TOOLS_AND_UTILITIES = class_7706.field_41060;
	public static final class_5321<class_1761> f_256869_ = TOOLS_AND_UTILITIES;

	private CreativeModeTabs() {
	}
}
