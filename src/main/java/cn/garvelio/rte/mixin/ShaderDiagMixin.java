/*
 * Diagnostic hook that runs at the head of setupShaderBatchState whenever RenderDiagnostics.allow
 * returns true. It reaches private state by reflection: the material's shaderType, getShaderName
 * looked up against that value's runtime class, the manager's shaders map, and the programId and
 * lastProgramId fields of class_5944. It then asks OpenGL for the bound program and logs all of it
 * on one line. A failure at any step is caught and logged, so the probe does not stop shader
 * setup.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.shader.ShaderManager;
import cn.garvelio.rte.render.RenderDiagnostics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.class_5944;

import org.lwjgl.opengl.GL33;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Logs which MTR shader is about to be set up, its GL program id, the vanilla
 * tracker ({@code lastProgramId}), the currently bound program, and whether the
 * MTR program has a {@code ModelMat} attribute.
 */
@Mixin(value = ShaderManager.class, remap = false)
public abstract class ShaderDiagMixin {

    @Inject(method = "setupShaderBatchState", at = @At("HEAD"), require = 0)
    private void rte$diagShader(MaterialProperties materialProperties, CallbackInfo ci) {
        if (!RenderDiagnostics.allow()) {
            return;
        }
        try {
            final Field typeField = MaterialProperties.class.getDeclaredField("shaderType");
            typeField.setAccessible(true);
            final Object t = typeField.get(materialProperties);

            // Looked up by the runtime class of the shaderType value and invoked with a null
            // target, which works only for a static method. A null shaderType throws here and
            // lands in the catch.
            final Method gn = ShaderManager.class.getDeclaredMethod("getShaderName", t.getClass());
            gn.setAccessible(true);
            final String name = (String) gn.invoke(null, t);

            final Field mapField = ShaderManager.class.getDeclaredField("shaders");
            mapField.setAccessible(true);
            final Map<?, ?> map = (Map<?, ?>) mapField.get(this);

            final Object si = map.get(name);
            // -1 marks a name that has no entry in the shaders map, and it makes the log report
            // n/a instead of querying ModelMat.
            int mtrProg = -1;
            if (si != null) {
                final Field pidField = class_5944.class.getDeclaredField("programId");
                pidField.setAccessible(true);
                mtrProg = pidField.getInt(si);
            }

            final Field lastField = class_5944.class.getDeclaredField("lastProgramId");
            lastField.setAccessible(true);
            // Read with a null target because lastProgramId is a static field.
            final int vanillaLast = lastField.getInt(null);

            final int[] gl = new int[1];
            // Queries GL_CURRENT_PROGRAM directly, so the logged value is what OpenGL has bound,
            // whatever the tracked id says.
            GL33.glGetIntegerv(GL33.GL_CURRENT_PROGRAM, gl);
            RenderDiagnostics.log("SHADER name={} mtrWantsProgram={} vanillaLastProgramId={} currentlyBound={} hasModelMat={}",
                    name, mtrProg, vanillaLast, gl[0],
                    mtrProg < 0 ? "n/a" : Integer.valueOf(GL33.glGetAttribLocation(mtrProg, "ModelMat")));
        } catch (Throwable t) {
            RenderDiagnostics.log("SHADER probe failed: {}", t.toString());
        }
    }
}
