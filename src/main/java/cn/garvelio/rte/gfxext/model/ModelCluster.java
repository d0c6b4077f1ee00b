package cn.garvelio.rte.gfxext.model;

import cn.garvelio.rte.gfxext.reuse.ModelManager;

/**
 * A model split into its opaque and translucent parts, ready to draw. There is no GPU upload in
 * this build: the uploaded parts are the parts themselves.
 */
public class ModelCluster implements AutoCloseable {
    public final RawModel opaqueParts = new RawModel();
    public final RawModel translucentParts = new RawModel();
    public RawModel uploadedOpaqueParts;
    public RawModel uploadedTranslucentParts;

    public ModelCluster(RawModel model, String mapping, ModelManager modelManager) {
        for (RawMesh mesh : model.meshList.values()) {
            (isTranslucent(mesh) ? translucentParts : opaqueParts).append(mesh);
        }
        uploadedOpaqueParts = opaqueParts;
        uploadedTranslucentParts = translucentParts;
    }

    private static boolean isTranslucent(RawMesh mesh) {
        String type = mesh.materialProp.renderType;
        return type != null && (type.contains("translucent") || type.contains("glass"));
    }

    @Override
    public void close() {
        uploadedOpaqueParts = null;
        uploadedTranslucentParts = null;
    }
}
