// Stand-in for Forge's EntityRenderersEvent: RegisterRenderers, posted on the mod bus, takes the renderer provider of
// each block entity type; the game makes the renderers from them.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EntityRenderersEvent {
	public static class RegisterRenderers extends EntityRenderersEvent {
		/** Stand-in only: the providers registered, by block entity type. */
		public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

		public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
			blockEntityRenderers.put(type, provider);
		}
	}
}
