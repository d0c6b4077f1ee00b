/*
 * Keeps the old class name usable by passing the model and local-to-world matrix straight to the
 * nested replacement.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;

/**
 * 旧类名，已由 {@link AbstractDrawCalls.ClusterDrawCall} 取代。
 */
@Deprecated
public class ClusterDrawCall extends AbstractDrawCalls.ClusterDrawCall {
    public ClusterDrawCall(ModelCluster model, Matrix4f localToWorld) {
        super(model, localToWorld);
    }
}
