// Stand-in for the game's BlockEntityRenderer under its Mojang name, as Forge code names it: the same type as the
// intermediary class_827, which extends it. render (SRG m_6922_) draws one block entity; the stand-in game calls it
// nowhere yet, so a renderer that does not draw by it keeps this empty one.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
	default void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
	}
}
