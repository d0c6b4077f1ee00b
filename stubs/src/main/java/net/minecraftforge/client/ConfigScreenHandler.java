// Stand-in for Forge's ConfigScreenHandler: ConfigScreenFactory, the extension point by which the mods list opens a
// mod's config screen (from the client and the screen to return to).
package net.minecraftforge.client;

import net.minecraft.class_310;
import net.minecraft.class_437;

import java.util.function.BiFunction;

public final class ConfigScreenHandler {
	private ConfigScreenHandler() {
	}

	public record ConfigScreenFactory(BiFunction<class_310, class_437, class_437> screenFunction) {
	}
}
