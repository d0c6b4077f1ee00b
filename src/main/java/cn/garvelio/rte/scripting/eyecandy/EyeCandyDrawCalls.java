package cn.garvelio.rte.scripting.eyecandy;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.scripting.AbstractDrawCalls;
import cn.garvelio.rte.scripting.util.client.DynamicModelHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;

/**
 * One render's draws and sounds of a block-bound script (eye candy, mechanism sites), relative to the bearer's pose.
 */
public final class EyeCandyDrawCalls extends AbstractDrawCalls {
    private final List<ClusterDrawCall> draws = new ArrayList<>();
    private final List<PlaySoundCall> sounds = new ArrayList<>();

    public void addModel(ModelCluster model, Matrix4f pose) {
        draws.add(new ClusterDrawCall(model, pose));
    }

    public void addModel(DynamicModelHolder model, Matrix4f pose) {
        draws.add(new ClusterDrawCall(model, pose));
    }

    /** A sound at the bearer's origin. */
    public void addSound(class_3414 sound, float volume, float pitch) {
        sounds.add(new PlaySoundCall(sound, new Vector3f(0, 0, 0), volume, pitch));
    }

    /**
     * Queues the draws under pose (camera-relative) and plays the sounds once, at their world position: the pose's
     * point minus the camera offset's translation.
     */
    public void commit(DrawScheduler drawScheduler, Matrix4f pose, Matrix4f cameraOffset, int light) {
        for (ClusterDrawCall draw : draws) {
            draw.commit(drawScheduler, pose, cameraOffset, light);
        }
        final class_638 level = class_310.method_1551().field_1687;
        if (level != null) {
            final Vector3f camera = cameraOffset.getTranslationPart();
            for (PlaySoundCall sound : sounds) {
                final Vector3f at = pose.transform(sound.position);
                level.method_8486(at.x() - camera.x(), at.y() - camera.y(), at.z() - camera.z(),
                        sound.soundEvent, class_3419.field_15245, sound.volume, sound.pitch, false);
            }
        }
        sounds.clear();
    }

    public void reset() {
        draws.clear();
        sounds.clear();
    }
}
