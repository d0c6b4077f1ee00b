// Stand-in for Architectury's ParticleProviderRegistry: a particle type's provider made from its sprite set, handed to
// the game's particle engine.
package dev.architectury.registry.client.particle;

import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_310;
import net.minecraft.class_4002;
import net.minecraft.class_5819;
import net.minecraft.class_707;

public final class ParticleProviderRegistry {
	private ParticleProviderRegistry() {
	}

	public static <T extends class_2394> void register(class_2396<T> type, DeferredParticleProvider<T> provider) {
		class_310.method_1551().field_1713.method_3043(type, sprites -> provider.create(new ExtendedSpriteSet() {
			@Override
			public class_1058 method_18138(int age, int lifetime) {
				return sprites.method_18138(age, lifetime);
			}

			@Override
			public class_1058 method_18139(class_5819 random) {
				return sprites.method_18139(random);
			}
		}));
	}

	@FunctionalInterface
	public interface DeferredParticleProvider<T extends class_2394> {
		class_707<T> create(ExtendedSpriteSet spriteSet);
	}

	/** The sprite set handed to a provider. */
	public interface ExtendedSpriteSet extends class_4002 {
	}
}
