// Stand-in for the game's BlockEntityType under its Mojang name, as Forge code names it: the same class as the
// intermediary class_2591, which implements it.
package net.minecraft.world.level.block.entity;

public interface BlockEntityType<T extends BlockEntity> {
}
