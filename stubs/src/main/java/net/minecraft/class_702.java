// Stand-in for the game's ParticleEngine / ParticleManager (class_702): the particle factories by type, with the sprite
// sets of those drawn with sprites (each type's particles/<name>.json in the packs lists its textures, read when the
// factory is registered and again at each resource reload, and laid in the particle atlas); the particles of the client's
// level, made by their type's factory, ticked each client tick and drawn each frame by render type.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_702 implements class_4013 {
	private static final class_2960 PARTICLE_ATLAS = class_2960.method_60656("textures/atlas/particles.png");
	private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
	private final Map<class_2960, class_4090> spriteSets = new LinkedHashMap<>();
	private final Map<class_3999, Queue<class_703>> particles = new LinkedHashMap<>();
	private final Queue<class_703> newParticles = new ConcurrentLinkedQueue<>();

	/** register(type, sprite set factory): the type's sprite set, read from the packs, is handed to the factory. */
	public <T extends class_2394> void method_3043(class_2396<T> type, class_4091<T> factory) {
		final class_4090 sprites = new class_4090();
		spriteSets.put(class_7923.field_41180.method_10221(type), sprites);
		factories.put(type, factory.method_18137(sprites));
		method_14491(class_310.method_1551().method_1478());
	}

	/** onResourceManagerReload: each sprite set's textures from its particle definition, laid side by side in the atlas. */
	@Override
	public void method_14491(class_3300 manager) {
		final Map<class_4090, List<class_2960>> textures = new HashMap<>();
		spriteSets.forEach((id, sprites) -> textures.put(sprites, manager.method_14486(class_2960.method_60655(id.method_12836(), "particles/" + id.method_12832() + ".json")).map(resource -> {
			try (Reader reader = resource.method_43039()) {
				final List<class_2960> list = new ArrayList<>();
				for (final JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
					final class_2960 name = class_2960.method_60654(texture.getAsString());
					list.add(class_2960.method_60655(name.method_12836(), "particle/" + name.method_12832()));
				}
				return list;
			} catch (Exception e) {
				throw new IllegalStateException("Failed to load description for particle " + id, e);
			}
		}).orElse(List.of())));
		final int count = Math.max(1, textures.values().stream().mapToInt(List::size).sum());
		int index = 0;
		for (final Map.Entry<class_4090, List<class_2960>> entry : textures.entrySet()) {
			final List<class_1058> sprites = new ArrayList<>();
			for (final class_2960 texture : entry.getValue()) {
				sprites.add(new class_1058(texture, (float) index / count, (float) ++index / count));
			}
			entry.getKey().method_18838(sprites);
		}
	}

	/** createParticle: a particle of the options' type made by its factory, added; null when the type has none. */
	@SuppressWarnings("unchecked")
	public <T extends class_2394> class_703 method_3056(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		final class_707<T> factory = (class_707<T>) factories.get(options.method_10295());
		final class_703 particle = factory == null ? null : factory.method_3090(options, class_310.method_1551().field_1687, x, y, z, xSpeed, ySpeed, zSpeed);
		if (particle != null) {
			method_3058(particle);
		}
		return particle;
	}

	/** add: joins the particles at the next tick. */
	public void method_3058(class_703 particle) {
		newParticles.add(particle);
	}

	/** tick: each particle ticks and the dead ones go; then the new ones join, by render type. */
	public void method_3057() {
		particles.values().forEach(queue -> {
			queue.forEach(class_703::method_3070);
			queue.removeIf(particle -> !particle.method_3086());
		});
		for (class_703 particle; (particle = newParticles.poll()) != null; ) {
			particles.computeIfAbsent(particle.method_18122(), type -> new ArrayDeque<>()).add(particle);
		}
	}

	/** render: the particles of each render type from the camera, in that type's sheet of the particle atlas. */
	public void method_3049(class_765 lightTexture, class_4184 camera, float tickDelta) {
		final class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
		particles.forEach((sheet, queue) -> {
			if (!queue.isEmpty()) {
				final class_1921 renderType = class_1921.method_24049(sheet.toString().toLowerCase(), class_290.field_1584, class_293.class_5596.field_27379, 256, false, sheet == class_3999.field_17828, new class_1921.class_4688(PARTICLE_ATLAS));
				final class_4588 consumer = buffers.method_23000(renderType);
				queue.forEach(particle -> particle.method_3074(consumer, camera, tickDelta));
				buffers.method_22994(renderType);
			}
		});
	}

	/** SpriteParticleRegistration: makes a type's factory from its sprite set. */
	@FunctionalInterface
	public interface class_4091<T extends class_2394> {
		class_707<T> method_18137(class_4002 sprites);
	}

	/** MutableSpriteSet: a type's sprites, set at each load. */
	static final class class_4090 implements class_4002 {
		private List<class_1058> sprites = List.of();

		/** rebind */
		void method_18838(List<class_1058> sprites) {
			this.sprites = List.copyOf(sprites);
		}

		@Override
		public class_1058 method_18138(int age, int lifetime) {
			return sprites.get(age * (sprites.size() - 1) / lifetime);
		}

		@Override
		public class_1058 method_18139(class_5819 random) {
			return sprites.get(random.method_43048(sprites.size()));
		}
	}
}
