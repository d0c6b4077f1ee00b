// Stand-in for the game's BlockEntity under its Mojang name, as Forge code names it: the same class as the
// intermediary class_2586, which implements it.
package net.minecraft.world.level.block.entity;

public interface BlockEntity {
}
