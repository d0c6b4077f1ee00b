package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.ClientWorld;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.LivingEntity;
import cn.garvelio.rte.mapping.holder.SpriteProvider;
import cn.garvelio.rte.mapping.mapper.ParticleFactoryExtension;

import dev.architectury.registry.client.particle.ParticleProviderRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The client side of a registry: particle renderers and item model predicates, kept until the
 * game asks for them; the particle renderers are handed to the game as they come.
 */
public final class RegistryClient {
    public final Registry registry;
    public final EventRegistryClient eventRegistryClient = new EventRegistryClient();
    public final Map<ParticleTypeRegistryObject, Function<SpriteProvider, ParticleFactoryExtension>> particleRenderers = new LinkedHashMap<>();
    public final Map<ItemRegistryObject, Map<Identifier, ItemModelPredicate>> itemModelPredicates = new LinkedHashMap<>();

    public RegistryClient(Registry registry) {
        this.registry = registry;
    }

    /** Kept, and handed to the game's particle engine through Architectury. */
    public void registerParticleRenderer(ParticleTypeRegistryObject particleType, Function<SpriteProvider, ParticleFactoryExtension> factory) {
        particleRenderers.put(particleType, factory);
        ParticleProviderRegistry.register(particleType.get().data, spriteSet -> factory.apply(new SpriteProvider(spriteSet)));
    }

    public void registerItemModelPredicate(ItemRegistryObject item, Identifier identifier, ItemModelPredicate predicate) {
        itemModelPredicates.computeIfAbsent(item, key -> new LinkedHashMap<>()).put(identifier, predicate);
    }

    /** The value of an item model property for a stack, held in a world by an entity (both may be null). */
    @FunctionalInterface
    public interface ItemModelPredicate {
        float call(ItemStack itemStack, ClientWorld clientWorld, LivingEntity livingEntity);
    }
}
