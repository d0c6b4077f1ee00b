package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.MatrixCompat;

import java.lang.reflect.Field;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Rendering diagnostics harness. Gated by the
 * {@code enableRenderDiagnostics} ClientConfig flag.
 *
 * Uses the log prefix "[RteDiag]" so the relevant lines are easy to find in the log.
 */
public final class RenderDiagnostics {
    private static final int BURST_LIMIT = 60;
    private static boolean armed = false;
    private static int emitted = 0;
    private static long armedAt = 0;
    private static boolean finished = false;

    private RenderDiagnostics() {}

    /** Returns true while a capture burst is active. Enabling the config flag arms a
     *  new burst, which starts two seconds later and allows up to {@link #BURST_LIMIT}
     *  calls; the camera pose is logged at its start and end. Turning the flag off
     *  disarms, so the next enable arms a fresh burst. */
    public static boolean allow() {
        if (!ClientConfig.enableRenderDiagnostics) {
            // Clearing armed here is what lets the next enable reset the counter and start a new
            // burst.
            armed = false;
            return false;
        }
        if (!armed) {
            armed = true;
            emitted = 0;
            finished = false;
            armedAt = System.currentTimeMillis();
            RTE.LOGGER.info("[RteDiag] ARMED - capture starts in 2 seconds, close this screen and look at the problem");
        }
        // For two seconds after arming, calls return false and are not counted toward the burst.
        if ((System.currentTimeMillis() - armedAt) < 2000) return false;
        // This runs only before the first counted call, because emitted becomes 1 right after it,
        // so the start pose is logged once per burst.
        if (emitted == 0) logCamera("CAPTURE START");
        if (emitted >= BURST_LIMIT) {
            // The finished flag logs the end pose once; later calls return false silently until
            // the flag is toggled.
            if (!finished) {
                finished = true;
                logCamera("CAPTURE END");
                RTE.LOGGER.info("[RteDiag] CAPTURE COMPLETE - untick and re-tick the checkbox to capture again");
            }
            return false;
        }
        emitted++;
        return true;
    }

    /** Log a diagnostic line with the "[RteDiag]" prefix. */
    public static void log(String format, Object... args) {
        RTE.LOGGER.info("[RteDiag] " + format, args);
    }

    /** Log the current camera position, yaw and pitch. */
    public static void logCamera(String tag) {
        try {
            class_4184 cam = class_310.method_1551().field_1773.method_19418();
            class_243 pos = cam.method_19326();
            RTE.LOGGER.info("[RteDiag] === {} === camera=({}, {}, {}) yaw={} pitch={}",
                tag,
                String.format("%.2f", pos.field_1352),
                String.format("%.2f", pos.field_1351),
                String.format("%.2f", pos.field_1350),
                String.format("%.1f", cam.method_19330()),
                String.format("%.1f", cam.method_19329()));
        } catch (Throwable ignored) {}
    }

    /** Read the translation of the holder's "matrixStack" pose via reflection.
     *  Returns a string like "(x, y, z) dist=d" or an error marker. */
    public static String translationOf(Object graphicsHolder) {
        try {
            Field f = null;
            Class<?> cls = graphicsHolder.getClass();
            // getDeclaredField sees only the class's own fields, so the search climbs superclasses
            // until it finds the field or reaches the top.
            while (cls != null && f == null) {
                try {
                    f = cls.getDeclaredField("matrixStack");
                } catch (NoSuchFieldException ignored) {
                    cls = cls.getSuperclass();
                }
            }
            if (f == null) return "no-matrixStack";
            // Needed when the field is not public.
            f.setAccessible(true);
            class_4587 stack = (class_4587) f.get(graphicsHolder);
            Matrix4f m = MatrixCompat.pose(stack);
            // This is the length of the translation column; for example, (3, 4, 0) gives
            // dist=5.00.
            double dist = Math.sqrt(m.m30() * m.m30() + m.m31() * m.m31() + m.m32() * m.m32());
            return "(" + String.format("%.2f", m.m30())
                + ", " + String.format("%.2f", m.m31())
                + ", " + String.format("%.2f", m.m32())
                + ") dist=" + String.format("%.2f", dist);
        } catch (Throwable t) {
            // A null holder or a non-class_4587 field value also ends up here.
            return "error:" + t;
        }
    }
}
