/*
 * Holds the model draws and sounds queued during one rail script run and replays them. commit
 * copies the view matrix and translates it to the rail origin so the origin-relative poses land in
 * view space. It samples light for each draw, then emits and clears the sounds; reset empties both
 * lists.
 */
package cn.garvelio.rte.scripting.rail;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.scripting.AbstractDrawCalls;
import cn.garvelio.rte.scripting.util.client.DynamicModelHolder;
import cn.garvelio.rte.util.LightSampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

final class RailScriptDrawCalls {
    private record Sound(class_3414 sound, Vector3f position, float volume, float pitch) {
    }

    private final List<AbstractDrawCalls.ClusterDrawCall> draws = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    void addModel(ModelCluster model, Matrix4f pose) {
        draws.add(new AbstractDrawCalls.ClusterDrawCall(model, pose));
    }

    void addModel(DynamicModelHolder model, Matrix4f pose) {
        draws.add(new AbstractDrawCalls.ClusterDrawCall(model, pose));
    }

    void addSound(class_3414 sound, Vector3f position, float volume, float pitch) {
        sounds.add(new Sound(sound, position, volume, pitch));
    }

    boolean isEmpty() {
        return draws.isEmpty() && sounds.isEmpty();
    }

    void commit(class_1937 level, DrawScheduler drawScheduler, Matrix4f viewMatrix, double originX, double originY, double originZ) {
        Matrix4f basePose = viewMatrix.copy();
        basePose.translate((float) originX, (float) originY, (float) originZ);
        // Light is cached per block for this commit only, keyed by pos.method_10063(), so draws
        // sharing a block sample once.
        Map<Long, Integer> lightCache = new HashMap<>();
        for (AbstractDrawCalls.ClusterDrawCall draw : draws) {
            Vector3f local = draw.pose.getTranslationPart();
            // The block position is the rail origin plus the draw's translation, with y lifted by
            // 0.5; for example, originY 64 and a local y of 0.6 give 65.1.
            class_2338 pos = McCompat.blockPos(originX + local.x(), originY + local.y() + 0.5, originZ + local.z());
            int light = lightCache.computeIfAbsent(pos.method_10063(), k -> LightSampler.packed(level, pos));
            draw.commit(drawScheduler, basePose, viewMatrix, light);
        }
        // Sound positions are stored rail-relative, so the origin is added back here.
        for (Sound sound : sounds) {
            level.method_8486(originX + sound.position.x(), originY + sound.position.y(), originZ + sound.position.z(),
                    sound.sound, class_3419.field_15245, sound.volume, sound.pitch, false);
        }
        // Sounds are played once; draws stay until the next reset.
        sounds.clear();
    }

    /**
     * Called on the buffer about to be written, dropping the draws that commit left in place.
     */
    void reset() {
        draws.clear();
        sounds.clear();
    }
}
