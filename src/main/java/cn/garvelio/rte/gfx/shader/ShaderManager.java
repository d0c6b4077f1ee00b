/*
 * reloadShaders deletes any previous program and compiles the two embedded GLSL 150 sources into a
 * new one when ContextCapability reports a context. Without a context it marks the manager ready
 * with program 0. Callers must check program for 0 before use, since ready alone does not mean a
 * program exists.
 */
package cn.garvelio.rte.gfx.shader;

import cn.garvelio.rte.gfx.ContextCapability;

import net.minecraft.class_3300;

import org.lwjgl.opengl.GL20;

/**
 * The mod's own shader program for the draws it makes without the game's buffers. It is ready once the resources were
 * reloaded; the program itself is compiled only where there is a GL context (program 0: none).
 */
public class ShaderManager {
    private static final String VERTEX = "#version 150\nin vec3 Position; in vec4 Color; in vec2 UV0; in vec2 UV2;\n"
            + "uniform mat4 ModelViewMat; uniform mat4 ProjMat; out vec4 vertexColor; out vec2 texCoord0; out vec2 lightCoord;\n"
            + "void main() { gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0); vertexColor = Color; texCoord0 = UV0; lightCoord = UV2; }\n";
    /**
     * Fragments with alpha under 0.1 are discarded. The colour is scaled by the larger light
     * coordinate over 240, so light 240 keeps it as is and 120 halves it.
     */
    private static final String FRAGMENT = "#version 150\nuniform sampler2D Sampler0; in vec4 vertexColor; in vec2 texCoord0; in vec2 lightCoord; out vec4 fragColor;\n"
            + "void main() { vec4 color = texture(Sampler0, texCoord0) * vertexColor; if (color.a < 0.1) discard; fragColor = vec4(color.rgb * max(lightCoord.x, lightCoord.y) / 240.0, color.a); }\n";
    private boolean ready;
    public int program;

    public boolean isReady() {
        return ready;
    }

    public void reloadShaders(class_3300 resourceManager) {
        // Deleting first means a reload does not keep the previous program alive.
        if (program != 0) { GL20.glDeleteProgram(program); program = 0; }
        // checkContextVersion must have run first. If compile throws, program stays 0 from the
        // line above and ready keeps its earlier value.
        program = ContextCapability.contextVersion > 0 ? compile() : 0;
        ready = true;
    }

    private static int compile() {
        final int program = GL20.glCreateProgram();
        // Each pair is a GL shader type and an index into the sources: 0 for the vertex source, 1
        // for the fragment source.
        for (final int[] stage : new int[][]{{GL20.GL_VERTEX_SHADER, 0}, {GL20.GL_FRAGMENT_SHADER, 1}}) {
            final int shader = GL20.glCreateShader(stage[0]);
            GL20.glShaderSource(shader, stage[1] == 0 ? VERTEX : FRAGMENT);
            GL20.glCompileShader(shader);
            if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
                final String log = GL20.glGetShaderInfoLog(shader);
                GL20.glDeleteShader(shader);
                GL20.glDeleteProgram(program);
                throw new IllegalStateException(log);
            }
            GL20.glAttachShader(program, shader);
            // Deleting an attached shader only flags it; GL frees it when the program is deleted.
            GL20.glDeleteShader(shader);
        }
        GL20.glLinkProgram(program);
        // On a link failure the program is deleted before the log is thrown, so no half-built
        // program remains.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            final String log = GL20.glGetProgramInfoLog(program);
            GL20.glDeleteProgram(program);
            throw new IllegalStateException(log);
        }
        return program;
    }
}
