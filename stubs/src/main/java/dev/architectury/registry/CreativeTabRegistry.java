// Stand-in for Architectury's CreativeTabRegistry: creates creative tabs and appends items to them once the tab is registered.
package dev.architectury.registry;

import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2561;

import java.util.function.Supplier;

public final class CreativeTabRegistry {
	private CreativeTabRegistry() {
	}

	public static class_1761 create(class_2561 title, Supplier<class_1799> icon) {
		return new class_1761(title, icon);
	}

	@SafeVarargs
	public static void append(RegistrySupplier<class_1761> tab, Supplier<? extends class_1935>... items) {
		tab.listen(creativeModeTab -> {
			for (final Supplier<? extends class_1935> item : items) {
				creativeModeTab.append(item);
			}
		});
	}
}
