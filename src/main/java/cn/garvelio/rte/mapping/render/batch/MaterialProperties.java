/*
 * Describes a material and is the key that BatchManager and RawModel group draws and meshes by, so
 * materials with equal shader type, texture and attribute state share one batch.
 */
package cn.garvelio.rte.mapping.render.batch;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;

import java.util.Objects;

/**
 * What a batch of draws shares: the shader, the texture, and the attribute values set for every
 * draw of it. Bright shaders are drawn at full light, whatever the world's light.
 */
public final class MaterialProperties {
    public final OptimizedModel.ShaderType shaderType;
    public final Identifier texture;
    public final VertexAttributeState vertexAttributeState = new VertexAttributeState();
    public final boolean translucent;

    public MaterialProperties(OptimizedModel.ShaderType shaderType, Identifier texture, Integer color) {
        this.shaderType = shaderType;
        this.texture = texture;
        // Only the two translucent shader types are blended and queued after the opaque batches.
        translucent = shaderType == OptimizedModel.ShaderType.TRANSLUCENT || shaderType == OptimizedModel.ShaderType.TRANSLUCENT_BRIGHT;
        if (color != null) {
            vertexAttributeState.setColor(color);
        }
        // Every shader type but CUTOUT and TRANSLUCENT gets this fixed lightmap value.
        if (shaderType != OptimizedModel.ShaderType.CUTOUT && shaderType != OptimizedModel.ShaderType.TRANSLUCENT) {
            vertexAttributeState.setLightmapUV(0xF000F0);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Textures compare by raw identifier, so separate holders of one identifier match, and two
        // missing textures match.
        return o instanceof MaterialProperties materialProperties && shaderType == materialProperties.shaderType
                && Objects.equals(texture == null ? null : texture.data, materialProperties.texture == null ? null : materialProperties.texture.data)
                && vertexAttributeState.equals(materialProperties.vertexAttributeState);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values in the same form as equals, as map keys need.
        return Objects.hash(shaderType, texture == null ? null : texture.data, vertexAttributeState);
    }
}
