/*
 * Queues the mod's items, blocks, block entity types, sound events, particle types and creative
 * tabs in one Architectury deferred register per game registry, and hooks commands into the
 * server's command registration event. Each register method wraps the caller's factory in a
 * supplier that runs only when the game registry is filled, turning holder types into raw game
 * types on the way. It returns a registry object that resolves the entry on get. The private
 * register method owns the map of deferred registers that init walks.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Item;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;
import cn.garvelio.rte.mapping.mapper.BlockItemExtension;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Registers the mod's game objects, commands and event listeners through Architectury. Objects
 * are only queued here; they reach the game registries when init runs, so call it once after
 * every register call.
 */
public class Registry {
    public final EventRegistry eventRegistry = new EventRegistry();
    /**
     * One deferred register per registry key, kept in first-use order. Each is created with the
     * namespace of the first identifier registered to that registry, and later entries of that
     * registry go through it too.
     */
    private final Map<class_5321<?>, DeferredRegister<?>> deferredRegisters = new LinkedHashMap<>();

    /**
     * Each command is added to the dispatcher whenever the server builds its commands.
     */
    public void registerCommand(String command, Consumer<CommandBuilder<?>> buildCommand) {
        // The listener runs each time the event fires, so buildCommand runs again on every
        // registration and must be able to build the same tree again; a fresh root literal is made
        // per run.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> {
            final LiteralArgumentBuilder<class_2168> literalArgumentBuilder = class_2170.method_9247(command);
            buildCommand.accept(new CommandBuilder<>(literalArgumentBuilder));
            dispatcher.register(literalArgumentBuilder);
        });
    }

    public ItemRegistryObject registerItem(Identifier identifier, Function<ItemSettings, Item> function, CreativeModeTabHolder... creativeModeTabHolders) {
        // The function runs inside the supplier, only when the item registry is filled, with a new
        // ItemSettings; the holder's data is the raw item registered.
        final RegistrySupplier<class_1792> item = register(class_7924.field_41197, identifier, () -> function.apply(new ItemSettings()).data);
        addToTabs(item, creativeModeTabHolders);
        return new ItemRegistryObject(item);
    }

    /**
     * The block item shares the block's identifier.
     */
    public BlockRegistryObject registerBlockWithBlockItem(Identifier identifier, Supplier<Block> supplier, BiFunction<Block, ItemSettings, BlockItemExtension> function, CreativeModeTabHolder... creativeModeTabHolders) {
        final RegistrySupplier<class_2248> block = register(class_7924.field_41254, identifier, () -> supplier.get().data);
        // The item's supplier calls block.get(), so the item can only be built once the block has
        // been registered.
        final RegistrySupplier<class_1792> item = register(class_7924.field_41197, identifier, () -> function.apply(new Block(block.get()), new ItemSettings()));
        addToTabs(item, creativeModeTabHolders);
        return new BlockRegistryObject(block);
    }

    /**
     * The blocks are resolved only when the type is built, so they may be registered later in the
     * same init.
     */
    @SafeVarargs
    public final <T extends BlockEntityExtension> BlockEntityTypeRegistryObject<T> registerBlockEntityType(Identifier identifier, BiFunction<BlockPos, BlockState, T> function, Supplier<Block>... blockSuppliers) {
        // The block suppliers are read in the order given and unwrapped to raw blocks; with none
        // given the array is empty.
        return new BlockEntityTypeRegistryObject<>(register(class_7924.field_41255, identifier, () -> {
            final class_2248[] blocks = new class_2248[blockSuppliers.length];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = blockSuppliers[i].get().data;
            }
            // Each time a block entity is created, its raw position and state are wrapped in
            // holders before function is called.
            return class_2591.class_2592.method_20528((pos, state) -> function.apply(new BlockPos(pos), new BlockState(state)), blocks).method_11034(null);
        }));
    }

    public SoundEventRegistryObject registerSoundEvent(Identifier identifier) {
        return new SoundEventRegistryObject(register(class_7924.field_41225, identifier, () -> class_3414.method_47908(identifier.data)));
    }

    public ParticleTypeRegistryObject registerParticleType(Identifier identifier, boolean alwaysShow) {
        // A new anonymous subclass instance is made on the supplier call, carrying alwaysShow.
        return new ParticleTypeRegistryObject(register(class_7924.field_41210, identifier, () -> new class_2400(alwaysShow) {
        }));
    }

    /**
     * The tab title is the translation key itemGroup.namespace.path.
     */
    public CreativeModeTabHolder createCreativeModeTabHolder(Identifier identifier, Supplier<ItemStack> iconSupplier) {
        // Example: identifier rte:main gives the key itemGroup.rte.main. The icon supplier is not
        // called here, so the icon stack is made only when the tab asks for it.
        final RegistrySupplier<class_1761> creativeModeTab = register(class_7924.field_44688, identifier, () -> CreativeTabRegistry.create(
                class_2561.method_43471(String.format("itemGroup.%s.%s", identifier.data.method_12836(), identifier.data.method_12832())),
                () -> iconSupplier.get().data
        ));
        return new CreativeModeTabHolder(identifier.data, creativeModeTab);
    }

    /**
     * Hands every queued object to the game registries, in the order the registries were first used.
     */
    public void init() {
        deferredRegisters.values().forEach(DeferredRegister::register);
    }

    private static void addToTabs(RegistrySupplier<class_1792> item, CreativeModeTabHolder... creativeModeTabHolders) {
        for (final CreativeModeTabHolder creativeModeTabHolder : creativeModeTabHolders) {
            // With no holders given the item joins no tab; the same holder given twice calls
            // append twice.
            CreativeTabRegistry.append(creativeModeTabHolder.creativeModeTab, item);
        }
    }

    @SuppressWarnings("unchecked")
    private <T, U extends T> RegistrySupplier<U> register(class_5321<class_2378<T>> registryKey, Identifier identifier, Supplier<U> supplier) {
        // The unchecked cast holds because each map value was created by DeferredRegister.create
        // for exactly its key, whose type fixes T.
        final DeferredRegister<T> deferredRegister = (DeferredRegister<T>) deferredRegisters.computeIfAbsent(registryKey, key -> DeferredRegister.create(identifier.data.method_12836(), registryKey));
        // The supplier is stored, not run; the returned supplier resolves the entry once the
        // register has been handed to the game.
        return deferredRegister.register(identifier.data, supplier);
    }
}
