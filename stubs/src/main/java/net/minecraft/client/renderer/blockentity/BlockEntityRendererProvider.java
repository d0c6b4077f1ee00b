// Stand-in for the game's BlockEntityRendererProvider under its Mojang name, as Forge's renderer event takes it: makes
// a block entity type's renderer from the renderer context (the intermediary class_5614.class_5615).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.class_5614;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	BlockEntityRenderer<T> create(class_5614.class_5615 context);
}
