/*
 * Gathers one rail's script draw and sound requests in two RailScriptDrawCalls buffers and hands
 * them to the renderer. Script calls append to writing, and renderFunctionFinished swaps the
 * buffers so the finished run becomes result. commit then replays result offset by the rail
 * origin, because queued poses and positions are rail-relative.
 */
package cn.garvelio.rte.scripting.rail;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfx.math.Matrices;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.scripting.AbstractScriptContext;
import cn.garvelio.rte.scripting.ScriptHolderBase;
import cn.garvelio.rte.scripting.util.client.DynamicModelHolder;

import net.minecraft.class_1937;
import net.minecraft.class_2960;

import org.mtr.core.data.Rail;

public final class RailScriptContext extends AbstractScriptContext {
    public final ScriptHolderBase holder;
    public final RailScriptRail rail;
    /**
     * commit reads result while the script fills writing; the two objects trade places after each
     * finished render run.
     */
    private RailScriptDrawCalls result = new RailScriptDrawCalls();
    private RailScriptDrawCalls writing = new RailScriptDrawCalls();
    /**
     * Cleared by kill; together with the inherited disposed flag it decides isBearerAlive.
     */
    private boolean alive = true;

    public RailScriptContext(ScriptHolderBase holder, Rail rail, String modelKey) {
        this.holder = holder;
        this.rail = new RailScriptRail(rail, modelKey);
    }

    public boolean isUsable() {
        return rail.isValid();
    }

    public void kill() {
        alive = false;
    }

    public synchronized void commit(class_1937 level, DrawScheduler drawScheduler, Matrix4f viewMatrix) {
        if (result.isEmpty()) return;
        result.commit(level, drawScheduler, viewMatrix, rail.originX(), rail.originY(), rail.originZ());
    }

    @Override
    public synchronized void renderFunctionFinished() {
        RailScriptDrawCalls finished = writing;
        writing = result;
        result = finished;
        // The buffer that becomes writing still holds the older frame, so it is emptied here;
        // result keeps the just-finished calls for repeated commits.
        writing.reset();
    }

    @Override
    public Object getWrapperObject() {
        return rail;
    }

    @Override
    public boolean isBearerAlive() {
        return alive && !disposed;
    }

    public void drawModel(ModelCluster model, Matrices poseStack) {
        writing.addModel(model, poseOf(poseStack));
    }

    public void drawModel(DynamicModelHolder model, Matrices poseStack) {
        writing.addModel(model, poseOf(poseStack));
    }

    public void drawModelAt(ModelCluster model, double distance, Matrices poseStack) {
        writing.addModel(model, poseAt(distance, poseStack));
    }

    public void drawModelAt(DynamicModelHolder model, double distance, Matrices poseStack) {
        writing.addModel(model, poseAt(distance, poseStack));
    }

    public void playSound(class_2960 sound, float volume, float pitch) {
        // Without a distance the sound sits at the rail midpoint, for example distance 6 on a rail
        // of length 12.
        writing.addSound(McCompat.soundEvent(sound), rail.getPosition(rail.getLength() / 2), volume, pitch);
    }

    public void playSoundAt(class_2960 sound, double distance, float volume, float pitch) {
        writing.addSound(McCompat.soundEvent(sound), rail.getPosition(distance), volume, pitch);
    }

    private static Matrix4f poseOf(Matrices poseStack) {
        // A null stack yields a freshly constructed matrix; otherwise the stack matrix is passed
        // through copy() before it is queued.
        return poseStack == null ? new Matrix4f() : poseStack.getAsMatrix4f().copy();
    }

    private Matrix4f poseAt(double distance, Matrices poseStack) {
        Matrix4f pose = rail.getPose(distance).getAsMatrix4f().copy();
        if (poseStack != null) pose.multiply(poseStack.getAsMatrix4f());
        return pose;
    }
}
