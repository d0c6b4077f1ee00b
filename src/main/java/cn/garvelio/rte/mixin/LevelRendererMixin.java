/*
 * Injects into the render method method_22710 of class_761 to draw this mod's world content,
 * vehicle lights and editing overlays each frame. World content is drawn once per frame, either
 * early, right after the third method_3251 call when a shader pack's GPU path is active, or else
 * at the method's tail. The two hooks share that choice through rte$worldDrawnEarly and mirror it
 * into RenderUtil.worldDrawnEarly; the tail hook reads it, then resets it. Three more hooks
 * forward section-dirty calls to the rail render dispatcher as light updates.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.data.Rolling;
import cn.garvelio.rte.gfx.util.GlStateTracker;
import cn.garvelio.rte.gfxext.model.integration.BufferSourceProxy;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.render.CameraPose;
import cn.garvelio.rte.render.DepotRailMarking;
import cn.garvelio.rte.render.DepotRailMarkingRenderer;
import cn.garvelio.rte.render.FreeNodeEditor;
import cn.garvelio.rte.render.RailChainHandleRenderer;
import cn.garvelio.rte.render.RailChainHandles;
import cn.garvelio.rte.render.RailCollisionPreviewRenderer;
import cn.garvelio.rte.render.RailDistanceRenderer;
import cn.garvelio.rte.render.RailPicker;
import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.RoadMarkingRenderer;
import cn.garvelio.rte.render.ShadersModHandler;
import cn.garvelio.rte.render.SliceGhostRenderer;
import cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer;
import cn.garvelio.rte.render.block.BlockEntityEyeCandyRenderer;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;
import cn.garvelio.rte.render.train.VehicleLightEditor;
import cn.garvelio.rte.render.train.VehicleLightRenderer;
import cn.garvelio.rte.scripting.util.client.GraphicsTexture;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class LevelRendererMixin {
    private int rte$lvLogCooldown = 0;
    /**
     * Set only by afterRenderChunkLayer once the early draw has finished; renderLevelTail reads it
     * and resets it, so it lives for one frame.
     */
    private boolean rte$worldDrawnEarly;

    // With a shader pack's GPU path active, world content is drawn right after this chunk layer instead of at the tail
    @Inject(method = "method_22710",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_3251(Lnet/minecraft/class_1921;DDDLorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V",
                     ordinal = 2,
                     shift = At.Shift.AFTER))
    private void afterRenderChunkLayer(
            net.minecraft.class_9779 deltaTracker,
            boolean renderBlockOutline,
            net.minecraft.class_4184 camera,
            net.minecraft.class_757 gameRenderer,
            net.minecraft.class_765 lightTexture,
            Matrix4f frustumMatrix,
            Matrix4f projectionMatrix,
            CallbackInfo ci) {
        class_4587 poseStack = new class_4587();
        poseStack.method_34425(frustumMatrix);

        // Cleared before any early return, so a frame that skips the early draw always falls back
        // to drawing at the tail.
        rte$worldDrawnEarly = false;
        if (!ShadersModHandler.isShaderPackGpuPathActive()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        rte$drawWorldContent(client, poseStack, camera);
        rte$worldDrawnEarly = true;
        // The shared static mirrors the per-instance flag so code outside this mixin can tell
        // which draw point was used this frame.
        RenderUtil.worldDrawnEarly = true;
    }

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void renderLevelTail(
            net.minecraft.class_9779 deltaTracker,
            boolean renderBlockOutline,
            net.minecraft.class_4184 camera,
            net.minecraft.class_757 gameRenderer,
            net.minecraft.class_765 lightTexture,
            Matrix4f frustumMatrix,
            Matrix4f projectionMatrix,
            CallbackInfo ci) {
        // Each hook builds its own pose from frustumMatrix instead of sharing one, so overlays
        // start from the unmodified frustum pose.
        class_4587 poseStack = new class_4587();
        poseStack.method_34425(frustumMatrix);

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        class_4597.class_4598 bufferSource = client.method_22940().method_23000();
        class_243 camPos3 = camera.method_19326();

        // Either the early hook or this line draws world content, never both, and the reset leaves
        // both flags false for the next frame.
        if (!rte$worldDrawnEarly) rte$drawWorldContent(client, poseStack, camera);
        rte$worldDrawnEarly = false;
        RenderUtil.worldDrawnEarly = false;

        // Vehicle lights, the light editor and overlays always draw here at the tail, whichever
        // point drew the world content.
        VehicleLightRenderer.render(poseStack, projectionMatrix, bufferSource, camPos3);
        VehicleLightRenderer.renderLighting();
        VehicleLightEditor.render(poseStack, bufferSource, camPos3);

        rte$drawOverlays(client, poseStack, camera, bufferSource, camPos3);
    }

    /**
     * Collects pending block-entity and texture work, then draws rails, rail nodes, queued
     * scheduler batches, block-entity content, the free-node editor and road markings, in that
     * order.
     */
    private void rte$drawWorldContent(class_310 client, class_4587 poseStack, net.minecraft.class_4184 camera) {
        class_4597.class_4598 bufferSource = client.method_22940().method_23000();
        // Exchanges run before anything is queued, and their commits come after the scheduler
        // commit further down.
        BlockEntityDirectNodeRenderer.exchange();
        BlockEntityEyeCandyRenderer.exchange();
        GraphicsTexture.flushPendingUploads();

        // These statics are set before any drawing so renderers reached from here pick up this
        // frame's buffer source and pose.
        RenderUtil.commonVertexConsumers = bufferSource;
        RenderUtil.commonPoseStack = poseStack;
        RenderUtil.updateElapsedTicks();

        if (rte$lvLogCooldown <= 0) {
            rte$lvLogCooldown = 200;
        } else {
            rte$lvLogCooldown--;
        }
        Rolling.update();

        class_243 camPos3 = camera.method_19326();
        // Translation by the negated camera position; a camera at (10, 64, -5) gives a translation
        // of (-10, -64, 5).
        cn.garvelio.rte.gfx.math.Matrix4f viewMatrix = cn.garvelio.rte.gfx.math.Matrix4f.translation(
                -(float) camPos3.field_1352, -(float) camPos3.field_1351, -(float) camPos3.field_1350);

        RTEClient.railRenderDispatcher.prepareDraw();
        World worldWrapper = new World(client.field_1687);
        // A rail render level below 2 skips rails, bounding boxes and rail nodes, but the
        // scheduler commits below still run.
        if (ClientConfig.getRailRenderLevel() >= 2) {
            RTEClient.railRenderDispatcher.drawRails(worldWrapper, RTEClient.drawScheduler, viewMatrix);
            if (RTEClient.drawScheduler.shaderManager.isReady()) {
                // GL state is captured before the raw commit and restored in the finally block, so
                // the later draws find it as it was even if the commit throws.
                GlStateTracker.capture();
                try {
                    RTEClient.drawScheduler.commitRaw(RTEClient.drawContext);
                } finally {
                    GlStateTracker.restore();
                }
            } else {
                // With the shader manager not ready, queued rail batches are discarded rather than
                // left to build up over frames.
                RTEClient.drawScheduler.batchManager.clearAll();
            }

            // Same condition as the collision debug overlay in rte$drawOverlays; the camera offset
            // is applied only between the paired calls around it.
            if (client.method_1561().method_3958() && !client.method_1555()) {
                poseStack.method_22903();
                poseStack.method_22904(-camPos3.field_1352, -camPos3.field_1351, -camPos3.field_1350);
                RTEClient.railRenderDispatcher.drawBoundingBoxes(poseStack, bufferSource.method_23000(class_1921.method_23594()));
                poseStack.method_22909();
            }

            RTEClient.railRenderDispatcher.drawRailNodes(client.field_1687, RTEClient.drawScheduler, viewMatrix);
        }

        // Draw-context flags are set before the first commit so both commits this frame use the
        // current config.
        RTEClient.drawContext.drawWithBlaze = !ClientConfig.useRenderOptimization();
        RTEClient.drawContext.sortTranslucentFaces = ClientConfig.translucentSort;
        BufferSourceProxy vertexConsumersProxy = new BufferSourceProxy(bufferSource);
        RTEClient.drawScheduler.commit(vertexConsumersProxy, RTEClient.drawContext);
        vertexConsumersProxy.commit();

        BlockEntityDirectNodeRenderer.commit(poseStack, bufferSource);
        BlockEntityEyeCandyRenderer.commit(poseStack, bufferSource);

        poseStack.method_22903();
        poseStack.method_22904(-camPos3.field_1352, -camPos3.field_1351, -camPos3.field_1350);
        FreeNodeEditor.render(poseStack);
        poseStack.method_22909();

        // A fresh proxy and second commit send out whatever reached drawScheduler after the first
        // commit.
        vertexConsumersProxy = new BufferSourceProxy(bufferSource);
        RTEClient.drawScheduler.commit(vertexConsumersProxy, RTEClient.drawContext);
        vertexConsumersProxy.commit();

        RoadMarkingRenderer.render(client.field_1687, poseStack, bufferSource, camPos3);
    }

    /**
     * Runs after the vehicle lights: each optional overlay refreshes its state (pick, hover or
     * drag) before drawing with a camera-relative pose, then everything queued is passed on in one
     * method_22993 call.
     */
    private void rte$drawOverlays(class_310 client, class_4587 poseStack, net.minecraft.class_4184 camera,
                                  class_4597.class_4598 bufferSource, class_243 camPos3) {
        if (client.field_1724 != null && RailRenderDispatcher.isHoldingBrush) {
            RailPicker.pick();
            class_243 camPos = camera.method_19326();
            poseStack.method_22903();
            poseStack.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);
            RailPicker.render(poseStack, bufferSource);
            RailDistanceRenderer.render(poseStack, bufferSource);
            RailCollisionPreviewRenderer.render(poseStack, bufferSource);
            poseStack.method_22909();
        } else {
            // Without a player or a held brush the picked rail is cleared, so no stale pick
            // survives the brush being put away.
            RailPicker.pickedRail = null;
        }

        if (client.method_1561().method_3958() && !client.method_1555()) {
            poseStack.method_22903();
            poseStack.method_22904(-camPos3.field_1352, -camPos3.field_1351, -camPos3.field_1350);
            RailCollisionPreviewRenderer.renderDebug(client.field_1687, poseStack, bufferSource, camPos3);
            poseStack.method_22909();
        }
        // Each of the following overlays gets its own camera offset between paired pose calls, so
        // one overlay's offset cannot leak into the next.
        if (SliceGhostRenderer.isActive()) {
            class_243 ghostCam = camera.method_19326();
            poseStack.method_22903();
            poseStack.method_22904(-ghostCam.field_1352, -ghostCam.field_1351, -ghostCam.field_1350);
            SliceGhostRenderer.render(poseStack, bufferSource);
            poseStack.method_22909();
        }
        if (DepotRailMarking.isActive()) {
            DepotRailMarking.updateHover();
            class_243 markCam = camera.method_19326();
            poseStack.method_22903();
            poseStack.method_22904(-markCam.field_1352, -markCam.field_1351, -markCam.field_1350);
            DepotRailMarkingRenderer.render(poseStack, bufferSource);
            poseStack.method_22909();
        }
        if (RailChainHandles.isActive()) {
            RailChainHandles.updateDrag();
            class_243 handleCam = camera.method_19326();
            poseStack.method_22903();
            poseStack.method_22904(-handleCam.field_1352, -handleCam.field_1351, -handleCam.field_1350);
            RailChainHandleRenderer.render(poseStack, bufferSource);
            poseStack.method_22909();
        }
        bufferSource.method_22993();

        // Invalidated last, after all of this frame's overlays have drawn.
        CameraPose.invalidate();
    }

    /**
     * Marks the 3×3 column of sections around the given one, each spanning one section below to
     * one above; for section (5, 3, 7) it registers X 4..6 and Z 6..8, each with Y 2..4, in nine
     * calls.
     */
    @Inject(method = "method_18145", at = @At("HEAD"))
    private void rte$setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ, CallbackInfo ci) {
        for (int j = sectionZ - 1; j <= sectionZ + 1; j++) {
            for (int k = sectionX - 1; k <= sectionX + 1; k++) {
                RTEClient.railRenderDispatcher.registerLightUpdate(k, sectionY - 1, sectionY + 1, j);
            }
        }
    }

    /**
     * Only the given section is registered, with its Y as both lower and upper bound.
     */
    @Inject(method = "method_3295(IIIZ)V", at = @At("HEAD"))
    private void rte$setSectionDirty4(int sectionX, int sectionY, int sectionZ, boolean reRenderOnMainThread, CallbackInfo ci) {
        RTEClient.railRenderDispatcher.registerLightUpdate(sectionX, sectionY, sectionY, sectionZ);
    }

    @Inject(method = "method_8571(III)V", at = @At("HEAD"))
    private void rte$setSectionDirty3(int sectionX, int sectionY, int sectionZ, CallbackInfo ci) {
        RTEClient.railRenderDispatcher.registerLightUpdate(sectionX, sectionY, sectionY, sectionZ);
    }
}
