/*
 * Prepares and clears the GL state around each batch that BatchManager draws:
 * setupShaderBatchState picks or compiles the program, then sets uniforms, texture, depth and
 * blending, and cleanupShaderBatchState sets fixed values back. Programs are cached by shader name
 * and built from one shared source pair, with the CUTOUT define switched on for the
 * non-translucent types.
 */
package cn.garvelio.rte.mapping.render.shader;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeType;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1044;
import net.minecraft.class_310;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * The model shaders, one GL program per shader type, compiled on first use, and the GL state of a
 * batch: program, projection, texture, depth and blending. The attribute locations are those of
 * {@link VertexAttributeType}; cutout shaders discard nearly transparent fragments, bright ones get
 * their light from the material.
 */
public final class ShaderManager {
    /**
     * Light is the larger lightmap component over 240, clamped to 0..1, and scales the color from
     * 0.2 to 1: UV2 of 120 and 60 gives 0.5 and a factor of 0.6. ModelMat, a mat4, fills four
     * consecutive locations starting at the one bound to it.
     */
    private static final String VERTEX_SHADER = """
            in vec3 Position;
            in vec4 Color;
            in vec2 UV0;
            in ivec2 UV2;
            in mat4 ModelMat;
            uniform mat4 ProjMat;
            out vec4 vertexColor;
            out vec2 texCoord0;
            void main() {
                gl_Position = ProjMat * ModelMat * vec4(Position, 1.0);
                float light = clamp(max(float(UV2.x), float(UV2.y)) / 240.0, 0.0, 1.0);
                vertexColor = vec4(Color.rgb * (0.2 + 0.8 * light), Color.a);
                texCoord0 = UV0;
            }
            """;
    private static final String FRAGMENT_SHADER = """
            uniform sampler2D Sampler0;
            in vec4 vertexColor;
            in vec2 texCoord0;
            out vec4 fragColor;
            void main() {
                vec4 color = texture(Sampler0, texCoord0) * vertexColor;
            #ifdef CUTOUT
                if (color.a < 0.1) discard;
            #endif
                fragColor = color;
            }
            """;
    /**
     * Indexed by VertexAttributeType ordinal, so this order must follow the enum's declaration
     * order, one name per constant.
     */
    private static final String[] ATTRIBUTES = {"Position", "Color", "UV0", "UV1", "UV2", "Normal", "ModelMat"};

    /**
     * Keyed by shader name, so each shader type gets its own program even where two share the same
     * source.
     */
    private final Map<String, Integer> shaders = new HashMap<>();
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    public void setupShaderBatchState(MaterialProperties materialProperties) {
        // Compiling happens on the first batch of a type, under the GL context current at that
        // time.
        final int program = shaders.computeIfAbsent(getShaderName(materialProperties.shaderType), name -> compile(!materialProperties.translucent));
        GL20.glUseProgram(program);
        // The projection is read fresh for every batch into the reused 16-float buffer,
        // column-major.
        RenderSystem.getProjectionMatrix().get(matrixBuffer);
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "ProjMat"), false, matrixBuffer);
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "Sampler0"), 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId(materialProperties));
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // Translucent batches still test depth but write none, so they don't hide one another; the
        // opaque batches were drawn first.
        if (materialProperties.translucent) {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDepthMask(false);
        }
    }

    /**
     * Sets fixed values rather than restoring what was bound before setup; the texture binding is
     * left as it is.
     */
    public void cleanupShaderBatchState() {
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glDepthMask(true);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    private static String getShaderName(OptimizedModel.ShaderType shaderType) {
        // For example TRANSLUCENT gives rendertype_translucent.
        return "rendertype_" + shaderType.name().toLowerCase(Locale.ROOT);
    }

    /** The GL id of the material's texture, loaded by the game's texture manager; 0 when it has none. */
    private static int textureId(MaterialProperties materialProperties) {
        final class_310 client = class_310.method_1551();
        // The texture is also treated as missing when no client instance exists.
        final class_1044 texture = materialProperties.texture == null || client == null ? null : client.method_1531().method_4619(materialProperties.texture.data);
        return texture == null ? 0 : Math.max(0, texture.method_4624());
    }

    private static int compile(boolean cutout) {
        // The version line must come first in GLSL, so the define follows it in the header
        // prepended to both stages.
        final String header = "#version 150\n" + (cutout ? "#define CUTOUT\n" : "");
        final int program = GL20.glCreateProgram();
        final int vertexShader = compileShader(GL20.GL_VERTEX_SHADER, header + VERTEX_SHADER);
        final int fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, header + FRAGMENT_SHADER);
        GL20.glAttachShader(program, vertexShader);
        GL20.glAttachShader(program, fragmentShader);
        // Attribute and output bindings take effect only at link, so they come before
        // glLinkProgram.
        for (final VertexAttributeType type : VertexAttributeType.values()) {
            GL20.glBindAttribLocation(program, type.location, ATTRIBUTES[type.ordinal()]);
        }
        GL30.glBindFragDataLocation(program, 0, "fragColor");
        GL20.glLinkProgram(program);
        // Deleting attached shaders only flags them; they are freed with the program.
        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            throw new IllegalStateException("Model shader failed to link: " + GL20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        final int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            throw new IllegalStateException("Model shader failed to compile: " + GL20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
