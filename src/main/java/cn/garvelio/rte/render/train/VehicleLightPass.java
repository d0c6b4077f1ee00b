/*
 * Adds spot-light surface lighting and light-shaft in-scattering to the main render target with
 * one full-screen draw. `render` is the only entry point. It lazily links the shader program and
 * sizes a copy texture, then picks a depth texture, with Iris first and the target's own as
 * fallback. It then saves the GL state it touches, copies the colour buffer, uploads uniforms
 * through `uploadUniforms` and draws one triangle, restoring state in `finally`. All state is
 * static and shared across frames, and every call issues GL commands, so it must run on the thread
 * that owns the current GL context.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.RTE;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

public final class VehicleLightPass {

    /**
     * Must equal the size of the shader's `LightPosition`, `LightDirection` and `LightColor`
     * arrays, because `uploadUniforms` always writes exactly this many vec4s per array.
     */
    public static final int MAX_LIGHTS = 12;

    /**
     * Builds one oversized triangle from `gl_VertexID` alone, with no vertex attributes. IDs 0, 1
     * and 2 give corners (0,0), (2,0) and (0,2), which map to clip positions (-1,-1), (3,-1) and
     * (-1,3). That covers the viewport, with `texCoord` running 0..1 across it.
     */
    private static final String VERTEX = """
        #version 150
        out vec2 texCoord;
        void main() {
            vec2 corner = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
            texCoord = corner;
            gl_Position = vec4(corner * 2.0 - 1.0, 0.0, 1.0);
        }
        """;

    // Full-screen pass: adds spot-light surface lighting and ray-marched in-scattering
    // (Henyey-Greenstein phase) on top of the copied scene colour, using depth to rebuild positions.
    private static final String FRAGMENT = """
        #version 150
        uniform sampler2D SceneColor;
        uniform sampler2D SceneDepth;
        uniform mat4 InverseProjection;
        uniform mat4 InverseView;
        uniform int LightCount;
        uniform vec4 LightPosition[12];
        uniform vec4 LightDirection[12];
        uniform vec4 LightColor[12];
        uniform float SurfaceGain;
        uniform float SurfaceLift;
        uniform float Scattering;
        uniform float Anisotropy;
        in vec2 texCoord;
        out vec4 fragColor;

        const int STEPS = 16;
        const float NEAR_FADE_START = 0.25;
        const float NEAR_FADE_END = 1.2;
        const float PI = 3.14159265;

        float interleavedGradientNoise(vec2 pixel) {
            return fract(52.9829189 * fract(dot(pixel, vec2(0.06711056, 0.00583715))));
        }

        vec3 reconstruct(vec2 uv, float depth) {
            vec4 clip = vec4(uv * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
            vec4 view = InverseProjection * clip;
            return (InverseView * vec4(view.xyz / view.w, 1.0)).xyz;
        }

        float coneFactor(vec3 towardsPoint, int i) {
            return smoothstep(LightDirection[i].w, LightColor[i].w, dot(towardsPoint, LightDirection[i].xyz));
        }

        float distanceFactor(float distance, float range) {
            float ratio = distance / range;
            float window = clamp(1.0 - ratio * ratio * ratio * ratio, 0.0, 1.0);
            return window * window / (1.0 + distance * distance * 0.04);
        }

        float phase(float cosTheta) {
            float g = Anisotropy;
            float denominator = 1.0 + g * g - 2.0 * g * cosTheta;
            return (1.0 - g * g) / (4.0 * PI * denominator * sqrt(denominator));
        }

        void main() {
            vec3 scene = texture(SceneColor, texCoord).rgb;
            float depth = texture(SceneDepth, texCoord).r;
            bool sky = depth >= 0.999999;
            vec3 position = reconstruct(texCoord, depth);
            vec3 rawNormal = cross(dFdx(position), dFdy(position));
            bool hasNormal = !sky && dot(rawNormal, rawNormal) > 1e-12;
            vec3 normal = hasNormal ? normalize(rawNormal) : vec3(0.0);
            if (dot(normal, position) > 0.0) {
                normal = -normal;
            }
            float viewDistance = sky ? 96.0 : length(position);
            vec3 viewDirection = normalize(position);
            float jitter = interleavedGradientNoise(gl_FragCoord.xy);

            vec3 surface = vec3(0.0);
            vec3 inscatter = vec3(0.0);
            for (int i = 0; i < LightCount; i++) {
                vec3 lightPosition = LightPosition[i].xyz;
                float range = LightPosition[i].w;
                if (hasNormal) {
                    vec3 toLight = lightPosition - position;
                    float distance = length(toLight);
                    if (distance < range && distance > 1e-4) {
                        vec3 l = toLight / distance;
                        surface += LightColor[i].rgb * coneFactor(-l, i) * distanceFactor(distance, range) * max(dot(normal, l), 0.0);
                    }
                }
                float along = dot(lightPosition, viewDirection);
                float offAxisSquared = dot(lightPosition, lightPosition) - along * along;
                if (offAxisSquared >= range * range) {
                    continue;
                }
                float halfChord = sqrt(range * range - offAxisSquared);
                float start = max(along - halfChord, 0.0);
                float end = min(along + halfChord, viewDistance);
                if (end <= start) {
                    continue;
                }
                float stepLength = (end - start) / float(STEPS);
                for (int k = 0; k < STEPS; k++) {
                    vec3 samplePoint = viewDirection * (start + (float(k) + jitter) * stepLength);
                    vec3 fromLight = samplePoint - lightPosition;
                    float distance = length(fromLight);
                    float nearFade = smoothstep(NEAR_FADE_START, NEAR_FADE_END, distance);
                    if (nearFade <= 0.0) {
                        continue;
                    }
                    vec3 travel = fromLight / distance;
                    float cone = coneFactor(travel, i);
                    if (cone <= 0.0) {
                        continue;
                    }
                    inscatter += LightColor[i].rgb * cone * nearFade * distanceFactor(distance, range) * phase(dot(travel, -viewDirection)) * stepLength;
                }
            }
            vec3 added = max(scene * surface * SurfaceGain + surface * SurfaceLift + inscatter * Scattering, vec3(0.0));
            if (any(isnan(added)) || any(isinf(added))) {
                added = vec3(0.0);
            }
            vec3 lit = scene + (vec3(1.0) - exp(-added * 1.2)) * (vec3(1.0) - scene * 0.5);
            fragColor = vec4(lit, 1.0);
        }
        """;

    /**
     * Packs into three shader vec4s: position with range, direction with `cosOuter`, and colour
     * with `cosInner`. The cone ramps from 0 at `cosOuter` to 1 at `cosInner`. That ramp is tested
     * against a dot product with unit vectors, so `dx`,`dy`,`dz` give the intended cone only at
     * unit length.
     */
    public record Spot(float x, float y, float z, float range, float dx, float dy, float dz,
                       float cosOuter, float r, float g, float b, float cosInner) {
    }

    /**
     * Stays at -1 until a link succeeds; `ensureProgram` treats any value above zero as ready.
     */
    private static int program = -1;
    /**
     * Empty vertex array bound only for the draw, since the vertex shader reads no attributes.
     */
    private static int vertexArray;
    /**
     * Scene colour copy sampled as `SceneColor`. `copyWidth` and `copyHeight` record its allocated
     * size so it is reallocated only when the target is resized.
     */
    private static int copyTexture;
    private static int copyWidth;
    private static int copyHeight;
    /**
     * Once set by any exception in `render` or `ensureProgram`, every later `render` call returns
     * at once for the rest of the session.
     */
    private static boolean failed;
    private static Method irisPipelineManager;
    /**
     * Set only on `ClassNotFoundException`, so the reflective Iris lookup is skipped on all later
     * frames.
     */
    private static boolean irisAbsent;

    private VehicleLightPass() {
    }

    /**
     * Does nothing when the list is empty or the pass has failed. Both matrices are inverted
     * before upload, so they must be invertible.
     */
    public static void render(List<Spot> spots, Matrix4f projection, Matrix4f viewRotation) {
        if (failed || spots.isEmpty()) {
            return;
        }
        class_310 minecraft = class_310.method_1551();
        class_276 target = minecraft.method_1522();
        int width = target.field_1482;
        int height = target.field_1481;
        int depthTexture = depthTexture(target);
        // A non-positive depth texture name means no depth is available; the pass is skipped
        // without touching GL state.
        if (depthTexture <= 0 || !ensureProgram()) {
            return;
        }

        // Every binding and capability changed below is captured here so `finally` can restore it.
        // Unit 0 and 1 bindings can only be read by switching the active unit, so the active unit
        // is saved first.
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousTexture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int previousTexture1 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int previousReadFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousDrawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int previousVertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        try {
            // Copy the current colour buffer so the shader can sample it while drawing into the same framebuffer.
            ensureCopyTexture(width, height);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.field_1476);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, copyTexture);
            // Copies `width`×`height` pixels from the read framebuffer's origin into level 0 of
            // the copy texture, which stays bound on unit 0 to match `SceneColor = 0`.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
            // Drawing into the same framebuffer whose colour was just copied: the shader reads
            // only the copy, never the attachment being written.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.field_1476);
            GL11.glViewport(0, 0, width, height);
            // With blending, depth test and culling off, the triangle replaces every pixel, and
            // the shader output already includes the scene colour. The depth mask keeps the depth
            // buffer unchanged.
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDepthMask(false);

            GL20.glUseProgram(program);
            uploadUniforms(spots, projection, viewRotation);
            GL30.glBindVertexArray(vertexArray);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        } catch (Throwable t) {
            failed = true;
            RTE.LOGGER.warn("[VehicleLights] Lighting pass disabled: {}", t.toString());
        } finally {
            // Texture unit 1 is restored before unit 0, and the saved active unit is set last, so
            // each binding lands on its own unit and the caller sees its original active unit.
            GL30.glBindVertexArray(previousVertexArray);
            GL20.glUseProgram(previousProgram);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture1);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture0);
            GL13.glActiveTexture(previousActiveTexture);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
            GL11.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            setEnabled(GL11.GL_BLEND, blend);
            setEnabled(GL11.GL_DEPTH_TEST, depthTest);
            setEnabled(GL11.GL_CULL_FACE, cull);
            GL11.glDepthMask(depthMask);
        }
    }

    /**
     * Must run while `program` is in use, because `glUniform` targets the current program. Lights
     * beyond `MAX_LIGHTS` are dropped: with 15 spots, `count` is 12 and the last three are
     * ignored. Unused slots get neutral padding, and the shader never reads it because its loop
     * stops at `LightCount`.
     */
    private static void uploadUniforms(List<Spot> spots, Matrix4f projection, Matrix4f viewRotation) {
        int count = Math.min(MAX_LIGHTS, spots.size());
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrix = stack.mallocFloat(16);
            // JOML's `invert()` mutates its receiver, so the caller's matrix is copied first.
            // `get` writes from the buffer's current position without advancing it, so the same
            // 16-float buffer can be reused for the second matrix without a flip.
            new Matrix4f(projection).invert().get(matrix);
            GL20.glUniformMatrix4fv(location("InverseProjection"), false, matrix);
            new Matrix4f(viewRotation).invert().get(matrix);
            GL20.glUniformMatrix4fv(location("InverseView"), false, matrix);

            FloatBuffer positions = stack.mallocFloat(MAX_LIGHTS * 4);
            FloatBuffer directions = stack.mallocFloat(MAX_LIGHTS * 4);
            FloatBuffer colors = stack.mallocFloat(MAX_LIGHTS * 4);
            for (int i = 0; i < MAX_LIGHTS; i++) {
                Spot spot = i < count ? spots.get(i) : null;
                positions.put(spot == null ? 0f : spot.x).put(spot == null ? 0f : spot.y)
                    .put(spot == null ? 0f : spot.z).put(spot == null ? 1f : spot.range);
                directions.put(spot == null ? 0f : spot.dx).put(spot == null ? 0f : spot.dy)
                    .put(spot == null ? 1f : spot.dz).put(spot == null ? 1f : spot.cosOuter);
                colors.put(spot == null ? 0f : spot.r).put(spot == null ? 0f : spot.g)
                    .put(spot == null ? 0f : spot.b).put(spot == null ? 1f : spot.cosInner);
            }
            // The relative `put` calls left each position at 48; flipping makes the uploads read
            // all 12 vec4s from the start.
            positions.flip();
            directions.flip();
            colors.flip();
            GL20.glUniform4fv(location("LightPosition"), positions);
            GL20.glUniform4fv(location("LightDirection"), directions);
            GL20.glUniform4fv(location("LightColor"), colors);
        }
        // `SurfaceGain` scales light that tints the scene colour and `SurfaceLift` adds light
        // independent of it. `Scattering` scales the ray-marched in-scattering, and `Anisotropy`
        // is the phase `g`: positive values brighten light travelling toward the viewer.
        GL20.glUniform1i(location("LightCount"), count);
        GL20.glUniform1i(location("SceneColor"), 0);
        GL20.glUniform1i(location("SceneDepth"), 1);
        GL20.glUniform1f(location("SurfaceGain"), 9.0f);
        GL20.glUniform1f(location("SurfaceLift"), 0.035f);
        GL20.glUniform1f(location("Scattering"), 0.25f);
        GL20.glUniform1f(location("Anisotropy"), 0.3f);
    }

    /**
     * Looked up by name on every upload. A name missing from the linked program yields -1, and GL
     * silently ignores uniform calls to that location.
     */
    private static int location(String name) {
        return GL20.glGetUniformLocation(program, name);
    }

    /**
     * Links once and caches the result in `program`. Shaders are flagged for deletion right after
     * linking, and the program keeps them alive. The vertex array is only generated here, with the
     * prior binding restored around it; `render` binds it for the draw.
     */
    private static boolean ensureProgram() {
        if (program > 0) {
            return true;
        }
        try {
            int vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX);
            int fragment = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT);
            int linked = GL20.glCreateProgram();
            GL20.glAttachShader(linked, vertex);
            GL20.glAttachShader(linked, fragment);
            GL20.glLinkProgram(linked);
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            if (GL20.glGetProgrami(linked, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
                throw new IllegalStateException(GL20.glGetProgramInfoLog(linked));
            }
            program = linked;
            int previousVertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
            vertexArray = GL30.glGenVertexArrays();
            GL30.glBindVertexArray(previousVertexArray);
            return true;
        } catch (Throwable t) {
            failed = true;
            RTE.LOGGER.warn("[VehicleLights] Lighting shader failed: {}", t.toString());
            return false;
        }
    }

    /**
     * On a compile error the shader is deleted and its info log is thrown, which `ensureProgram`
     * turns into a permanent `failed`.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(log);
        }
        return shader;
    }

    /**
     * Keeps one texture name and reallocates its RGBA8 storage only when the size changes. Nearest
     * filtering with edge clamping makes each fragment read exactly its own copied texel. It
     * leaves unit 0 active with the copy bound, which `render` relies on before copying.
     */
    private static void ensureCopyTexture(int width, int height) {
        if (copyTexture != 0 && copyWidth == width && copyHeight == height) {
            return;
        }
        if (copyTexture == 0) {
            copyTexture = GL11.glGenTextures();
        }
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, copyTexture);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        copyWidth = width;
        copyHeight = height;
    }

    // Prefers the depth texture of an active Iris pipeline, falling back to the main target's own.
    private static int depthTexture(class_276 target) {
        int iris = irisDepthTexture();
        return iris > 0 ? iris : target.method_30278();
    }

    /**
     * Walks the Iris pipeline manager, then the nullable pipeline, then the private
     * `renderTargets` field, then `getDepthTexture` by reflection. It returns -1 when there is no
     * pipeline, no targets or any error. Only a missing Iris class is remembered; other failures
     * are retried on each frame.
     */
    private static int irisDepthTexture() {
        if (irisAbsent) {
            return -1;
        }
        try {
            if (irisPipelineManager == null) {
                irisPipelineManager = Class.forName("net.irisshaders.iris.Iris").getMethod("getPipelineManager");
            }
            Object manager = irisPipelineManager.invoke(null);
            Object pipeline = manager.getClass().getMethod("getPipelineNullable").invoke(manager);
            if (pipeline == null) {
                return -1;
            }
            Field field = pipeline.getClass().getDeclaredField("renderTargets");
            field.setAccessible(true);
            Object renderTargets = field.get(pipeline);
            return renderTargets == null ? -1 : (int) renderTargets.getClass().getMethod("getDepthTexture").invoke(renderTargets);
        } catch (ClassNotFoundException e) {
            irisAbsent = true;
            return -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * Used when restoring state, to set a capability back to the value saved before the pass.
     */
    private static void setEnabled(int capability, boolean enabled) {
        if (enabled) {
            GL11.glEnable(capability);
        } else {
            GL11.glDisable(capability);
        }
    }
}
