// Stand-in for the game's ItemStack under its Mojang name, as Forge and NeoForge code names it: the same class as the
// intermediary class_1799, which implements it.
package net.minecraft.world.item;

public interface ItemStack {
}
