package cn.garvelio.rte.mechanism.client;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfx.math.Matrices;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.mechanism.RailPose;
import cn.garvelio.rte.scripting.AbstractScriptContext;
import cn.garvelio.rte.scripting.eyecandy.EyeCandyDrawCalls;
import cn.garvelio.rte.scripting.util.client.DynamicModelHolder;

import net.minecraft.class_2960;

/**
 * The client-side script context of a mechanism site. Draw calls are split into a moving set, drawn
 * with the mechanism transform, and a fixed set, drawn without it.
 */
public final class MechanismClientContext extends AbstractScriptContext {
    public final ClientMechanisms.Entry entry;
    /** Moving draw calls flushed by {@link #commit}; drawn with the mechanism transform. */
    private EyeCandyDrawCalls moving = new EyeCandyDrawCalls();
    /** Fixed draw calls flushed by {@link #commit}; drawn without the mechanism transform. */
    private EyeCandyDrawCalls fixed = new EyeCandyDrawCalls();
    /** The buffers currently being written to; swapped with their flushed twins at the end of each render. */
    private EyeCandyDrawCalls movingWriting = new EyeCandyDrawCalls();
    private EyeCandyDrawCalls fixedWriting = new EyeCandyDrawCalls();

    /** Cleared when the context is disposed. */
    public boolean alive = true;

    MechanismClientContext(ClientMechanisms.Entry entry) {
        this.entry = entry;
    }

    /** Submits the flushed buffers to the draw scheduler under the moving and fixed poses. */
    public synchronized void commit(
            DrawScheduler drawScheduler,
            Matrix4f movingMatrix,
            Matrix4f fixedMatrix,
            Matrix4f blockPosOffset,
            int light
    ) {
        moving.commit(drawScheduler, movingMatrix, blockPosOffset, light);
        fixed.commit(drawScheduler, fixedMatrix, blockPosOffset, light);
    }

    /** Flips the double buffers and clears the buffers that will be written next. */
    @Override
    public synchronized void renderFunctionFinished() {
        // The buffers the script just filled become the flushed pair. The previously flushed pair
        // is reset and reused for writing, so each frame commits the last finished render.
        EyeCandyDrawCalls swap = movingWriting;
        movingWriting = moving;
        moving = swap;
        movingWriting.reset();
        swap = fixedWriting;
        fixedWriting = fixed;
        fixed = swap;
        fixedWriting.reset();
    }

    /** The site view handed to the script. */
    @Override
    public Object getWrapperObject() {
        return entry.view;
    }

    @Override
    public boolean isBearerAlive() {
        return alive;
    }

    /** Draws a model with the mechanism transform. */
    public void drawModel(ModelCluster model, Matrices poseStack) {
        // The pose stack is copied so that the script's later pushes and pops do not move calls
        // already queued.
        movingWriting.addModel(model, poseOf(poseStack));
    }

    /** Draws a dynamic model with the mechanism transform. */
    public void drawModel(DynamicModelHolder dynamicModelHolder, Matrices poseStack) {
        movingWriting.addModel(dynamicModelHolder, poseOf(poseStack));
    }

    /** Draws a model without the mechanism transform. */
    public void drawFixedModel(ModelCluster model, Matrices poseStack) {
        fixedWriting.addModel(model, poseOf(poseStack));
    }

    /** Draws a dynamic model without the mechanism transform. */
    public void drawFixedModel(DynamicModelHolder dynamicModelHolder, Matrices poseStack) {
        fixedWriting.addModel(dynamicModelHolder, poseOf(poseStack));
    }

    /**
     * Draws a model at one of the site's rails, placed relative to the deck rail. Models on the deck
     * rail move with the mechanism; all others are fixed. Nothing is drawn if either rail pose is unknown.
     */
    public void drawRailModel(String railId, ModelCluster model, Matrices poseStack) {
        Matrix4f pose = railPose(railId, poseStack);
        if (pose == null) {
            return;
        }
        (railId.equals(entry.deckRail()) ? movingWriting : fixedWriting).addModel(model, pose);
    }

    /** {@link #drawRailModel} for dynamic models. */
    public void drawRailModel(String railId, DynamicModelHolder dynamicModelHolder, Matrices poseStack) {
        Matrix4f pose = railPose(railId, poseStack);
        if (pose == null) {
            return;
        }
        (railId.equals(entry.deckRail()) ? movingWriting : fixedWriting).addModel(dynamicModelHolder, pose);
    }

    private static Matrix4f poseOf(Matrices poseStack) {
        // A null pose stack means identity.
        return poseStack == null ? Matrix4f.IDENTITY : poseStack.getAsMatrix4f().copy();
    }

    private Matrix4f railPose(String railId, Matrices poseStack) {
        RailPose deck = entry.origin();
        RailPose target = entry.pose(railId);
        if (deck == null || target == null) {
            return null;
        }
        // renderScripts places the origin at the deck midpoint, so other rails are offset by their
        // midpoint's difference from it. For example, deck x = 10 and target x = 14 gives x = 4.
        Matrix4f pose = new Matrix4f();
        pose.translate(
                (float) (target.midX() - deck.midX()),
                (float) (target.midY() - deck.midY()),
                (float) (target.midZ() - deck.midZ())
        );
        // Turn the model to the target rail's heading.
        pose.rotateY((float) Math.toRadians(-target.yawDegrees()));
        // Applied after the translation and rotation, so the script's pose works in the target
        // rail's local frame.
        if (poseStack != null) {
            pose.multiply(poseStack.getAsMatrix4f());
        }
        return pose;
    }

    /** Queues a sound with the moving draw calls. */
    public void playSound(class_2960 sound, float volume, float pitch) {
        // Sounds travel in the moving buffer, so they are swapped and committed with it.
        movingWriting.addSound(McCompat.soundEvent(sound), volume, pitch);
    }

    /** This site's synced state string. */
    public String syncedState() {
        return entry.synced();
    }

    /** System wall-clock time in milliseconds. */
    public long now() {
        return System.currentTimeMillis();
    }
}
