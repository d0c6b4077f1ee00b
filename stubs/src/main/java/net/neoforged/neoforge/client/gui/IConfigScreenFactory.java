// Stand-in for NeoForge's IConfigScreenFactory: the extension point by which the mods list opens a mod's config screen
// (from the mod's container and the screen to return to).
package net.neoforged.neoforge.client.gui;

import net.minecraft.class_437;
import net.neoforged.fml.ModContainer;

@FunctionalInterface
public interface IConfigScreenFactory {
	class_437 createScreen(ModContainer container, class_437 modListScreen);
}
