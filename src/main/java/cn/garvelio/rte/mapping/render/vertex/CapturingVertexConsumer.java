package cn.garvelio.rte.mapping.render.vertex;

import cn.garvelio.rte.mapping.holder.Vector3f;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.model.Face;
import cn.garvelio.rte.mapping.render.model.RawMesh;
import cn.garvelio.rte.mapping.render.model.RawModel;

import net.minecraft.class_4588;

/**
 * A vertex consumer that keeps what model parts draw into it as raw meshes, every four vertices a
 * quad, under the material of the current stage.
 */
public final class CapturingVertexConsumer implements class_4588 {
    public final RawModel rawModel = new RawModel();
    private RawMesh rawMesh;
    private Vertex vertex;

    /** The vertices that follow go to the raw model's mesh of this material. */
    public void beginStage(MaterialProperties materialProperties) {
        rawMesh = rawModel.getRawMesh(materialProperties);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertex = new Vertex(new Vector3f(new org.joml.Vector3f(x, y, z)));
        if (rawMesh != null) {
            rawMesh.vertices.add(vertex);
            final int count = rawMesh.vertices.size();
            if (count % 4 == 0) {
                rawMesh.faces.add(new Face(new int[]{count - 4, count - 3, count - 2, count - 1}));
            }
        }
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        vertex.color = red & 0xFF | (green & 0xFF) << 8 | (blue & 0xFF) << 16 | (alpha & 0xFF) << 24;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        vertex.u = u;
        vertex.v = v;
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        vertex.light = u & 0xFFFF | v << 16;
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        vertex.normal = new Vector3f(new org.joml.Vector3f(x, y, z));
        return this;
    }
}
