package cn.garvelio.rte.scripting;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.scripting.util.client.DynamicModelHolder;

import net.minecraft.class_3414;

/**
 * The calls a script's render function records, drawn and played later on the render thread.
 */
public abstract class AbstractDrawCalls {

    /** A model at a pose relative to the bearer. */
    public static class ClusterDrawCall {
        public final ModelCluster model;
        public final DynamicModelHolder dynamicModel;
        public final Matrix4f pose;

        public ClusterDrawCall(ModelCluster model, Matrix4f pose) {
            this.model = model;
            this.dynamicModel = null;
            this.pose = pose;
        }

        public ClusterDrawCall(DynamicModelHolder model, Matrix4f pose) {
            this.model = null;
            this.dynamicModel = model;
            this.pose = pose;
        }

        /**
         * Queues the model at basePose × pose. A dynamic model draws what it holds now, and nothing while it holds
         * no model.
         */
        public void commit(DrawScheduler drawScheduler, Matrix4f basePose, Matrix4f viewMatrix, int light) {
            final ModelCluster drawn = dynamicModel == null ? model : dynamicModel.uploadedModel;
            if (drawn == null) {
                return;
            }
            final Matrix4f world = basePose.copy();
            world.multiply(pose);
            drawScheduler.enqueue(drawn, world, light);
        }
    }

    /** A sound at a position relative to the bearer. */
    public static class PlaySoundCall {
        public final class_3414 soundEvent;
        public final Vector3f position;
        public final float volume;
        public final float pitch;

        public PlaySoundCall(class_3414 soundEvent, Vector3f position, float volume, float pitch) {
            this.soundEvent = soundEvent;
            this.position = position;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}
