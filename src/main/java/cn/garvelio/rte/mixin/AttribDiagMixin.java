/*
 * After each VertexAttributeState.apply, and only when RenderDiagnostics.allow() permits, logs one
 * line comparing the translation of the applied matrix with what OpenGL currently reports. OpenGL
 * is asked for the current value and array-enabled flag of vertex attribute 9, and for the active
 * program's locations of "ModelMat" and "Position". Each of the three probes catches Throwable and
 * writes "err:" plus the exception into its slot, so one failing probe still leaves the others in
 * the log line.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.holder.Matrix4f;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;
import cn.garvelio.rte.render.RenderDiagnostics;

import java.lang.reflect.Field;

import org.lwjgl.opengl.GL33;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VertexAttributeState.class, remap = false)
public abstract class AttribDiagMixin {
    @Shadow(remap = false)
    public Matrix4f matrix4f;

    /**
     * require = 0 lets loading continue without error if apply cannot be matched.
     */
    @Inject(method = "apply", at = @At("TAIL"), require = 0)
    private void rte$diagApply(CallbackInfo ci) {
        if (!RenderDiagnostics.allow()) return;
        String applied = "NULL";
        if (matrix4f != null) {
            try {
                Field f = null;
                Class<?> c = matrix4f.getClass();
                // Walks up the superclasses until one declares a field named data, which is then
                // read reflectively as a JOML matrix.
                while (c != null && f == null) {
                    try { f = c.getDeclaredField("data"); } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
                }
                f.setAccessible(true);
                org.joml.Matrix4f m = (org.joml.Matrix4f) f.get(matrix4f);
                // m30, m31 and m32 form JOML's translation column, and dist is its length: for
                // example, (3, 4, 0) gives dist=5.00.
                applied = String.format("(%.2f, %.2f, %.2f) dist=%.2f", m.m30(), m.m31(), m.m32(),
                        Math.sqrt(m.m30() * m.m30() + m.m31() * m.m31() + m.m32() * m.m32()));
            } catch (Throwable t) { applied = "err:" + t; }
        }
        String gl = "?"; 
        try {
            float[] col3 = new float[4];
            GL33.glGetVertexAttribfv(9, GL33.GL_CURRENT_VERTEX_ATTRIB, col3);
            int[] enabled = new int[1];
            GL33.glGetVertexAttribiv(9, GL33.GL_VERTEX_ATTRIB_ARRAY_ENABLED, enabled);
            gl = String.format("(%.2f, %.2f, %.2f) arrayEnabled=%d", col3[0], col3[1], col3[2], enabled[0]);
        } catch (Throwable t) { gl = "err:" + t; }
        String prog = "?"; 
        try {
            int[] pid = new int[1];
            GL33.glGetIntegerv(GL33.GL_CURRENT_PROGRAM, pid);
            // glGetAttribLocation returns -1 for a name that is not an active attribute of the
            // program.
            int modelMatLoc = GL33.glGetAttribLocation(pid[0], "ModelMat");
            int posLoc = GL33.glGetAttribLocation(pid[0], "Position");
            int active = GL33.glGetProgrami(pid[0], GL33.GL_ACTIVE_ATTRIBUTES);
            prog = String.format("program=%d ModelMatLoc=%d PositionLoc=%d activeAttribs=%d", pid[0], modelMatLoc, posLoc, active);
        } catch (Throwable t) { prog = "err:" + t; }
        RenderDiagnostics.log("APPLY appliedMatrix={} glCurrent={} {}", applied, gl, prog);
    }
}
