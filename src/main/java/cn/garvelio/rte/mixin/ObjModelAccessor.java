package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.model.RawMesh;
import cn.garvelio.rte.mapping.render.model.RawModel;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reads an OBJ model's meshes as loaded and the raw model its transformations placed, and makes a
 * new OBJ model from meshes.
 */
@Mixin(value = OptimizedModel.ObjModel.class, remap = false)
public interface ObjModelAccessor {
    @Accessor("rawMeshes")
    List<RawMesh> rte$getRawMeshes();

    @Accessor("rawModel")
    RawModel rte$getRawModel();

    /**
     * Mixin supplies the body and calls the constructor; the throw only runs if the invoker was
     * never applied.
     */
    @Invoker("<init>")
    static OptimizedModel.ObjModel rte$create(List<RawMesh> rawMeshes, boolean flipTextureV, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        throw new AssertionError();
    }
}
